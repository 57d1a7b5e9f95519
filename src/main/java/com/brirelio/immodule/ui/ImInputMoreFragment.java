/*
 * Hosts the chat input's extra-actions panel and passes picked files or photos back to the chat.
 * Actions from setActions go to ImInputMoreLayout in initData, and onActivityResult hands the
 * chosen Uri to the callback from setCallback.
 */
package com.brirelio.immodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brirelio.immodule.R;
import com.brirelio.immodule.ui.view.ImInputMoreLayout;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuichat.bean.InputMoreActionUnit;

import java.util.ArrayList;
import java.util.List;

public class ImInputMoreFragment extends BaseImInputFragment {

    public static final int REQUEST_CODE_FILE = 1011;
    public static final int REQUEST_CODE_PHOTO = 1012;
    private IUIKitCallback mCallback;
    private ImInputMoreLayout inputMoreLayout;
    private List<InputMoreActionUnit> mInputMoreList = new ArrayList<>();

    public static ImInputMoreFragment Instance() {
        Bundle args = new Bundle();
        ImInputMoreFragment fragment = new ImInputMoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_fragment_chat_inputmore;
    }

    @Override
    protected void initView() {
        inputMoreLayout = findViewById(R.id.input_extra_area);
    }

    @Override
    protected void initData() {
        inputMoreLayout.init(mInputMoreList);
    }

    /**
     * Must be called before initData runs; a later call replaces the list but does not
     * re-initialise the layout.
     */
    public void setActions(List<InputMoreActionUnit> actions) {
        this.mInputMoreList = actions;
    }

    public void setCallback(IUIKitCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or results not marked RESULT_OK, are ignored; only the
        // returned Uri is forwarded.
        if (requestCode != REQUEST_CODE_FILE && requestCode != REQUEST_CODE_PHOTO) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri = data.getData();
        if (mCallback != null) {
            mCallback.onSuccess(uri);
        }
    }
}
