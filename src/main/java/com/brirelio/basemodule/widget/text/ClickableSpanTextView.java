/*
 * Text view that handles taps on clickable spans itself instead of through a movement method. On a
 * down over a span it records the time and highlights the first span. On the up it fires that
 * span. A LongClickableSpan held past the long-press timeout counts as a long press and gives
 * haptic feedback. A touch that hits a span is consumed. Any other touch clears the highlight and
 * goes to the default text view handling.
 */
package com.brirelio.basemodule.widget.text;

import android.content.Context;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

public class ClickableSpanTextView extends AppCompatTextView {

    /**
     * Elapsed realtime of the last down on a span. The up compares against it to detect a long
     * press.
     */
    private long mDownTime;

    public ClickableSpanTextView(Context context) {
        super(context);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view skips span handling and falls through to the default behavior.
        if (isEnabled()) {
            if (handleTouchEventInternal(event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean handleTouchEventInternal(MotionEvent event) {
        CharSequence text = getText();
        if (text instanceof Spanned) {
            Spanned buffer = (Spanned) text;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Removing the padding and adding the scroll turns view coordinates into layout
                // coordinates, so the offset found below matches the text that was laid out.
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();

                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-length range returns every ClickableSpan that covers the offset. Only the
                // first span, or the second one after a short tap on a long-click span, is used.
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                if (links.length != 0) {
                    int spanIndex = 0;
                    if (action == MotionEvent.ACTION_UP) {
                        try {
                            if (links[spanIndex] instanceof LongClickableSpan) {
                                // A hold longer than the system long-press timeout counts as a
                                // long press. For example, with a 500 ms timeout, a 600 ms hold
                                // triggers onLongClick and skips the click sound.
                                if (SystemClock.elapsedRealtime() - mDownTime > ViewConfiguration.getLongPressTimeout()) {
                                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                                    ((LongClickableSpan) links[spanIndex]).onLongClick(this, links[spanIndex]);
                                    return true;
                                } else if (links.length > 1) {
                                    spanIndex = 1;
                                    if (buffer instanceof Spannable) {
                                        Selection.setSelection((Spannable) buffer,
                                                buffer.getSpanStart(links[spanIndex]),
                                                buffer.getSpanEnd(links[spanIndex]));
                                    }
                                }
                            }

                            if (links[spanIndex] instanceof URLSpan) {
                                ((URLSpan) links[spanIndex]).getURL();
                            } else {
                                links[spanIndex].onClick(this);
                            }
                            // Plays on every up path except the long press, which has already
                            // returned.
                            playSoundEffect(SoundEffectConstants.CLICK);
                        } catch (Exception e) {
                            // a failing span callback still counts as handled
                        }
                    } else {
                        // A down on a span stores the time for the long-press check and highlights
                        // the first span as pressed feedback.
                        mDownTime = SystemClock.elapsedRealtime();
                        if (buffer instanceof Spannable) {
                            Selection.setSelection((Spannable) buffer,
                                    buffer.getSpanStart(links[spanIndex]),
                                    buffer.getSpanEnd(links[spanIndex]));
                        }
                    }
                    // Both the down and the up on a span are consumed here, so the base text view
                    // never receives them.
                    return true;
                } else {
                    // A touch off any span clears a leftover highlight and lets the default
                    // handling run.
                    if (buffer instanceof Spannable) {
                        Selection.removeSelection((Spannable) buffer);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Span that reacts only to a long hold. Its onClick and updateDrawState are empty, so a short
     * tap does nothing and the span's text keeps its normal style.
     */
    public static abstract class LongClickableSpan extends ClickableSpan {

        abstract public void onLongClick(View view, ClickableSpan clickableSpan);

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }
}
