/*
 * Integer codes 1 to 4 that choose which kind of content a search queries.
 */
package com.brirelio.basemodule.enums;

public interface SearchType {

    /**
     * 搜索动态
     */
    int TYPE_WORKS = 1;

    /**
     * 搜索用户
     */
    int TYPE_USERS = 2;

    /**
     * 搜索商品
     */
    int TYPE_PRODUCTS = 3;

    /**
     * 搜索话题
     */
    int TYPE_TOPICS = 4;

}
