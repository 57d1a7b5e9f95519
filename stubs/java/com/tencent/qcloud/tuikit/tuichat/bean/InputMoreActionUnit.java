package com.tencent.qcloud.tuikit.tuichat.bean;

import android.view.View;

/**
 * Stand-in for TUIKit's InputMoreActionUnit: one action of the chat "more" panel (icon, title, or a
 * custom view). Its default click listener calls onAction, which subclasses override.
 */
public class InputMoreActionUnit {
    private int actionId;
    private int iconResId;
    private int titleId;
    private int priority;
    private View unitView;
    private OnActionClickListener onClickListener = new OnActionClickListener();

    /** Called by the default click listener; no chat is bound to a unit here, so chatId is null and chatType 0. */
    public void onAction(String chatId, int chatType) {
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public View getUnitView() {
        return unitView;
    }

    public void setUnitView(View unitView) {
        this.unitView = unitView;
    }

    public OnActionClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnActionClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public class OnActionClickListener {
        public void onClick() {
            onAction(null, 0);
        }
    }
}
