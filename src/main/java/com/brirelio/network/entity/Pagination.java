/*
 * Holds the paging part of the server envelope, read through one getter.
 */
package com.brirelio.network.entity;

/**
 * The envelope's paging: the URL of the next page, empty on the last one.
 */
public class Pagination {

    private String nextPageUrl;

    public String getNextPageUrl() {
        return nextPageUrl;
    }
}
