/*
 * Holds the server's reply envelope, whose fields are only ever read through getters; callers
 * check the code before relying on data or pagination.
 */
package com.brirelio.network.entity;

/**
 * The server's envelope: {"code":200,"msg":"","data":...,"pagination":{...}}; 200 means success.
 */
public class Response<T> {

    private int code;
    private String msg;
    private T data;
    private Pagination pagination;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
