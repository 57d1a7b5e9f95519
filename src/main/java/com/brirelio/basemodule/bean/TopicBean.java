/*
 * Read-only topic data with counts held as longs. tag is the only field with a setter, so the
 * client can overwrite the marker.
 */
package com.brirelio.basemodule.bean;

import java.io.Serializable;

/** Topic of works; tag 1 new, 2 hot, 99 topped. */
public class TopicBean implements Serializable {

    private String topicId;
    private String name;
    private long postCount;
    private long views;
    /**
     * Plain int without range checks, so values other than the documented ones are stored
     * unchanged.
     */
    private int tag;

    public String getTopicId() {
        return topicId;
    }

    public String getName() {
        return name;
    }

    public long getPostCount() {
        return postCount;
    }

    public long getViews() {
        return views;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
