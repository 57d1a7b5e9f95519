/*
 * Bottom popup with a text input and a send button for writing a comment or reply. The reply
 * profile, pre-content and callback are stored in fields, and onCreate reads them to set the hint,
 * wire the button and text watcher, and fill the input. Pressing send passes the current text to
 * the callback and then always dismisses the popup. The callback is looked up when each event
 * fires, so it can be set before or after creation.
 */
package com.brirelio.commentmodule.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import com.brirelio.baselib.aop.SingleClick;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.commentmodule.R;
import com.lxj.xpopup.core.BottomPopupView;

public class CommentSendPopup extends BottomPopupView {

    protected Callback mCallback;
    protected ProfileBean replyProfileBean;
    protected String mPreContent;

    public CommentSendPopup(Context context) {
        super(context);
    }

    public CommentSendPopup(Context context, ProfileBean replyProfileBean) {
        super(context);
        this.replyProfileBean = replyProfileBean;
    }

    /**
     * This value is read in onCreate to fill the input and place the cursor.
     */
    public void setPreContent(String preContent) {
        mPreContent = preContent;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.comment_popup_send_edit;
    }

    @Override
    protected void init() {
        super.init();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        EditText input = findViewById(R.id.et_input);

        // The hint names the replied-to user only when a profile was given. The one-argument
        // constructor leaves it null, so the layout's own hint stays.
        if(replyProfileBean != null) {
            input.setHint(String.format("回复 %s:",replyProfileBean.getNickname()));
        }

        AppCompatButton button = findViewById(R.id.btn_send);
        button.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onSendClick(input.getText());
            }
            // The popup dismisses even when no callback is set.
            dismiss();
        });

        // 监听输入的内容，判断是否可以发送。
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit passes the full untrimmed text to the callback before the button
                // state is updated.
                if(mCallback != null && s != null) {
                    mCallback.afterTextChanged(s.toString());
                }
                if (s == null) {
                    button.setEnabled(false);
                } else {
                    // The button is enabled only when the trimmed text is non-empty. For example,
                    // "  " has trimmed length 0 and keeps it disabled.
                    button.setEnabled(TextUtils.getTrimmedLength(s) > 0);
                }
            }
        });

        // This runs after the watcher is attached, so setText triggers afterTextChanged. That sets
        // the button's initial state and also reports the pre-content to the callback.
        if(TextUtils.isEmpty(mPreContent)) {
            input.setText("");
        } else {
            input.setText(mPreContent);
            // This moves the cursor to the end of the pre-filled text. The guard covers
            // setSelection throwing when the index exceeds the text the input actually holds.
            try {
                input.setSelection(mPreContent.length());
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    @Override
    protected void onShow() {
        super.onShow();

    }

    public interface Callback {
        @SingleClick
        void onSendClick(CharSequence text);

        void afterTextChanged(String text);
    }

}
