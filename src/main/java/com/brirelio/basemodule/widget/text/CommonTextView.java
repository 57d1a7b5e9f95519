/*
 * Text view that installs a shared movement method when hasClickSpan is set. That method clicks
 * the first span under a tap and reports the hit back through linkHit. onTouchEvent resets
 * linkHit, runs the normal handling, then returns linkHit, so a tap off any span is not consumed
 * and can reach parent views. setHasClickSpan has to be called before setText, because the
 * movement method is installed only in setText.
 */
package com.brirelio.basemodule.widget.text;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class CommonTextView extends StyleTextView {
    protected boolean hasClickSpan = false;
    protected boolean linkHit;

    public CommonTextView(Context context) {
        super(context);
    }

    public CommonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared on every event, so a hit from an earlier gesture cannot carry over.
        linkHit = false;
        boolean res = super.onTouchEvent(event);
        if (hasClickSpan) {
            // Returns only whether a span was hit and ignores super's result. For example, a tap
            // on plain text returns false even if super handled it.
            return linkHit;
        } else {
            return res;
        }
    }


    public void setHasClickSpan(boolean has) {
        hasClickSpan = has;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        if (hasClickSpan) {
            // Because the method is installed only here, turning the flag on later has no effect
            // until the next setText.
            setMovementMethod(FixClickLinkMovementMethod.getInstance());
        }
    }

    public static class FixClickLinkMovementMethod extends LinkMovementMethod {
        /**
         * Created lazily and shared by every view that installs this method.
         */
        private static FixClickLinkMovementMethod sInstance;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

                if (links.length != 0) {
                    // The click fires on the up with the first span. The down only selects that
                    // span to show it as pressed.
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    }

                    // Marks the owning view, so that its onTouchEvent reports the touch as
                    // consumed.
                    if (widget instanceof CommonTextView) {
                        ((CommonTextView) widget).linkHit = true;
                    }
                    return true;
                } else {
                    // Off any span, the selection is cleared and Touch handles scrolling, but the
                    // event is reported as unhandled so the view can pass it on.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            // Other actions, such as a move, go to Touch for scrolling.
            return Touch.onTouchEvent(widget, buffer, event);
        }

        public static MovementMethod getInstance() {
            if (sInstance == null)
                sInstance = new FixClickLinkMovementMethod();

            return sInstance;
        }
    }
}
