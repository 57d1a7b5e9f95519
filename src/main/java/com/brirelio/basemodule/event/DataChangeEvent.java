/*
 * An EventBus message that always carries the event name REFRESH_STATE_EVENT and describes a
 * change to one item through a type string, an id, a count and a checked flag. Instances come from
 * the static create factories and are sent with the post methods inherited from MsgEvent.
 * Subscribers tell changes apart by type and id.
 */
package com.brirelio.basemodule.event;

public class DataChangeEvent extends MsgEvent {

    public static final String REFRESH_STATE_EVENT = "refresh_state_event";

    private String type;//事件类型
    private String id;//数据id
    private long count;//数值大小
    private boolean isChecked;//是否被勾选

    /**
     * Protected, so subclasses may pass a different event name. Both factories here always use
     * REFRESH_STATE_EVENT.
     */
    protected DataChangeEvent(String event) {
        super(event);
    }

    /**
     * This variant leaves isChecked at its default false.
     */
    public static DataChangeEvent create(String type, String id, long count) {
        DataChangeEvent event = new DataChangeEvent(REFRESH_STATE_EVENT);
        event.id = id;
        event.count = count;
        event.type = type;
        return event;
    }

    public static DataChangeEvent create(String type, String id, boolean isChecked, long count) {
        DataChangeEvent event = new DataChangeEvent(REFRESH_STATE_EVENT);
        event.id = id;
        event.count = count;
        event.type = type;
        event.isChecked = isChecked;
        return event;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public String toString() {
        return "DataChangeEvent{" +
                "type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", count=" + count +
                ", isChecked=" + isChecked +
                '}';
    }

    /**
     * Values meant for the type field. Subscribers compare them as plain strings, so two types
     * must never share a value.
     */
    public interface Type {
        String TYPE_STAR = "type_works_star";
        String TYPE_LIKE = "type_works_like";
        String TYPE_COMMENT_LIKE = "type_comment_like";
        String TYPE_USER_FOLLOW = "type_user_follow";
        String TYPE_MESSAGE = "type_user_message";
        String TYPE_COMMENT = "type_works_comment";
        String TYPE_PUSH_PRODUCT = "type_push_product_category";
        String TYPE_PUSH_POST = "type_push_post_category";
        String TYPE_PUSH_PROFILE = "type_push_profile";
        String TYPE_UPDATE_WORKS = "type_works_update";
        String TYPE_DELETE_WORKS = "type_works_delete";

    }
}
