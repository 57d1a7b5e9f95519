/*
 * Centered confirmation dialog for account logoff. showPopup creates it with the caller's listener
 * and shows it through XPopup, and onCreate wires the close icon and the logoff button.
 */
package com.brirelio.usermodule.ui.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.brirelio.usermodule.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

public class LogoffTipsDialog extends CenterPopupView {

    /**
     * Optional; when null, the logoff button only dismisses.
     */
    View.OnClickListener listener;

    private LogoffTipsDialog(@NonNull Context context) {
        super(context);
    }

    private LogoffTipsDialog(@NonNull Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public static void showPopup(@NonNull Context context, View.OnClickListener listener) {
        LogoffTipsDialog sureDialog = new LogoffTipsDialog(context, listener);
        new XPopup.Builder(context).asCustom(sureDialog)
                .show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.user_popup_logoff_tips;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.iv_close).setOnClickListener(view -> dismiss());
        // The listener runs before dismiss and receives the clicked button view.
        findViewById(R.id.btn_logoff).setOnClickListener(view -> {
            if (listener != null) listener.onClick(view);
            dismiss();
        });
    }
}
