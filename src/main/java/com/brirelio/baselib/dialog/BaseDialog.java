/*
 * Turns a dialog's single dismiss listener into a list: the constructor installs one dispatcher
 * that passes the dismiss event to every added listener. It also builds the cancel/confirm button
 * row that the dialog builders in this package share.
 */
package com.brirelio.baselib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that can have several dismiss listeners.
 */
public class BaseDialog extends AppCompatDialog {

    private final List<OnDismissListener> dismissListeners = new ArrayList<>();

    public BaseDialog(Context context) {
        super(context);
        // A later call to setOnDismissListener would replace this dispatcher, and the added
        // listeners would then no longer be called.
        super.setOnDismissListener(this::dispatchDismiss);
    }

    public void addOnDismissListener(OnDismissListener listener) {
        dismissListeners.add(listener);
    }

    private void dispatchDismiss(DialogInterface dialog) {
        // Iterating over a copy lets a listener add more listeners during dispatch without a
        // ConcurrentModificationException.
        for (OnDismissListener listener : new ArrayList<>(dismissListeners)) {
            listener.onDismiss(this);
        }
    }

    /**
     * A row of a cancel and a confirm button; each dismisses the dialog, then runs its action.
     */
    static LinearLayout buttonRow(BaseDialog dialog, CharSequence cancel, Runnable onCancel,
                                  CharSequence confirm, Runnable onConfirm) {
        LinearLayout buttons = new LinearLayout(dialog.getContext());
        // Zero widths with equal weights give each button half of the row, with cancel on the
        // left.
        buttons.addView(button(dialog, cancel, onCancel), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(dialog, confirm, onConfirm), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return buttons;
    }

    private static Button button(BaseDialog dialog, CharSequence text, Runnable action) {
        Button button = new Button(dialog.getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            // On every button press, the dialog is dismissed before the action runs.
            dialog.dismiss();
            action.run();
        });
        return button;
    }

    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }
}
