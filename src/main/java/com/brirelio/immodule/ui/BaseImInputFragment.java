package com.brirelio.immodule.ui;

import android.view.View;

import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.fragment.BaseFragment;

/**
 * Base of the panels under the chat input bar (faces, more actions).
 */
public abstract class BaseImInputFragment extends BaseFragment<BaseActivity> implements View.OnClickListener {
}
