/*
 * Shows a web page full screen inside an AgentWeb container built on a BridgeWebView, so page
 * scripts can reach native code through JsBridgeHandler. The address travels in the fragment
 * bundle built by createBundle, which appends the status bar height in dp as an h query parameter.
 * A mask covers the page while it loads. Once progress reaches 90 or more, the mask is hidden and
 * the top strip of the page is sampled to pick dark or light status bar text. Lifecycle callbacks
 * are forwarded to the AgentWeb web lifecycle, and the bridge handler is released when the view is
 * destroyed.
 */
package com.brirelio.basemodule.fragment.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.utils.ColorUtils;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.ImageUtils;
import com.brirelio.basemodule.R;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.basemodule.service.IAppConfigService;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadingListener;
import com.download.library.Extra;
import com.download.library.ResourceRequest;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultDownloadImpl;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.WebViewClient;
import com.orhanobut.logger.Logger;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;

import org.michaelevans.colorart.library.ColorArt;

@Route(path = RouterUrls.BaseModuleUrls.FULLSCREEN_H5_WEB_FRAGMENT)
public class FullScreenH5WebFragment extends TitleBarFragment<BaseActivity> {

    /**
     * Built in initView and null before that, which is why the lifecycle callbacks go through
     * checkAgentWeb.
     */
    protected AgentWeb mAgentWeb;
    /**
     * Created and registered in initView, released in onDestroyView.
     */
    protected JsBridgeHandler mBridgeHandler;
    /**
     * The same view is handed to AgentWeb through setWebView, to the bridge handler and to the
     * wrapped BridgeWebViewClient, and it is also the view sampled for the status bar colour.
     */
    protected BridgeWebView mBridgeWebView;
    /**
     * 对话框
     */
    protected AlertDialog mAlertDialog;

    /**
     * Full-size cover over the web container; a delayed task hides it once progress reaches 90.
     */
    protected ImageView mMaskView;
    /**
     * Status bar height in pixels, used as the height of the strip cut from the top of the page
     * for colour sampling.
     */
    protected int statusHeight;

    /**
     * Does nothing for a null or empty url; otherwise opens this fragment inside
     * SingleFragmentActivity.
     */
    public static void startActivity(BaseFragment<?> fragment, String url, String title) {
        if (TextUtils.isEmpty(url)) return;
        SingleFragmentActivity.startActivity(fragment, FullScreenH5WebFragment.class,
                createBundle(fragment.getAttachActivity(), url, title));
    }

    /**
     * 这里通过url传参
     * @param url   必传参数
     */
    public static Bundle createBundle(Activity activity, String url, String title) {
        // 传递状态栏的高度
        url = url + (url.contains("?") ? "&h=" : "?h=") + DisplayUtils.px2dp(ImmersionBar.getStatusBarHeight(activity));

        // The url is non-null here because contains is called on it first, and it already carries
        // h. For example, a status bar height of 24 dp turns page into page?h=24 and page?x=1 into
        // page?x=1&h=24. A null title is stored as an empty string.
        return BundleBuilder.create()
                .putString("key_url", url)
                .putString("key_title", TextUtils.isEmpty(title) ? "" : title)
                .get();
    }

    /**
     * Builds the bundle with no title, so the visible title comes later from onReceivedTitle.
     */
    public static FullScreenH5WebFragment newInstance(Activity activity, String url) {
        FullScreenH5WebFragment webFragment = new FullScreenH5WebFragment();
        webFragment.setBundle(createBundle(activity, url, null));
        return webFragment;
    }

    @Override
    protected int getLayoutId() {
        // initView depends on this layout providing the fragment_container FrameLayout.
        return R.layout.base_activity_single_fragment;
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
            Logger.i("h5 fragment url=" + url);
        }
        setTitle(title);

        statusHeight = ImmersionBar.getStatusBarHeight(FullScreenH5WebFragment.this);
        FrameLayout frameLayout = findViewById(R.id.fragment_container);
        mMaskView = new ImageView(getAttachActivity());
        mMaskView.setBackgroundColor(getColor(R.color.common_window_background_color));
        FrameLayout.LayoutParams maskLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The mask starts 3 dp below the top of the container, leaving that strip uncovered.
        maskLp.topMargin = DisplayUtils.dp2px(3);
        // The mask is added before AgentWeb attaches its own view to the same FrameLayout, so it
        // would end up underneath without the bringToFront call below.
        frameLayout.addView(mMaskView, maskLp);

        // 自定义WebView
        if ((getAttachActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Remote inspection of page content is turned on only when the app is built
            // debuggable.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        mBridgeWebView = new BridgeWebView(getAttachActivity());
        IAppConfigService appConfigService = RouterHelper.getAppRouter().getAppConfigService();
        if (appConfigService != null) {
            WebSettings settings = mBridgeWebView.getSettings();
            String userAgentString = settings.getUserAgentString();
            // Appends a space, applicationId/versionName and another space to the default user
            // agent, e.g. app.id/1.0. This step is skipped when no config service is available.
            userAgentString += " "+ appConfigService.getApplicationId() +"/"+ appConfigService.getVersionName() +" ";
            settings.setUserAgentString(userAgentString);
        }

        // Because AgentWeb is given the BridgeWebView, its settings and clients apply to the same
        // view the JS bridge uses. go(url) starts loading at once.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getColor(R.color.common_primary_color))
                .setAgentWebWebSettings(getSetting())
                .setWebChromeClient(createWebChromeClient())
                .setWebViewClient(createWebViewClient())
                .setWebView(mBridgeWebView)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.DEFAULT_CHECK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);
        // Puts the mask back above the AgentWeb view, which was added to frameLayout after it.
        mMaskView.bringToFront();
        // js和Java交互
        mBridgeHandler = JsBridgeHandler.create(getAttachActivity(), mBridgeWebView);
        // Installs the two handler names that JS can call. Once release has run, these handlers
        // ignore incoming calls.
        mBridgeHandler.register();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears only the handler's view reference; the AgentWeb lifecycle is ended separately in
        // onDestroy.
        if (mBridgeHandler != null) { //防止内存泄漏
            mBridgeHandler.release();
        }
    }

    /**
     * AgentWeb settings whose downloader sends page-triggered file downloads through DownloadImpl.
     */
    public IAgentWebSettings getSetting() {
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                // AgentWeb passes itself in here. setDownloader reads its permission interceptor,
                // so binding must come before a download listener is set.
                this.mAgentWeb = agentWeb;
            }

            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                return super.setDownloader(webView,
                        new DefaultDownloadImpl(FullScreenH5WebFragment.this.getActivity(), webView, mAgentWeb.getPermissionInterceptor()) {
                            @Override
                            protected ResourceRequest createResourceRequest(String url) {
                                // Each download gets quick progress reporting, an indicator,
                                // opening after completion without an MD5 check, up to 5 retries,
                                // and a block time of 10 * 10000 = 100000.
                                return DownloadImpl.getInstance(FullScreenH5WebFragment.this.getActivity().getApplicationContext())
                                        .url(url)
                                        .quickProgress()
                                        .addHeader("","")
                                        .setEnableIndicator(true)
                                        .autoOpenIgnoreMD5()
                                        .setRetry(5)//设置重试次数
                                        .setBlockMaxTime(10 * 10000L);
                            }

                            @Override
                            protected void taskEnqueue(ResourceRequest resourceRequest) {
                                // Every override only defers to the adapter's defaults, so this
                                // fragment adds no progress or result handling of its own.
                                resourceRequest.enqueue(new DownloadListenerAdapter() {
                                    @Override
                                    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                                    }

                                    @Override
                                    @DownloadingListener.MainThread
                                    public void onProgress(String url, long downloaded, long length, long usedTime) {
                                        super.onProgress(url, downloaded, length, usedTime);
                                    }

                                    @Override
                                    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                                        return super.onResult(throwable, path, url, extra);
                                    }
                                });
                            }
                        });
            }

        };
    }

    private WebViewClient createWebViewClient() {
        // Wraps a BridgeWebViewClient so bridge navigations and page-finish handling still run
        // while AgentWeb holds the client slot.
        return new com.just.agentweb.WebViewClient() {

            // Created when the client object is built in initView's builder chain, which comes
            // after mBridgeWebView has been assigned, so it wraps the real view.
            BridgeWebViewClient client = new BridgeWebViewClient(mBridgeWebView);

            // Empty body with no super call, so the base onPageStarted handling does not run.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // In the older overload, the bridge client alone decides.
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // URLs the bridge client consumes stop here; all others fall through to AgentWeb's
                // handling.
                if (client.shouldOverrideUrlLoading(view, request.getUrl().toString())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Every page finish reaches AgentWeb first, then the bridge client.
                client.onPageFinished(webView, url);
            }

        };
    }

    private WebChromeClient createWebChromeClient() {
        return new com.just.agentweb.WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces the bundle title.
                setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Every progress update from 90 through 100 queues its own task, so one load can
                // schedule several. Each task hides the mask and samples the colour again.
                if (newProgress >= 90 && newProgress <= 100) {
                    // 等待图片加载后再获取颜色, 显示顶部View
                    BackgroundTasks.getInstance().postDelayed(() -> {
                        mMaskView.setVisibility(View.GONE);
                        try { // 根据页面顶部颜色设置状态栏字体颜色
                            // Cuts the top statusHeight pixels of the web view into a bitmap. A
                            // light primary colour selects dark status bar text; a dark one
                            // selects light text.
                            Bitmap bitmap = ImageUtils.view2Bitmap(mBridgeWebView, statusHeight);
                            ColorArt colorArt = new ColorArt(bitmap);
                            int primaryColor = colorArt.getPrimaryColor();
                            boolean lightColor = ColorUtils.isLightColor(primaryColor);
                            // The bitmap is recycled once its colour has been read and before the
                            // status bar is updated.
                            bitmap.recycle();
                            getStatusBarConfig()
                                    .statusBarDarkFont(!lightColor)
                                    .init();
                        } catch (Exception e) {

                        }
                    }, 200);
                }
            }
        };
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * The title bar back button follows the same path as the system back key, through the
     * activity's onBackPressed.
     */
    @Override
    public void onLeftClick(View v) {
        // 按返回键
        getAttachActivity().onBackPressed();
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
        // The dialog is built once and reused. Its confirm button dismisses the dialog and
        // finishes the host activity.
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
        // AgentWeb gets the key first, for example to step back through page history; only keys it
        // leaves unhandled reach the base class.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {//优先处理H5的逻辑
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Forwarding is skipped when AgentWeb was never built or has no lifecycle object.
        if (checkAgentWeb()) mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (checkAgentWeb()) mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web lifecycle is destroyed only after the fragment's own onDestroy has run.
        if (checkAgentWeb()) mAgentWeb.getWebLifeCycle().onDestroy();
    }

    private boolean checkAgentWeb() {
        return mAgentWeb != null && mAgentWeb.getWebLifeCycle() != null;
    }
}
