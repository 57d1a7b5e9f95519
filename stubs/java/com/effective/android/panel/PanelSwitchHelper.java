package com.effective.android.panel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.effective.android.panel.interfaces.ContentScrollMeasurer;
import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener;
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.interfaces.listener.OnViewClickListener;
import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for PanelSwitchHelper (library not served): switches the activity's PanelSwitchLayout
 * between three states. Keyboard: the input view gets focus and the soft keyboard is shown.
 * Panel: a click on a PanelView's trigger view hides the keyboard, shows that panel below the
 * content and moves content and panel up by the panel height (views named by a
 * ContentScrollMeasurer move by its distance instead); a second click on the same trigger goes
 * back to the keyboard. None: keyboard and panels hidden. Clicking or focusing the input view
 * goes to the keyboard. Listeners hear every change.
 */
public final class PanelSwitchHelper {

    private static final String TAG = "PanelSwitchHelper";

    private final Activity activity;
    private final PanelSwitchLayout layout;
    private final EditText input;
    private final List<OnKeyboardStateListener> keyboardListeners;
    private final List<OnEditFocusChangeListener> focusListeners;
    private final List<OnViewClickListener> clickListeners;
    private final List<ContentScrollMeasurer> scrollMeasurers;
    private final List<OnPanelChangeListener> panelListeners;
    private final boolean log;
    private final Map<PanelView, int[]> reportedSizes = new HashMap<>();
    /**
     * Set only by this helper's own calls. The library watches the window for the soft keyboard
     * appearing or going away, but this stub does not, so it never learns of a keyboard closed by
     * the user or the IME, and listeners hear no such change.
     */
    private boolean keyboardShown;
    private PanelView currentPanel;

    private PanelSwitchHelper(Builder builder, PanelSwitchLayout layout) {
        activity = builder.activity;
        this.layout = layout;
        keyboardListeners = builder.keyboardListeners;
        focusListeners = builder.focusListeners;
        clickListeners = builder.clickListeners;
        scrollMeasurers = builder.scrollMeasurers;
        panelListeners = builder.panelListeners;
        log = builder.log;
        View content = layout.getContentView();
        input = content instanceof RelativeContentContainer ? ((RelativeContentContainer) content).getInputView() : null;
        if (input != null) {
            input.setOnFocusChangeListener((v, hasFocus) -> {
                for (OnEditFocusChangeListener l : focusListeners) l.onFocusChange(v, hasFocus);
                if (hasFocus && currentPanel == null) toKeyboardState(false);
            });
            input.setOnClickListener(v -> {
                for (OnViewClickListener l : clickListeners) l.onClickBefore(v);
                toKeyboardState(false);
            });
        }
        PanelContainer container = layout.getPanelContainer();
        if (container != null) {
            container.setVisibility(View.INVISIBLE);
            for (int i = 0; i < container.getChildCount(); i++) {
                if (!(container.getChildAt(i) instanceof PanelView)) continue;
                PanelView panel = (PanelView) container.getChildAt(i);
                panel.setVisibility(View.GONE);
                View trigger = layout.findViewById(panel.getBindingTriggerViewId());
                if (trigger == null) trigger = activity.findViewById(panel.getBindingTriggerViewId());
                if (trigger != null) {
                    trigger.setOnClickListener(v -> onTriggerClick(panel, v));
                }
            }
        }
    }

    private void onTriggerClick(PanelView panel, View trigger) {
        boolean wasShowing = currentPanel == panel;
        for (OnViewClickListener l : clickListeners) l.onClickBefore(trigger);
        if (wasShowing) {
            toKeyboardState(false);
        } else {
            showPanel(panel);
        }
    }

    /** Shows the soft keyboard for the input view and hides any panel; async posts it to the main thread. */
    public void toKeyboardState(boolean async) {
        if (async) {
            new Handler(Looper.getMainLooper()).post(() -> toKeyboardState(false));
            return;
        }
        if (keyboardShown) return;
        track("keyboard");
        keyboardShown = true;
        hidePanelArea();
        if (input != null) {
            input.requestFocus();
            imm().showSoftInput(input, 0);
        }
        for (OnKeyboardStateListener l : keyboardListeners) l.onKeyboardChange(true, layout.getPanelHeight());
        for (OnPanelChangeListener l : panelListeners) l.onKeyboard();
    }

    /** Hides keyboard and panel; true if one of them was showing (the back press is consumed). */
    public boolean hookSystemBackByPanelSwitcher() {
        if (!keyboardShown && currentPanel == null) return false;
        track("none");
        hideKeyboard();
        hidePanelArea();
        for (OnPanelChangeListener l : panelListeners) l.onNone();
        return true;
    }

    private void showPanel(PanelView panel) {
        track("panel " + panel);
        hideKeyboard();
        PanelContainer container = layout.getPanelContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setVisibility(child == panel ? View.VISIBLE : View.GONE);
        }
        container.setVisibility(View.VISIBLE);
        currentPanel = panel;
        int height = layout.getPanelHeight();
        View content = layout.getContentView();
        content.setTranslationY(-height);
        container.setTranslationY(-height);
        for (ContentScrollMeasurer m : scrollMeasurers) {
            View scrollView = content.findViewById(m.getScrollViewId());
            if (scrollView != null) scrollView.setTranslationY(height - m.getScrollDistance(height));
        }
        for (OnPanelChangeListener l : panelListeners) l.onPanel(panel);
        int width = layout.getWidth() - layout.getPaddingLeft() - layout.getPaddingRight();
        int[] old = reportedSizes.get(panel);
        if (old == null || old[0] != width || old[1] != height) {
            reportedSizes.put(panel, new int[]{width, height});
            boolean portrait = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
            for (OnPanelChangeListener l : panelListeners) {
                l.onPanelSizeChange(panel, portrait, old == null ? 0 : old[0], old == null ? 0 : old[1], width, height);
            }
        }
    }

    private void hidePanelArea() {
        if (currentPanel == null) return;
        currentPanel = null;
        View content = layout.getContentView();
        content.setTranslationY(0);
        layout.getPanelContainer().setTranslationY(0);
        layout.getPanelContainer().setVisibility(View.INVISIBLE);
        for (ContentScrollMeasurer m : scrollMeasurers) {
            View scrollView = content.findViewById(m.getScrollViewId());
            if (scrollView != null) scrollView.setTranslationY(0);
        }
    }

    private void hideKeyboard() {
        if (!keyboardShown) return;
        keyboardShown = false;
        imm().hideSoftInputFromWindow(layout.getWindowToken(), 0);
        for (OnKeyboardStateListener l : keyboardListeners) l.onKeyboardChange(false, 0);
    }

    private InputMethodManager imm() {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void track(String state) {
        if (log) Log.d(TAG, "switch to " + state);
    }

    public static final class Builder {

        private final Activity activity;
        private final List<OnKeyboardStateListener> keyboardListeners = new ArrayList<>();
        private final List<OnEditFocusChangeListener> focusListeners = new ArrayList<>();
        private final List<OnViewClickListener> clickListeners = new ArrayList<>();
        private final List<ContentScrollMeasurer> scrollMeasurers = new ArrayList<>();
        private final List<OnPanelChangeListener> panelListeners = new ArrayList<>();
        private boolean log;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addKeyboardStateListener(OnKeyboardStateListener listener) {
            keyboardListeners.add(listener);
            return this;
        }

        public Builder addEditTextFocusChangeListener(OnEditFocusChangeListener listener) {
            focusListeners.add(listener);
            return this;
        }

        public Builder addViewClickListener(OnViewClickListener listener) {
            clickListeners.add(listener);
            return this;
        }

        public Builder addContentScrollMeasurer(ContentScrollMeasurer measurer) {
            scrollMeasurers.add(measurer);
            return this;
        }

        public Builder addPanelChangeListener(OnPanelChangeListener listener) {
            panelListeners.add(listener);
            return this;
        }

        public Builder logTrack(boolean log) {
            this.log = log;
            return this;
        }

        /** Wires the PanelSwitchLayout found in the activity's content; throws if there is none. */
        public PanelSwitchHelper build() {
            PanelSwitchLayout layout = find(activity.findViewById(android.R.id.content));
            if (layout == null) {
                throw new IllegalStateException("PanelSwitchHelper: no PanelSwitchLayout in the activity's content view");
            }
            return new PanelSwitchHelper(this, layout);
        }

        private static PanelSwitchLayout find(View view) {
            if (view instanceof PanelSwitchLayout) return (PanelSwitchLayout) view;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    PanelSwitchLayout found = find(group.getChildAt(i));
                    if (found != null) return found;
                }
            }
            return null;
        }
    }
}
