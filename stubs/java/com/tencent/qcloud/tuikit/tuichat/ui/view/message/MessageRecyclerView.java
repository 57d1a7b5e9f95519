package com.tencent.qcloud.tuikit.tuichat.ui.view.message;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the app's customised TUIKit MessageRecyclerView: the chat message list (vertical
 * LinearLayoutManager) that can scroll to its last message. A touch on the list closes the input
 * bar's keyboard/panel through its PanelSwitchHelper (com.effective.android.panel, another stand-in:
 * typed Object and called by reflection so that this compiles without it).
 */
public class MessageRecyclerView extends RecyclerView {
    private Object panelSwitchHelper;

    public MessageRecyclerView(Context context) {
        this(context, null);
    }

    public MessageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public void setPanelSwitchHelper(Object panelSwitchHelper) {
        this.panelSwitchHelper = panelSwitchHelper;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && panelSwitchHelper != null) {
            try {
                panelSwitchHelper.getClass().getMethod("hookSystemBackByPanelSwitcher").invoke(panelSwitchHelper);
            } catch (ReflectiveOperationException ex) {
                Log.w("MessageRecyclerView", "panel helper without hookSystemBackByPanelSwitcher()", ex);
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    public void scrollToEnd() {
        Adapter<?> adapter = getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
