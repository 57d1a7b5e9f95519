/*
 * Edits the member's signature in a text box capped at MAX_INPUT characters. A live counter shows
 * the current length, and the save button is disabled past the cap. The box is prefilled from
 * LoginManager, and saving sends the text to UserApi. A successful response replaces the stored
 * profile, posts a refresh event, and finishes the hosting activity with RESULT_OK so the caller
 * can re-read the signature.
 */
package com.brirelio.usermodule.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.MemberInfoBean;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.other.SimpleTextWatcher;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.R;
import com.brirelio.usermodule.api.UserApi;

public class EditUserSignatureFragment extends TitleBarFragment<BaseActivity> {
    // Maximum number of characters allowed
    public static final int MAX_INPUT = 100;

    protected TextView mSaveView;
    // Character count prompt
    protected TextView inputNumber;
    // Signature input box
    protected EditText inputEdit;
    protected UserApi mApi = UserApi.create(this);

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_edit_user_signature;
    }

    protected void initView() {
        inputNumber = findViewById(R.id.tv_input_number);
        inputEdit = findViewById(R.id.et_input);

        // The watcher reads mSaveView, which is assigned below. It must be set before any text
        // change reaches the watcher, including the setText in initData.
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s == null)
                    return;
                int length = s.length();
                inputNumber.setText(getInputNumber(length));
                // Text past the cap is still accepted by the box. Only the save button is
                // disabled, and onClick checks the length again.
                mSaveView.setEnabled(length <= MAX_INPUT);
            }
        });
        mSaveView = findViewById(R.id.btn_title_save);
        setOnClickListener(R.id.btn_title_save);
    }

    public String getInputNumber(int number) {
        // The limit is concatenated into the format string. For example, 37 typed characters give
        // "37/100".
        return String.format("%d/" + MAX_INPUT, number);
    }

    @Override
    public void onLeftClick(View view) {
        getAttachActivity().onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_title_save) {
            // A null EditText or null text is treated as an empty signature, which is still sent.
            String signatureStr = inputEdit != null && inputEdit.getText() != null ? inputEdit.getText().toString() : "";
            // Reject input longer than the limit
            if (signatureStr.length() > MAX_INPUT) {
                return;
            }
            mApi.updateUserSignature(signatureStr, new SimpleCallback<ProfileBean>(ProfileBean.class) {
                @Override
                public void onSuccess(PageResponse<ProfileBean> response) {
                    super.onSuccess(response);
                    // The stored member info gets the profile from the response, so
                    // LoginManager.getSignature returns the saved text when the caller reads it on
                    // RESULT_OK.
                    MemberInfoBean memberInfo = LoginManager.getInstance().getMemberInfo();
                    memberInfo.setProfile(response.getData());
                    LoginManager.getInstance().setMemberInfo(memberInfo);
                    getAttachActivity().setResult(Activity.RESULT_OK, null);
                    getAttachActivity().finish();
                    MsgEvent.create("user_event_refresh").post();
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    showToast(msg);
                }
            });
        }
    }

    protected void initData() {
        String signatureStr = LoginManager.getInstance().getSignature();

        // With no stored signature, the counter starts at 0/100 and focus and the keyboard are
        // requested on the next message loop pass.
        if (TextUtils.isEmpty(signatureStr)) {
            inputNumber.setText(getInputNumber(0));
            post(() -> {
                try {
                    inputEdit.requestFocus();
                    inputEdit.setSelection(0);
                    showKeyboard(inputEdit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            // A stored signature longer than the cap is cut to its first 100 characters before
            // display. A 120-character signature shows as 100 characters with "100/100".
            if (signatureStr.length() > MAX_INPUT) {
                signatureStr = signatureStr.substring(0, MAX_INPUT);
            }
            inputEdit.setText(signatureStr);
            inputNumber.setText(getInputNumber(signatureStr.length()));

            final String finalSignatureStr = signatureStr;
            // After 200 ms the cursor moves to the end of the text and the keyboard opens. The
            // activity check skips this if the screen has already closed.
            postDelayed(() -> {
                if (activityIsDied())
                    return;
                try {
                    inputEdit.requestFocus();
                    inputEdit.setSelection(finalSignatureStr.length());
                    showKeyboard(inputEdit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 200);
        }
    }
}
