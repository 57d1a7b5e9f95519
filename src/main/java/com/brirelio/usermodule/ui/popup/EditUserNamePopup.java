/*
 * Bottom sheet for editing the user's nickname. showPopup builds it and shows it through XPopup
 * with the keyboard opened and the field focused. onCreate prefills the field from LoginManager
 * and wires the cancel and confirm buttons. Confirm reaches the caller's listener only after two
 * checks: the text must be non-empty, and BaseDataManager.checkWords must report no sensitive
 * words. The listener is given the EditText itself rather than the string, and getEditName reads
 * the same field.
 */
package com.brirelio.usermodule.ui.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.usermodule.R;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;

public class EditUserNamePopup extends BottomPopupView {

    /**
     * Caller's confirm callback; when null, confirm still runs both checks and then just
     * dismisses.
     */
    protected View.OnClickListener mListener;
    protected EditText editText;
    /**
     * Applied in onCreate to the prefilled nickname, e.g. a stored 14-character name is cut to its
     * first 10 characters.
     */
    public static final int MAX_LENGTH = 10;

    private EditUserNamePopup(@NonNull Context context) {
        super(context);
    }

    private EditUserNamePopup(@NonNull Context context, View.OnClickListener mListener) {
        super(context);
        this.mListener = mListener;
    }

    public static void showPopup(@NonNull Context context, View.OnClickListener mListener) {
        EditUserNamePopup popup = new EditUserNamePopup(context, mListener);
        new XPopup.Builder(context).autoFocusEditText(true).moveUpToKeyboard(true).autoOpenSoftInput(true)
                .asCustom(popup).show();
    }

    /**
     * Returns the field text, or an empty string while editText has not yet been found in
     * onCreate.
     */
    public String getEditName() {
        if (editText != null && editText.getText() != null) {
            return editText.getText().toString();
        }
        return "";
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.user_popup_edit_name;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        editText = findViewById(R.id.tv_edit);

        String name = LoginManager.getInstance().getNickName();

        if (name.length() > MAX_LENGTH) {
            name = name.substring(0, MAX_LENGTH);
        }

        editText.setText(name);
        // The lambda needs an effectively final copy because the truncation reassigns name.
        String finalName = name;
        // Cursor placement at the end of the prefilled text is deferred to the view's message
        // queue; an empty name skips it, and any exception is only logged.
        post(() -> {
            if (!TextUtils.isEmpty(finalName)) {
                try {
                    editText.setSelection(finalName.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(view -> dismiss());

        findViewById(R.id.tv_confirm).setOnClickListener(view -> {
            // Empty input shows a toast and keeps the popup open for another try.
            if (TextUtils.isEmpty(getEditName())) {
                ToastUtils.show("请输入昵称");
                return;
            }

            // On a sensitive hit the popup closes without calling the listener, so the rejected
            // name never reaches the caller.
            BaseDataManager.INSTANCE.checkWords(getEditName(), containsSensitive -> {
                if (containsSensitive) {
                    ToastUtils.show(R.string.common_tips_sensitive_words);
                    dismiss();
                } else {
                    if (mListener != null) {
                        mListener.onClick(editText);
                    }
                    dismiss();
                }
            });
        });
    }
}
