/*
 * Drives a StatusLayout supplied by the implementor between loading, hidden, empty and error
 * states. Each show method other than showComplete first checks useStatusActions; when it returns
 * false, showEmpty and showError fall back to hiding the layout and the others do nothing. Empty
 * and error screens route through the resource-id showLayout, which resolves ids against the
 * layout's context and hands them to the drawable-based showLayout that updates icon, hint, color,
 * inner text and click listener. Implementors override getHint, getHintColorRes, getEmptyRes and
 * showInnerText to restyle these screens.
 */
package com.brirelio.baselib.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.brirelio.baselib.R;
import com.brirelio.baselib.widget.layout.StatusLayout;

/**
 * @introduce 多种页面状态切换接口
 */
public interface StatusAction {

    /**
     * 显示加载中
     */
    default void showLoading() {
        // Passes the transparent color resource as the icon.
        showLoading(R.color.transparent);
    }

    /**
     * 显示加载中
     */
    default void showLoading(@DrawableRes int id) {
        if (!useStatusActions()) {
            return;
        }
        StatusLayout layout = getStatusLayout();
        layout.show();
        layout.setIcon(id);
        // Clears any hint and click listener left by an earlier empty or error screen.
        layout.setHint("");
        layout.setOnClickListener(null);
    }

    /**
     * 显示完成
     */
    default void showComplete() {
        StatusLayout layout = getStatusLayout();
        // Hides only a non-null layout that is currently shown, so repeated calls do nothing more.
        if (layout != null && layout.isShow()) {
            layout.hide();
        }
    }

    /**
     * 显示空提示
     */
    default void showEmpty() {
        if (!useStatusActions()) {
            showComplete();
            return;
        }
        showLayout(getEmptyRes(), getHint(), getHintColorRes(), null);
    }

    /**
     * 显示空提示
     */
    default int getHint() {
        return R.string.common_status_layout_no_data;
    }

    /**
     * 显示空提示颜色
     */
    default int getHintColorRes() {
        return R.color.common_text_light_gray_color;
    }

    /**
     * 显示空提示图标
     */
    default int getEmptyRes() {
        return R.drawable.base_status_empty_ic;
    }

    /**
     * 显示错误提示
     */
    default void showError(View.OnClickListener listener) {
        if (!useStatusActions()) {
            showComplete();
            return;
        }
        // 判断网络是否连接
        ConnectivityManager connectivityManager = ContextCompat.getSystemService(getStatusLayout()
                .getContext(), ConnectivityManager.class);
        // Without a ConnectivityManager the network is not checked and the request-error hint is
        // shown.
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // 没有连接网络
            if (networkInfo == null || !networkInfo.isConnected()) {
                // No active network, or one not connected, selects the network-error hint instead
                // of the request one.
                showLayout(getEmptyRes(), R.string.common_status_layout_error_network, getHintColorRes(), listener);
                return;
            }
        }
        showLayout(getEmptyRes(), R.string.common_status_layout_error_request, getHintColorRes(), listener);
    }

    /**
     * 显示自定义提示
     */
    default void showLayout(@DrawableRes int id, @StringRes int hint, @ColorRes int colorId, View.OnClickListener listener) {
        if (!useStatusActions()) {
            return;
        }
        Context context = getStatusLayout().getContext();
        showLayout(ContextCompat.getDrawable(context, id), context.getString(hint), context.getResources().getColor(colorId), listener);
    }

    /**
     * 显示自定义提示
     */
    default void showLayout(Drawable drawable, CharSequence hint, @ColorInt int color, View.OnClickListener listener) {
        if (!useStatusActions()) {
            return;
        }
        StatusLayout layout = getStatusLayout();
        layout.show();
        layout.setIcon(drawable);
        layout.setHint(hint);
        layout.setHintColor(color);
        // Inner-text visibility is reapplied on every call from showInnerText.
        layout.showInnerText(showInnerText());
        layout.setOnClickListener(listener);
    }

    /**
     * 是否使用StatusLayout，默认使用
     */
    default boolean useStatusActions() {
        return true;
    }

    /**
     * 是否显示已加载文字提示
     */
    default boolean showInnerText() {
        return false;
    }

    /**
     * 获取状态提示的布局
     */
    StatusLayout getStatusLayout();
}
