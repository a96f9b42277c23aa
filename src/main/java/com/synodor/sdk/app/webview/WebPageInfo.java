/*
 * Holds the settings for one web page screen: its content, pay parameters and flags for title,
 * bottom bar, orientation, back-key handling and closing. Instances are kept in WebViewDataManager
 * under a tag, and WebViewActivity and WebViewFragment read them by that tag to set orientation,
 * back behaviour, the bottom bar and the HTML to load. A fresh instance has transparency,
 * orientation locking and back-key closing on and the other flags off, and the fragment falls back
 * to such an instance when no info is found for its tag.
 */
package com.synodor.sdk.app.webview;

import com.ryg.sdk.PayParams;

import java.io.Serializable;

/**
 * Serializable, though in the shown code it is passed by tag through WebViewDataManager rather
 * than through the Intent.
 */
public class WebPageInfo implements Serializable {

    private String referer;
    private String url;
    /**
     * Loaded by WebViewFragment only when non-empty.
     */
    private String html;

    // 支付参数
    private PayParams payParams;

    // 是否需要展示 浮点按钮
    private boolean hasFloatView;

    // 是否可以切换横竖屏
    private boolean hasChangeOrientation;

    // 是否 是登录页面，登录成功后关闭页面时，就会启动 服务
    private boolean hasLoginPage;

    // 是否 是充值页面
    private boolean hasRecharge;

    // 是否有 底部
    private boolean hasBottom = false;

    // 是否 透明
    private boolean hasTransparent = true;

    // 是否 锁定方向
    private boolean lockOrientation = true;

    // 是否 为 竖屏
    private boolean hasvertica = false;

    // 是否 需要 标题。
    private boolean hasNeedTitle = false;

    // 是否需要 展示 加载。
    private boolean hasShowLoading = false;

    // 网页无法后退时 是否 可以用手机返回键关闭页面
    private boolean canGoBack = true;

    // 是否 自动关闭
    private boolean hasAutoClose = false;

    /**
     * Marks the front (init) page: the page's systemInit call counts as init success there.
     */
    private boolean hasInitPage = false;

    public PayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    public boolean isHasFloatView() {
        return hasFloatView;
    }

    public void setHasFloatView(boolean hasFloatView) {
        this.hasFloatView = hasFloatView;
    }

    /**
     * When false, WebViewActivity applies none of the orientation settings below and registers no
     * sensor.
     */
    public boolean isHasChangeOrientation() {
        return hasChangeOrientation;
    }

    public void setHasChangeOrientation(boolean hasChangeOrientation) {
        this.hasChangeOrientation = hasChangeOrientation;
    }

    public boolean isHasLoginPage() {
        return hasLoginPage;
    }

    public void setHasLoginPage(boolean hasLoginPage) {
        this.hasLoginPage = hasLoginPage;
    }

    /**
     * A true value makes WebViewActivity report a pay failure for the PayParams tag each time the
     * page is destroyed.
     */
    public boolean isHasRecharge() {
        return hasRecharge;
    }

    public void setHasRecharge(boolean hasRecharge) {
        this.hasRecharge = hasRecharge;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public boolean isHasBottom() {
        return hasBottom;
    }

    public void setHasBottom(boolean hasBottom) {
        this.hasBottom = hasBottom;
    }

    public boolean isHasTransparent() {
        return hasTransparent;
    }

    public void setHasTransparent(boolean hasTransparent) {
        this.hasTransparent = hasTransparent;
    }

    /**
     * Used only when hasChangeOrientation is true: locked pages take portrait or sensor landscape
     * according to hasvertica, and unlocked ones follow the accelerometer if auto-rotate is on.
     */
    public boolean isLockOrientation() {
        return lockOrientation;
    }

    public void setLockOrientation(boolean lockOrientation) {
        this.lockOrientation = lockOrientation;
    }

    public boolean isHasvertica() {
        return hasvertica;
    }

    public void setHasvertica(boolean hasvertica) {
        this.hasvertica = hasvertica;
    }

    public boolean isHasNeedTitle() {
        return hasNeedTitle;
    }

    public void setHasNeedTitle(boolean hasNeedTitle) {
        this.hasNeedTitle = hasNeedTitle;
    }

    public boolean isHasShowLoading() {
        return hasShowLoading;
    }

    public void setHasShowLoading(boolean hasShowLoading) {
        this.hasShowLoading = hasShowLoading;
    }

    /**
     * Checked by WebViewActivity only when the web view cannot go back: false makes the back key
     * do nothing instead of closing the page.
     */
    public boolean isCanGoBack() {
        return canGoBack;
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public boolean isHasAutoClose() {
        return hasAutoClose;
    }

    public void setHasAutoClose(boolean hasAutoClose) {
        this.hasAutoClose = hasAutoClose;
    }

    public boolean isHasInitPage() {
        return hasInitPage;
    }

    public void setHasInitPage(boolean hasInitPage) {
        this.hasInitPage = hasInitPage;
    }
}
