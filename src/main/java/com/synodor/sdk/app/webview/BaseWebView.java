package com.synodor.sdk.app.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.synodor.sdk.logiclibrary.R;

import com.alibaba.fastjson.JSON;
import com.synodor.sdk.app.dlproxy.bridge.ServiceControler;
import com.synodor.sdk.app.pay.payway.ToALiPay;
import com.synodor.sdk.lib.common.base.AppManager;
import com.synodor.sdk.lib.common.config.UserInfoConfig;
import com.synodor.sdk.lib.common.manager.SynoDorAgentManager;
import com.synodor.sdk.lib.common.model.PayMetadata;
import com.synodor.sdk.lib.common.model.User;
import com.ryg.sdk.PayParams;
import com.ryg.sdk.SynoDorInitListener;
import com.ryg.sdk.SynoDorManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A web page of the SDK (login, pay, front, exit, personal centre) set up from a WebPageInfo. The page
 * talks to the plug-in through the JavaScript object "synodor"; the page's requests to close reach the
 * owner through HandleDataInterf.
 */
public class BaseWebView extends FrameLayout {

    /**
     * Request code of the file chooser started for an input of type file.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 0x5D01;

    private Activity activity;
    private WebPageInfo info;
    private WebView mWebView;
    private View rl_browser_title;
    private TextView tv_browser_title;
    private View rl_loading;
    private View ll_unknown;
    private HandleDataInterf handleDataInterf;
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Bridge calls arrive on a background thread, and UI work has to move to the main looper
     * through this handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public interface HandleDataInterf {
        /**
         * methodName is "web_closeWindow" or "web_systemInit".
         */
        void HandleData(String methodName);
    }

    public BaseWebView(Context context, Activity activity, WebPageInfo info) {
        super(context);
        this.activity = activity;
        this.info = info;
        // Fills the container it is added to unless that one passes its own layout params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Inflated into this view; the lookups below need these ids in base_browser.
        LayoutInflater.from(context).inflate(R.layout.base_browser, this);
        mWebView = findViewById(R.id.browser);
        rl_browser_title = findViewById(R.id.rl_browser_title);
        tv_browser_title = findViewById(R.id.tv_browser_title);
        rl_loading = findViewById(R.id.rl_loading);
        ll_unknown = findViewById(R.id.ll_unknown);
        // Title only through showTitle, loading only while a page loads and info asks for it,
        // offline view only when the owner switches it.
        rl_browser_title.setVisibility(View.GONE);
        rl_loading.setVisibility(View.GONE);
        ll_unknown.setVisibility(View.GONE);
        // The offline view's tip retries the page.
        findViewById(R.id.tv_network_tips).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        // Runs before the first load so the bridge and clients are in place when that page starts.
        initWebView();
        // With an empty url nothing loads; the owner can call loadUrl or loadHtml later.
        if (!TextUtils.isEmpty(info.getUrl())) {
            loadUrl(info.getUrl());
        }
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // Pages need JavaScript for the bridge and DOM storage for localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setBackgroundColor(info.isHasTransparent() ? Color.TRANSPARENT : Color.WHITE);
        // Only methods marked @JavascriptInterface are reachable from the page.
        mWebView.addJavascriptInterface(new JsBridge(), "synodor");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (info.isHasShowLoading()) {
                    rl_loading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden on every finish, whether or not it was shown.
                rl_loading.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Only visible once showTitle() was called.
                tv_browser_title.setText(title);
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // A window.close from the page is ignored unless info allows auto close.
                if (info.isHasAutoClose()) {
                    handleData("web_closeWindow");
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Answered in onActivityResult, which the owner forwards from its activity.
                mFilePathCallback = filePathCallback;
                // Returning true means the callback must be answered exactly once, or the page
                // can't open another chooser.
                activity.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST_CODE);
                return true;
            }
        });
    }

    public void setHandleDataInterf(HandleDataInterf handleDataInterf) {
        this.handleDataInterf = handleDataInterf;
    }

    private void handleData(String methodName) {
        // With no owner set, the page's close and init requests are dropped.
        if (handleDataInterf != null) {
            handleDataInterf.HandleData(methodName);
        }
    }

    /**
     * Shows the title bar with the page title.
     */
    public void showTitle() {
        rl_browser_title.setVisibility(View.VISIBLE);
    }

    /**
     * The view shown while offline; the owner switches it.
     */
    public View getNetView() {
        return ll_unknown;
    }

    /**
     * Loads the url, sending the page info's referer when it has one.
     */
    public void loadUrl(String url) {
        // An empty referer means a plain load with no extra headers.
        if (TextUtils.isEmpty(info.getReferer())) {
            mWebView.loadUrl(url);
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", info.getReferer());
            mWebView.loadUrl(url, headers);
        }
    }

    public void loadHtml(String html) {
        // With a null base url the html gets about:blank as its origin, so relative links in it
        // don't resolve.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public boolean canBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    public void goForward() {
        mWebView.goForward();
    }

    public void reload() {
        mWebView.reload();
    }

    /**
     * Stops and frees the web view; the view is not usable afterwards.
     */
    public void destoryWebview() {
        mWebView.stopLoading();
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
    }

    /**
     * Delivers the file chooser's result to the page; other results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once the callback is answered and cleared, late results are ignored.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && mFilePathCallback != null) {
            // The chosen files: several come as clip data, one as the data uri; none when cancelled.
            Uri[] uris = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    uris = new Uri[clip.getItemCount()];
                    for (int i = 0; i < uris.length; i++) {
                        uris[i] = clip.getItemAt(i).getUri();
                    }
                } else if (data.getData() != null) {
                    uris = new Uri[]{data.getData()};
                }
            }
            // Null tells the page nothing was chosen.
            mFilePathCallback.onReceiveValue(uris);
            // Cleared so one chooser is never answered twice.
            mFilePathCallback = null;
        }
    }

    /**
     * The object the pages reach as window.synodor. Calls come on a background thread and are
     * handed to the UI thread, except getPayParams which answers at once.
     */
    private class JsBridge {

        @JavascriptInterface
        public void closeWindow() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleData("web_closeWindow");
                }
            });
        }

        /**
         * The front page is done: on it, init counts as successful and a login asked for meanwhile
         * starts.
         */
        @JavascriptInterface
        public void systemInit() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the front page marks init successful; other pages just report
                    // systemInit to the owner.
                    if (info.isHasInitPage()) {
                        ServiceControler.getInstance().setHasInitSuccess(true);
                        SynoDorAgentManager.getInstance().startSystemInitWebActivity();
                    }
                    handleData("web_systemInit");
                }
            });
        }

        /**
         * Stores the logged-in user, tells the game and closes the page (closing the login page
         * starts the float service).
         */
        @JavascriptInterface
        public void loginSuccess(final String userJson) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SynoDorInitListener initListener = SynoDorManager.getInstance().getInitListener();
                    try {
                        User user = JSON.parseObject(userJson, User.class);
                        UserInfoConfig.saveLocalUserInformation(user);
                        UserInfoConfig.getInstance().setFloatShowMsg(user.getFloatShowMsg());
                        UserInfoConfig.getInstance().setHasLoginSuccess(true);
                        if (initListener != null) {
                            // The game gets the raw JSON, not the parsed User, so fields User
                            // lacks still reach it.
                            initListener.onLoginSuccess(new JSONObject(userJson));
                        }
                        // Closed last, so whatever runs on close finds the user already stored.
                        handleData("web_closeWindow");
                    } catch (Exception e) {
                        // An unreadable user keeps the login page open.
                        e.printStackTrace();
                        if (initListener != null) {
                            initListener.onLoginFail("登录失败");
                        }
                    }
                }
            });
        }

        /**
         * The game's order as JSON, "" on a page without one.
         */
        @JavascriptInterface
        public String getPayParams() {
            // Not posted: it must return a value, so it runs on the calling thread and only reads
            // info.
            PayParams payParams = info.getPayParams();
            return payParams == null ? "" : JSON.toJSONString(payParams);
        }

        @JavascriptInterface
        public void aliPay(final String payJson) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PayMetadata payMetadata = JSON.parseObject(payJson, PayMetadata.class);
                    // The pay data comes from the page, while the tag comes from the order the
                    // page was opened with.
                    new ToALiPay().action(activity, payMetadata, info.getPayParams().getTag());
                }
            });
        }

        @JavascriptInterface
        public void exitGame() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread like the other bridge calls.
                    AppManager.getAppManager().AppExit();
                }
            });
        }
    }
}
