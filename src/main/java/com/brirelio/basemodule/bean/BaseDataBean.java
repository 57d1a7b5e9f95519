/*
 * Holds one block of reference data: three category lists, two word lists, a single URL string and
 * two string-to-string URL maps. Each setter stores the caller's reference and each getter hands
 * back that same reference, so a list or map is shared between whoever set it and every reader.
 * Any field that is never set stays null.
 */
package com.brirelio.basemodule.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BaseDataBean implements Serializable {

    /**
     * This is the category list printed by toString; the yfs and lottery lists below are separate
     * lists of the same element type.
     */
    private List<CategoryBean> categories;
    private List<CategoryBean> yfsCategories;
    private List<CategoryBean> lotteryCategories;
    private List<String> filterWords;
    private List<String> searchWords;
    private String yfsUrl;
    /**
     * Keys and values are whatever strings the source supplies; no lookup, check or default is
     * applied here.
     */
    private Map<String, String> yfsUrls;
    private Map<String, String> lotteryUrls;

    public List<CategoryBean> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryBean> categories) {
        this.categories = categories;
    }

    public List<CategoryBean> getYfsCategories() {
        return yfsCategories;
    }

    public void setYfsCategories(List<CategoryBean> yfsCategories) {
        this.yfsCategories = yfsCategories;
    }

    public List<CategoryBean> getLotteryCategories() {
        return lotteryCategories;
    }

    public void setLotteryCategories(List<CategoryBean> lotteryCategories) {
        this.lotteryCategories = lotteryCategories;
    }

    public List<String> getFilterWords() {
        return filterWords;
    }

    public void setFilterWords(List<String> filterWords) {
        this.filterWords = filterWords;
    }

    public List<String> getSearchWords() {
        return searchWords;
    }

    public void setSearchWords(List<String> searchWords) {
        this.searchWords = searchWords;
    }

    public String getYfsUrl() {
        return yfsUrl;
    }

    public void setYfsUrl(String yfsUrl) {
        this.yfsUrl = yfsUrl;
    }

    public Map<String, String> getYfsUrls() {
        return yfsUrls;
    }

    public void setYfsUrls(Map<String, String> yfsUrls) {
        this.yfsUrls = yfsUrls;
    }

    public Map<String, String> getLotteryUrls() {
        return lotteryUrls;
    }

    public void setLotteryUrls(Map<String, String> lotteryUrls) {
        this.lotteryUrls = lotteryUrls;
    }

    @Override
    public String toString() {
        return "BaseDataBean{" +
                "categories=" + categories +
                ", filterWords=" + filterWords +
                ", searchWords=" + searchWords +
                '}';
    }
}
