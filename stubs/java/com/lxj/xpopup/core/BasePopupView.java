/**
 * Stand-in for XPopup's BasePopupView (library not served). show() adds the popup, full size, to
 * the activity's decor view: a shadow (optional) with the content box, into which
 * getImplLayoutId() is inflated, sized by getPopupWidth/Height (when > 0) and capped by
 * getMaxWidth/Height (when > 0). Order: onCreate() and onCreated once, then on every show
 * beforeShow, doShowAnimation(), and after getAnimationDuration() onShow() and onShow.
 * dismiss() fades out, removes the view, then onDismiss() and onDismiss (and destroy() if
 * isDestroyOnDismiss); destroy() ends with onDestroy(). A tap on the shadow or Back (key or the activity's OnBackPressedDispatcher)
 * dismisses when allowed and is consumed otherwise (not once dismissing). Keyboard height changes are reported and, with
 * moveUpToKeyboard, the content is lifted above the keyboard. The activity's ON_DESTROY destroys it.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class BasePopupView extends FrameLayout {
    private static final int DISMISSED = 0, SHOWING = 1, SHOWN = 2, DISMISSING = 3;

    public PopupInfo popupInfo = new PopupInfo();

    private int status = DISMISSED;
    private boolean created;
    private FrameLayout content;
    private ViewGroup host;
    private Lifecycle lifecycle;
    private OnBackPressedCallback backCallback;
    private int keyboardBase = -1;
    private int keyboardHeight;
    private final Runnable afterShow = this::afterShow;
    private final Runnable afterDismiss = this::afterDismiss;
    private final LifecycleEventObserver destroyObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            destroy();
        }
    };
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardListener = this::checkKeyboard;

    public BasePopupView(Context context) {
        super(context);
        setClickable(true);
        setFocusableInTouchMode(true);
        setOnClickListener(v -> {
            if (popupInfo.isDismissOnTouchOutside) {
                dismiss();
            }
        });
    }

    // --- hooks for subclasses ----------------------------------------------------------------------

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    protected void onDestroy() {
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    protected int getAnimationDuration() {
        return 250;
    }

    int contentGravity() {
        return android.view.Gravity.CENTER;
    }

    int defaultContentWidth() {
        return LayoutParams.WRAP_CONTENT;
    }

    /** Builds the popup's views, once, before onCreate(). */
    protected void initPopupContent() {
        content = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(cap(widthMeasureSpec, BasePopupView.this.getMaxWidth()),
                        cap(heightMeasureSpec, BasePopupView.this.getMaxHeight()));
            }
        };
        content.setClickable(true);
        content.setMinimumHeight(getMinimumHeight());
        int width = getPopupWidth();
        int height = getPopupHeight();
        addView(content, new LayoutParams(width > 0 ? width : defaultContentWidth(),
                height > 0 ? height : LayoutParams.WRAP_CONTENT, contentGravity()));
        if (getImplLayoutId() > 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), content, true);
        }
    }

    private static int cap(int spec, int max) {
        int mode = MeasureSpec.getMode(spec);
        if (max <= 0 || (mode != MeasureSpec.UNSPECIFIED && MeasureSpec.getSize(spec) <= max)) {
            return spec;
        }
        return MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    // --- show ----------------------------------------------------------------------------------------

    public BasePopupView show() {
        Activity activity = findActivity(getContext());
        if (status != DISMISSED || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return this;
        }
        status = SHOWING;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Always the decor view, as isViewMode is ignored; XPopup by default shows the popup in a
        // dialog window of its own and adds it to the decor view only in view mode.
        host = (ViewGroup) activity.getWindow().getDecorView();
        host.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (activity instanceof ComponentActivity) {
            ComponentActivity owner = (ComponentActivity) activity;
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    onBackPressed();
                }
            };
            owner.getOnBackPressedDispatcher().addCallback(backCallback);
            lifecycle = owner.getLifecycle();
            lifecycle.addObserver(destroyObserver);
        }
        keyboardBase = -1;
        keyboardHeight = 0;
        host.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        init();
        return this;
    }

    /** Creates the content on the first show, then starts showing. */
    protected void init() {
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
            if (callback() != null) {
                callback().onCreated(this);
            }
        }
        setBackgroundColor(popupInfo.hasShadowBg ? popupInfo.shadowBgColor : Color.TRANSPARENT);
        if (callback() != null) {
            callback().beforeShow(this);
        }
        requestFocus();
        doShowAnimation();
    }

    public void doShowAnimation() {
        // One alpha fade over the whole popup, shadow and content together, unlike XPopup, which
        // runs a shadow animator and a separate content animator chosen by popup type.
        setAlpha(0f);
        animate().alpha(1f).setDuration(getAnimationDuration()).start();
        doAfterShow();
    }

    /** Schedules onShow() for the end of the show animation. */
    protected void doAfterShow() {
        removeCallbacks(afterShow);
        postDelayed(afterShow, getAnimationDuration());
    }

    private void afterShow() {
        if (status != SHOWING) {
            return;
        }
        status = SHOWN;
        onShow();
        if (callback() != null) {
            callback().onShow(this);
        }
        EditText input = firstEditText(this);
        if (input != null && (popupInfo.autoFocusEditText || popupInfo.autoOpenSoftInput)) {
            input.requestFocus();
            if (popupInfo.autoOpenSoftInput) {
                inputMethodManager().showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    // --- dismiss -------------------------------------------------------------------------------------

    public void dismiss() {
        if (status != SHOWING && status != SHOWN) {
            return;
        }
        status = DISMISSING;
        // a popup on its way out no longer takes Back
        if (backCallback != null) {
            backCallback.setEnabled(false);
        }
        removeCallbacks(afterShow);
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        animate().alpha(0f).setDuration(getAnimationDuration()).start();
        removeCallbacks(afterDismiss);
        postDelayed(afterDismiss, getAnimationDuration());
    }

    private void afterDismiss() {
        if (status != DISMISSING) {
            return;
        }
        detach();
        onDismiss();
        if (callback() != null) {
            callback().onDismiss(this);
        }
        if (popupInfo.isDestroyOnDismiss) {
            destroy();
        }
    }

    /** Removes the popup at once, without callbacks, and drops its callback. */
    public void destroy() {
        if (status != DISMISSED) {
            detach();
        }
        popupInfo.xPopupCallback = null;
        onDestroy();
    }

    private void detach() {
        status = DISMISSED;
        removeCallbacks(afterShow);
        removeCallbacks(afterDismiss);
        animate().cancel();
        setAlpha(1f);
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        if (lifecycle != null) {
            lifecycle.removeObserver(destroyObserver);
            lifecycle = null;
        }
        if (host != null) {
            host.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            host = null;
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    // --- back, keyboard ------------------------------------------------------------------------------

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && status != DISMISSED) {
            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Dismisses directly when allowed; XPopup first asks the popup callback's onBackPressed and,
     * while the keyboard is open, hides the keyboard instead of dismissing.
     */
    private void onBackPressed() {
        if (popupInfo.isDismissOnBackPressed) {
            dismiss();
        }
    }

    private void checkKeyboard() {
        if (host == null) {
            return;
        }
        Rect frame = new Rect();
        host.getWindowVisibleDisplayFrame(frame);
        int gap = Math.max(0, host.getHeight() - frame.bottom);
        if (keyboardBase < 0 || gap < keyboardBase) {
            keyboardBase = gap;
        }
        int height = gap - keyboardBase;
        if (height == keyboardHeight) {
            return;
        }
        keyboardHeight = height;
        if (popupInfo.isMoveUpToKeyboard && content != null) {
            content.setTranslationY(-Math.max(0, height - (getHeight() - content.getBottom())));
        }
        if (callback() != null) {
            callback().onKeyBoardStateChanged(this, height);
        }
    }

    // --- helpers -------------------------------------------------------------------------------------

    private XPopupCallback callback() {
        return popupInfo.xPopupCallback;
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
