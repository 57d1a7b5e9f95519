/*
 * Builds a BaseDialog with a text message above a cancel/confirm row, padded 20 dp on every side;
 * create() reads the Builder's settings. Each button dismisses the dialog and then calls the
 * matching listener method. Closing the dialog any other way calls neither method.
 */
package com.brirelio.baselib.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirelio.baselib.utils.DisplayUtils;

/**
 * A message with confirm and cancel buttons.
 */
public final class MessageDialog {

    private MessageDialog() {
    }

    public interface OnListener {
        void onConfirm(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {
        }
    }

    public static final class Builder {
        private final Context context;
        private CharSequence message;
        /**
         * These labels are the defaults until setConfirm or setCancel replaces them.
         */
        private CharSequence confirm = "确定";
        private CharSequence cancel = "取消";
        /**
         * If this stays null, both buttons are plain dismiss buttons.
         */
        private OnListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setConfirm(CharSequence confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder setCancel(CharSequence cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setListener(OnListener listener) {
            this.listener = listener;
            return this;
        }

        public BaseDialog create() {
            BaseDialog dialog = new BaseDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // Converted with the system display metrics: at density 2.0 this is 40 px.
            int padding = DisplayUtils.dp2px(20);
            layout.setPadding(padding, padding, padding, padding);
            TextView text = new TextView(context);
            text.setText(message);
            layout.addView(text);
            // The listener field is read at click time, so a later setListener still applies to a
            // dialog that was already created.
            LinearLayout buttons = BaseDialog.buttonRow(dialog, cancel, () -> {
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            }, confirm, () -> {
                if (listener != null) {
                    listener.onConfirm(dialog);
                }
            });
            layout.addView(buttons);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Runs create() and then show(), so the returned dialog is already visible.
         */
        public BaseDialog show() {
            BaseDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
