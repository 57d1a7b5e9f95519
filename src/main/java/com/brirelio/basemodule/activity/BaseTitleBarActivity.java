/*
 * Base activity that finds the title bar, uses it to set up the immersive status bar and registers
 * itself as the bar's listener, so a left click goes back.
 */
package com.brirelio.basemodule.activity;

import android.view.View;

import com.brirelio.baselib.action.TitleBarAction;
import com.brirelio.basemodule.R;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

public abstract class BaseTitleBarActivity extends BaseActivity implements TitleBarAction {
    protected TitleBar mTitleBar;

    @Override
    public void initView() {
        // Subclasses that override initView must call super first, because the title bar is
        // assigned here.
        ImmersionBar.setTitleBar(this, mTitleBar = findViewById(R.id.title_bar));
        setOnTitleBarListener(this);
    }

    @Override
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * Does nothing when the layout has no view with the title_bar id.
     */
    public void setOnTitleBarListener(OnTitleBarListener listener) {
        if (mTitleBar != null) {
            mTitleBar.setOnTitleBarListener(listener);
        }
    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }
}
