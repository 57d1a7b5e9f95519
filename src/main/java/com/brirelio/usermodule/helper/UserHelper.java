/*
 * Shared user actions, here the report flow. doReport opens a bottom sheet (ReportPopup) that
 * lists REASONS. A tap on a reason closes the sheet and passes that text to a listener, which
 * posts the report through UserApi. The outcome is shown as a toast: the fixed success text, or
 * the server's message on error.
 */
package com.brirelio.usermodule.helper;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.R;
import com.brirelio.usermodule.api.UserApi;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;

/**
 * User actions shared by the user and IM screens.
 */
public enum UserHelper {
    /**
     * The only instance; it holds no state, and its methods use only their arguments.
     */
    INSTANCE;

    /** The reasons offered; the chosen one is sent as the report's note. */
    static final String[] REASONS = {"色情低俗", "违法诈骗", "低差广告", "虚假不实", "谩骂攻击", "冒充他人", "引人不适"};

    /**
     * Reports a user: a bottom sheet of reasons; picking one posts the complaint
     * (POST /v1/publics/complaint with profileId and the reason as note).
     */
    public void doReport(BaseActivity activity, UserApi api, String profileId) {
        // A null activity shows nothing and sends nothing.
        if (activity == null) {
            return;
        }
        // The report request is sent only from the reason listener, so nothing is posted until a
        // reason is tapped; the popup is anchored to the given activity.
        new XPopup.Builder(activity).asCustom(new ReportPopup(activity, reason ->
                api.userReport(profileId, reason, new SimpleCallback<String>(activity, String.class) {
                    @Override
                    public void onSuccess(PageResponse<String> response) {
                        super.onSuccess(response);
                        ToastUtils.show(R.string.common_operate_report_success_tips);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtils.show(msg);
                    }
                }))).show();
    }

    interface OnReasonListener {
        void onReason(String reason);
    }

    static class ReportPopup extends BottomPopupView {
        private final OnReasonListener listener;

        ReportPopup(@NonNull Context context, OnReasonListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.user_popup_report;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            LinearLayout reasons = findViewById(R.id.ll_report_reasons);
            // One row per reason, in array order, each 48 dp high and as wide as the list.
            for (String reason : REASONS) {
                TextView item = new TextView(getContext());
                item.setText(reason);
                item.setGravity(Gravity.CENTER);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                item.setTextColor(getResources().getColor(R.color.common_text_color));
                // The sheet is dismissed before the request starts, so a second tap on the same
                // sheet is not expected.
                item.setOnClickListener(v -> {
                    dismiss();
                    listener.onReason(reason);
                });
                reasons.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(48)));
            }
            // Cancel only dismisses the sheet; no listener call is made and no report is sent.
            findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        }
    }
}
