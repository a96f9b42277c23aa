/*
 * Builds the web page screen: it reads the WebPageInfo for its tag, creates a BaseWebView from it,
 * shows the title and bottom bar as the flags say, loads any stored HTML and listens for network
 * changes. The bottom bar buttons drive the web view's history, reload and closing, and
 * WebViewActivity calls canGoBack and goBack for the back key and forwards activity results here.
 * Page messages to close the window or finish init end the activity, and on destroy a login page
 * starts the service once login has succeeded.
 */
package com.synodor.sdk.app.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.synodor.sdk.logiclibrary.R;

import com.synodor.sdk.lib.common.base.BaseFragment;
import com.synodor.sdk.lib.common.callback.NetWorkReceiver;
import com.synodor.sdk.lib.common.config.UserInfoConfig;
import com.synodor.sdk.lib.common.manager.SynoDorAgentManager;
import com.synodor.sdk.lib.common.util.PhoneUtils;
import com.ryg.sdk.SynoDorManager;

public class WebViewFragment extends BaseFragment implements BaseWebView.HandleDataInterf, NetWorkReceiver.NetWorkListener {


    private BaseWebView webView;

    private ImageView img_back_arrow;

    private ImageView img_go_arrow;

    private ImageView img_refresh;

    private ImageView img_back_game;


    private boolean hasNeedTitle;

    private boolean hasBottom;

    private boolean hasLoginPage;

    private View rl_browser_bottom;

    private LinearLayout mContainer;

    private String pagTag;

    private WebPageInfo webPageInfo;

    /**
     * The tag travels in the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static WebViewFragment getInstance(String pagTag) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(WebViewActivity.BUNDLE_KEY_WEB_PAGE_TAG, pagTag);
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    @Override
    public void init(View rootView) {
        rl_browser_bottom = rootView.findViewById(R.id.rl_browser_bottom);
        mContainer = rootView.findViewById(R.id.id_ll_container);
        img_back_arrow = rootView.findViewById(R.id.img_back_arrow);
        img_go_arrow = rootView.findViewById(R.id.img_go_arrow);
        img_refresh = rootView.findViewById(R.id.img_refresh);
        img_back_game = rootView.findViewById(R.id.img_back_game);

        img_back_game.setOnClickListener(this);
        img_refresh.setOnClickListener(this);
        img_go_arrow.setOnClickListener(this);
        img_back_arrow.setOnClickListener(this);

        Bundle bundle = getArguments();
        // Expects the arguments set by getInstance.
        pagTag = bundle.getString(WebViewActivity.BUNDLE_KEY_WEB_PAGE_TAG);
        // May be null when the tag is unknown; the page then gets an empty info, and its flags
        // keep their false defaults.
        webPageInfo = WebViewDataManager.getInstance().getWebPageInfo(pagTag);
        if (webPageInfo != null) {
            hasLoginPage = webPageInfo.isHasLoginPage();
            hasBottom = webPageInfo.isHasBottom();
            hasNeedTitle = webPageInfo.isHasNeedTitle();
        } else {
            webPageInfo = new WebPageInfo();
        }

        // The web view is built from the info, so an unknown tag still yields a working view with
        // the WebPageInfo defaults.
        webView = new BaseWebView(getContext(), getActivity(), webPageInfo);
        webView.setHandleDataInterf(this);
        if (hasNeedTitle) {
            webView.showTitle();
        }
        if (hasBottom) {
            rl_browser_bottom.setVisibility(View.VISIBLE);
        } else {
            rl_browser_bottom.setVisibility(View.GONE);
        }
        // Only stored HTML is loaded here; when there is none, this method starts no load itself.
        String html = webPageInfo.getHtml();
        if (!TextUtils.isEmpty(html)) {
            webView.loadHtml(html);
        }
        mContainer.addView(webView);

        // This registration pairs with the removal in onDestroy, so the listener does not outlive
        // the page.
        NetWorkReceiver.getInstance().addNetWorkListener(this);

    }

    @Override
    public int getLocalLayoutId() {
        return R.layout.synodor_full_screen_layout;
    }

    public void onWebViewActivityResult(int requestCode, int resultCode, Intent data) {
        webView.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back_arrow:
                // 返回
                if (webView.canBack()) {
                    webView.goBack();
                } else {
                    finishPage();
                }
                break;
            case R.id.img_go_arrow:
                // 前进。
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.img_refresh:
                // 刷新
                webView.reload();
                break;
            case R.id.img_back_game:
                // 返回游戏
                finishPage();
                break;
            default:
                break;
        }
    }

    /**
     * Used by WebViewActivity for the back key; returns false before init has built the web view.
     */
    public boolean canGoBack() {
        if (webView == null) {
            return false;
        }
        return webView.canBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed before the web view is torn down, so no network change can
        // trigger a reload of a destroyed view.
        NetWorkReceiver.getInstance().removeNetWorkListener(this);
        if (webView != null) {
            webView.destoryWebview();
        }
        // A login page starts the service on close only if login succeeded, using the activity
        // held by SynoDorManager rather than this page's own.
        if (hasLoginPage) {
            if (UserInfoConfig.getInstance().isHasLoginSuccess()) {
                SynoDorAgentManager.getInstance().startService(SynoDorManager.getInstance().getActivity());
            }
        }
        super.onDestroy();
    }

    @Override
    public void HandleData(String data) {
        // Both messages finish the activity on any page, not only on the init page.
        if (TextUtils.equals("web_closeWindow", data) || TextUtils.equals("web_systemInit", data)) {
            if (isAvailableActivity()) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onNetWorkChanged(int networkType) {
        // Any type but no connection reloads the page.
        if (networkType != PhoneUtils.NETWORKTYPE_INVALID) {
            // webView is null until init has run, so a change before then is ignored.
            if (webView != null) {
                webView.reload();
            }
        }
    }
}
