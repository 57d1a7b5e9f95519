/*
 * Pairs a generic payload with its paging details; both stay null until set.
 */
package com.brirelio.network.entity;

/**
 * A parsed response: the envelope's data and its paging.
 */
public class PageResponse<T> {

    private T data;
    /**
     * Null when the parsed response carried no paging.
     */
    private Pagination pagination;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
