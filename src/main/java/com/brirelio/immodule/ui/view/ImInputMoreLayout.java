/*
 * Shows the more actions as swipeable pages. The adapter receives this pager and the action list.
 */
package com.brirelio.immodule.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.brirelio.immodule.adapter.ImActionsPagerAdapter;
import com.tencent.qcloud.tuikit.tuichat.bean.InputMoreActionUnit;

import java.util.List;

/**
 * The pages of "more" actions (4 x 2 each) in the more panel.
 */
public class ImInputMoreLayout extends ViewPager {

    public ImInputMoreLayout(Context context) {
        super(context);
    }

    public ImInputMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(List<InputMoreActionUnit> actions) {
        // Each call installs a new adapter, replacing every page built before.
        setAdapter(new ImActionsPagerAdapter(this, actions));
    }
}
