package com.brirelio.easydanmaku;

/**
 * A pool that hands out reusable instances of T up to a configurable maximum size.
 */
public interface Pool<T> {

    /**
     * Returns an instance from the pool.
     *
     * @return T instance of type T
     */
    T get();

    void release();

    /**
     * Sets the max size of the pool.
     *
     * @param maxSize The max size of the pool
     */
    void setMaxSize(int maxSize);

    /**
     * Returns current number of items in the pool.
     *
     * @return Number of items in the pool
     */
    int count();
}
