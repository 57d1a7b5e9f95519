/*
 * Serializable category data holding its topics and the flags for where it appears. chooseSelect
 * is the only field with a setter and holds a selection state set on the client. Equality and
 * hashing use only id.
 */
package com.brirelio.basemodule.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/** Category of works and products (base data); equal by id. */
public class CategoryBean implements Serializable {

    private String id;
    private String name;
    private List<TopicBean> topics;
    private boolean showInProducts;
    private boolean showInPosts;
    /**
     * chooseSelect is not part of equals or hashCode. Toggling it therefore never changes a bean's
     * place in a set or map.
     */
    private boolean chooseSelect;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<TopicBean> getTopics() {
        return topics;
    }

    public boolean isShowInProducts() {
        return showInProducts;
    }

    public boolean isShowInPosts() {
        return showInPosts;
    }

    public boolean isChooseSelect() {
        return chooseSelect;
    }

    public void setChooseSelect(boolean chooseSelect) {
        this.chooseSelect = chooseSelect;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CategoryBean)) return false;
        // Two categories whose ids are both null count as equal.
        return Objects.equals(id, ((CategoryBean) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
