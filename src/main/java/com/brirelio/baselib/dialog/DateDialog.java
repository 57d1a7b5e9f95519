/*
 * Builds a BaseDialog with a title, a DatePicker and a cancel/confirm row in one vertical layout;
 * create() reads the settings the Builder has collected. The confirm action reads the picker at
 * the moment of the click and reports that date, while cancel only notifies. Closing the dialog
 * any way other than the buttons calls neither listener method.
 */
package com.brirelio.baselib.dialog;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A date picker with a title and confirm and cancel buttons; months are reported from 1 to 12.
 */
public final class DateDialog {

    private DateDialog() {
    }

    public interface OnListener {
        void onSelected(BaseDialog dialog, int year, int month, int day);

        default void onCancel(BaseDialog dialog) {
        }
    }

    public static final class Builder {
        private final Context context;
        private CharSequence title;
        /**
         * Chinese confirm and cancel labels are the defaults; setConfirm and setCancel replace
         * them.
         */
        private CharSequence confirm = "确定";
        private CharSequence cancel = "取消";
        /**
         * May stay null, in which case both buttons only dismiss the dialog.
         */
        private OnListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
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

        /**
         * Each call builds a new dialog and new views, so one Builder can make several dialogs.
         */
        public BaseDialog create() {
            BaseDialog dialog = new BaseDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            layout.addView(titleView);
            DatePicker picker = new DatePicker(context);
            layout.addView(picker);
            // The listener field is read when a button is clicked, not when create() runs, so
            // calling setListener after create() still takes effect.
            LinearLayout buttons = BaseDialog.buttonRow(dialog, cancel, () -> {
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            }, confirm, () -> {
                if (listener != null) {
                    // DatePicker months run from 0 to 11, so 1 is added: picking January reports
                    // month 1.
                    listener.onSelected(dialog, picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
                }
            });
            layout.addView(buttons);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Returns the dialog already shown, so the caller can dismiss it or add dismiss listeners.
         */
        public BaseDialog show() {
            BaseDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
