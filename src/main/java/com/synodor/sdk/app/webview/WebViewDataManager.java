/*
 * A lazily created singleton map from page tag to WebPageInfo, filled by putWebPageInfo, read by
 * WebViewActivity and WebViewFragment, and cleared per tag when the activity is destroyed.
 */
package com.synodor.sdk.app.webview;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存 webview 关键数据
 */
public class WebViewDataManager {

    private static WebViewDataManager instance;

    private static Map<String, WebPageInfo> webPageInfoMap;

    private WebViewDataManager() {
        webPageInfoMap = new HashMap<>();
    }

    public static WebViewDataManager getInstance() {
        if (instance == null) {
            instance = new WebViewDataManager();
        }
        return instance;
    }

    public void putWebPageInfo(String tag, WebPageInfo webPageInfo) {
        if (webPageInfoMap == null) {
            webPageInfoMap = new HashMap<>();
        }
        // A repeated tag replaces the earlier info; HashMap also accepts a null tag here, although
        // get and remove ignore empty tags.
        webPageInfoMap.put(tag, webPageInfo);
    }

    public WebPageInfo getWebPageInfo(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        if (webPageInfoMap != null) {
            return webPageInfoMap.get(tag);
        }
        return null;
    }

    public void removeWebPageInfo(String tag) {
        if (webPageInfoMap == null || TextUtils.isEmpty(tag)) {
            return;
        }
        webPageInfoMap.remove(tag);
    }
}
