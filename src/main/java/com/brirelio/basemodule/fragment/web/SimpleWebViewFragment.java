/*
 * Shows an ordinary web page under a title bar, taking the address and title from the key_url and
 * key_title bundle entries. There is no JS bridge, mask or status bar sampling here. AgentWeb runs
 * with strict security checks and asks the user before opening other apps. The page title replaces
 * the bundle title once it arrives. Lifecycle callbacks reach the AgentWeb web lifecycle without
 * any null check, so they depend on initView having run.
 */
package com.brirelio.basemodule.fragment.web;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.basemodule.R;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.router.RouterUrls;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

@Route(path = RouterUrls.BaseModuleUrls.SIMPLE_WEB_VIEW_FRAGMENT)
public class SimpleWebViewFragment extends TitleBarFragment<BaseActivity> {

    protected AgentWeb mAgentWeb;
    /**
     * 对话框
     */
    private AlertDialog mAlertDialog;

    @Override
    protected int getLayoutId() {
        // Layout with its own title area; initView looks up its fragment_container FrameLayout.
        return R.layout.base_activity_single_fragment_with_title;
    }

    @Override
    protected void initView() {
        Bundle bundle = getBundle();
        String title = "";
        String url = "";
        // Without a bundle, the page loads an empty url and the title stays empty.
        if (bundle != null) {
            title = bundle.getString("key_title");
            url = bundle.getString("key_url");
        }
        setTitle(title);
        FrameLayout frameLayout = findViewById(R.id.fragment_container);

        // Building AgentWeb and starting the load happen in one chain, and mAgentWeb is non-null
        // only after it completes.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getColor(R.color.common_primary_color))
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);
    }

    /**
     * The title bar back button follows the activity's back path, the same as the system key.
     */
    @Override
    public void onLeftClick(View v) {
        // 按返回键
        getAttachActivity().onBackPressed();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 弹窗询问用户是否需要退出界面
     */
    private void showDialog() {
        // The dialog is built once and reused; its confirm button finishes the host activity.
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(getAttachActivity())
                    .setMessage("您确定要关闭该页面吗?")
                    .setNegativeButton("再逛逛", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mAlertDialog != null)
                                mAlertDialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mAlertDialog != null)
                                mAlertDialog.dismiss();
                            getAttachActivity().finish();
                        }
                    }).create();

        }
        mAlertDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first, for example to go back in page history; only keys it leaves
        // unhandled reach the base class.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {//优先处理H5的逻辑
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Unlike the full-screen fragment, there is no null check here, so this depends on
        // initView having built mAgentWeb.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web lifecycle is destroyed after the fragment's own onDestroy.
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    /**
     * The client fields are set up when the fragment is constructed, before initView, so they
     * already exist when they are passed to the builder.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Navigation decisions are left entirely to AgentWeb's client, which applies the
            // ask-first rule for other apps.
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The received page title replaces whatever title came from the bundle.
            SimpleWebViewFragment.this.setTitle(title);
        }
    };


}
