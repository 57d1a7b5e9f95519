/*
 * Builds a BaseDialog holding an indeterminate spinner centred above a message, padded 20 dp. It
 * has no buttons and no listener, so the caller must keep the returned dialog and dismiss it when
 * the work ends.
 */
package com.brirelio.baselib.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirelio.baselib.utils.DisplayUtils;

/**
 * A progress dialog with a message.
 */
public final class WaitDialog {

    private WaitDialog() {
    }

    public static final class Builder {
        private final Context context;
        /**
         * If this is null, the text view under the spinner stays empty.
         */
        private CharSequence message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public BaseDialog create() {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int padding = DisplayUtils.dp2px(20);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setText(message);
            layout.addView(text);
            // Cancelling by back press is left at the Dialog default.
            BaseDialog dialog = new BaseDialog(context);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Returns the dialog already shown; it stays up until the caller dismisses it or it is
         * cancelled.
         */
        public BaseDialog show() {
            BaseDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
