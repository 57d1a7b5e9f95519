/**
 * Stand-in for XPopup's ConfirmPopupView (library not served): a centre popup on the caller's
 * layout, which must hold the ids tv_title, tv_content, tv_cancel and tv_confirm (looked up by
 * name, since the app's R is not visible here). Cancel/confirm call the listeners and, with
 * autoDismiss, dismiss.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private static final String APP_R_PACKAGE = "com.brirelio.qeforce";

    private final int bindLayoutId;
    private CharSequence title;
    private CharSequence content;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    public ConfirmPopupView(Context context, int bindLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId;
    }

    /** {@code hint} is for input popups and not used here. */
    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content, CharSequence hint) {
        this.title = title;
        this.content = content;
        return this;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView titleView = find("tv_title");
        if (titleView != null) {
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(GONE);
            } else {
                titleView.setText(title);
            }
        }
        TextView contentView = find("tv_content");
        if (contentView != null && !TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        View cancel = find("tv_cancel");
        if (cancel != null) {
            cancel.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                if (popupInfo.autoDismiss) {
                    dismiss();
                }
            });
        }
        View confirm = find("tv_confirm");
        if (confirm != null) {
            confirm.setOnClickListener(v -> {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                if (popupInfo.autoDismiss) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Ids are looked up by name, first in the running app's package and then in APP_R_PACKAGE,
     * while the library binds its own resource ids directly. An id found in neither gives null,
     * and that control is left unset.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        if (id == 0) {
            id = getResources().getIdentifier(name, "id", APP_R_PACKAGE);
        }
        return id == 0 ? null : (T) findViewById(id);
    }
}
