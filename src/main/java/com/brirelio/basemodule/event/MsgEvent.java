/*
 * Base event for the app's EventBus traffic: a string name, the creation time in milliseconds and
 * an optional cost time. Instances are sent to the default EventBus either normally or as sticky
 * events. Subclasses such as DataChangeEvent reuse the protected constructor so they get the same
 * creation timestamp.
 */
package com.brirelio.basemodule.event;

import org.greenrobot.eventbus.EventBus;

public class MsgEvent {
    protected final String mEvent;
    /**
     * Fixed at construction from System.currentTimeMillis, not at post time.
     */
    private final long createTime;
    /**
     * Stays 0 unless it is set. The post(long) and postSticky(long) overloads set it before
     * posting, so subscribers already see the value.
     */
    private long costTime;


    public static MsgEvent create(String event) {
        return new MsgEvent(event);
    }

    protected MsgEvent(String event) {
        mEvent = event;
        createTime = System.currentTimeMillis();
    }

    public void post() {
        EventBus.getDefault().post(this);
    }

    public void post(long costTime) {
        setCostTime(costTime);
        post();
    }

    /**
     * EventBus keeps the latest sticky event of each class and hands it to subscribers that
     * register later.
     */
    public void postSticky() {
        EventBus.getDefault().postSticky(this);
    }

    public void postSticky(long costTime) {
        setCostTime(costTime);
        postSticky();
    }

    public String getEvent() {
        return mEvent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    /**
     * Names to pass to create. Subscribers tell events apart by comparing getEvent with these
     * strings.
     */
    public interface Event {

        /**
         * App 切换到前台
         */
        String APP_EVENT_ON_FOREGROUND = "app_event_on_foreground";

        /**
         * App 切换到后台
         */
        String APP_EVENT_ON_BACKGROUND = "app_event_on_background";

        /**
         * 登录成功
         */
        String LOGIN_EVENT_LOGIN = "login_event_login";

        /**
         * 登出
         */
        String LOGIN_EVENT_LOGOUT = "login_event_logout";

        /**
         * 穿搭页装扮信息变更
         */
        String LOOK_EVENT_DRESS_UP_CHANGED = "look_event_dress_up_changed";

        /**
         * 穿搭页装扮信息置空
         */
        String LOOK_EVENT_DRESS_UP_CLEAR = "look_event_dress_up_clear";

        /**
         * 养成页单品信息变更
         */
        String LOOK_EVENT_HABIT_CHANGED = "look_event_habit_changed";

        /**
         * 穿搭页底部导航栏首页点击
         */
        String LOOK_EVENT_HOME_CLICK = "look_event_home_click";

        /**
         * 清空商城抽奖活动数据
         */
        String SHOP_EVENT_LOTTERY_LIST = "shop_event_lottery_list";

        /**
         * 重置消息数量
         */
        String IM_EVENT_CLEAR_MESSAGE = "im_event_clear_message";

        /**
         * 接受到推送系统消息
         */
        String PUSH_SYSTEM_MESSAGE_EVENT = "push_system_event";

        /**
         * 评论数量改变
         */
        String COMMENT_EVENT_COUNT_CHANGED = "comment_event_count_changed";

        /**
         * 发动态
         */
        String WORKS_EVENT_PUBLISH = "works_event_publish";

        /**
         * 刷新用户状态
         */
        String USER_EVENT_REFRESH = "user_event_refresh";
    }
}
