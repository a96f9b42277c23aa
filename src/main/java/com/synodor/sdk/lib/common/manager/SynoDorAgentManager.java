/*
 * Turns SDK requests into DLIntent launches against the logic-library plugin through
 * DLPluginManager. Web pages pass down a chain of startCommonWebActivity overloads. The short
 * forms, startLogin and startPay fill in defaults. The options form decodes a digit string into
 * display flags and strips it from the url. The full form packs everything into a WebPageInfo kept
 * in WebViewDataManager under a tag that the intent carries. startSystemInitWebActivity chooses
 * between the front page and login from SystemConfig and ServiceControler state. Every launch,
 * stop and version method catches and prints its own exceptions, or delegates to one that does, so
 * no failure reaches the caller.
 */
package com.synodor.sdk.lib.common.manager;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.synodor.sdk.app.dlproxy.bridge.PluginService;
import com.synodor.sdk.app.dlproxy.bridge.ServiceControler;
import com.synodor.sdk.app.webview.WebPageInfo;
import com.synodor.sdk.app.webview.WebViewActivity;
import com.synodor.sdk.app.webview.WebViewDataManager;
import com.synodor.sdk.lib.common.config.SystemConfig;
import com.synodor.sdk.plugin.SynoDorSDK;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;
import com.ryg.sdk.SynoDorManager;
import com.ryg.sdk.PayParams;
import com.ryg.sdk.SDKParams;

/**
 * Entry points that launch plugin activities and services inside the "app.synodor.sdk.logiclibrary"
 * plugin package.
 */
public class SynoDorAgentManager {
    private static SynoDorAgentManager instance;

    private SynoDorAgentManager() {

    }

    /**
     * Lazily creates the shared instance, checking again under the class lock so concurrent first
     * calls build only one.
     */
    public static SynoDorAgentManager getInstance() {
        if (instance == null) {
            synchronized (SynoDorAgentManager.class) {
                if (instance == null) {
                    instance = new SynoDorAgentManager();
                }
            }
        }
        return instance;
    }

    public void startPluginActivity(Activity context, String className) {
        startPluginActivity(context, className, null);
    }

    /**
     * Launches className from the logic-library plugin; with null sdkParams no extra is attached
     * at all.
     */
    public void startPluginActivity(Activity context, String className, SDKParams sdkParams) {
        try {
            DLPluginManager dlPluginManager = DLPluginManager.getInstance();
            DLIntent dlIntent = new DLIntent("app.synodor.sdk.logiclibrary", className);
            if (sdkParams != null) {
                dlIntent.putExtra("sdk_extra_data", sdkParams);
            }
            dlPluginManager.startPluginActivity(context, dlIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full form of the web launcher. Each flag is copied unchanged into a fresh WebPageInfo, which
     * reaches the plugin's WebViewActivity through WebViewDataManager rather than on the intent.
     */
    public void startCommonWebActivity(Activity context, String url, String html, boolean hasBottomMenu, boolean hasTransparent,
                                       boolean lockOrientation, boolean hasvertica, boolean hasNeedTitle,
                                       boolean hasShowLoading, boolean hasShowBack, boolean hasAutoClose,
                                       PayParams payParams, boolean hasInitPage, boolean hasRecharge,
                                       boolean hasNeedLogin, boolean hasChangeOrientation) {
        try {
            DLIntent dlIntent = new DLIntent("app.synodor.sdk.logiclibrary", WebViewActivity.class.getName());
            WebPageInfo webPageInfo = new WebPageInfo();
            webPageInfo.setUrl(url);
            webPageInfo.setHtml(html);
            webPageInfo.setHasTransparent(hasTransparent);
            webPageInfo.setHasBottom(hasBottomMenu);
            webPageInfo.setReferer("https://sdk.webhost.example");
            webPageInfo.setLockOrientation(lockOrientation);
            webPageInfo.setHasvertica(hasvertica);
            webPageInfo.setHasNeedTitle(hasNeedTitle);
            webPageInfo.setHasShowLoading(hasShowLoading);
            webPageInfo.setCanGoBack(hasShowBack);
            webPageInfo.setHasAutoClose(hasAutoClose);
            webPageInfo.setHasRecharge(hasRecharge);
            webPageInfo.setHasInitPage(hasInitPage);
            webPageInfo.setHasLoginPage(hasNeedLogin);
            webPageInfo.setHasChangeOrientation(hasChangeOrientation);
            // The current time in milliseconds becomes the key that links this intent to the
            // stored WebPageInfo; the intent itself carries only this tag.
            String tag = "" + System.currentTimeMillis();
            dlIntent.putExtra("BUNDLE_KEY_WEB_PAGE_TAG", tag);
            if (payParams != null) {
                webPageInfo.setPayParams(payParams);
            }
            // The page info is stored before the activity start is requested, so it is already in
            // place under the tag when the launch happens.
            WebViewDataManager.getInstance().putWebPageInfo(tag, webPageInfo);
            DLPluginManager.getInstance().startPluginActivity(context, dlIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the option digit string into display flags and forwards them to the full form. An
     * explicit options argument wins; only when it is empty is the url's "option" query parameter
     * read instead.
     */
    public void startCommonWebActivity(Activity context, String url, String html,
                                       String options, PayParams payParams,
                                       boolean hasInitPage, boolean hasRecharge,
                                       boolean hasNeedLogin) {
        try {
            // An empty or null url opens nothing.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (TextUtils.isEmpty(options)) {
                options = Uri.parse(url).getQueryParameter("option");
            }
            char[] ops = null;
            if (!TextUtils.isEmpty(options)) {
                ops = options.toCharArray();
            }
            // These defaults apply when options is absent or too short to reach a position: every
            // flag is off except hasTransparent, which starts on.
            boolean hasBottomMenu = false;
            boolean hasTransparent = true;
            boolean lockOrientation = false;
            boolean hasvertica = false;
            boolean hasNeedTitle = false;
            boolean hasShowLoading = false;
            boolean hasShowBack = false;
            boolean hasAutoClose = false;
            boolean hasChangeOrientation = false;
            // Example: options "01" puts '1' at index 1, so hasBottomMenu is true, and '0' at
            // index 2, so hasTransparent is false; with only two digits hasChangeOrientation stays
            // false. Any character other than '1' counts as off, and digits past the eleventh from
            // the right are walked but ignored.
            if (ops != null && ops.length > 0) {
                // 从最后一位开始逐位读取开关,第5到7位不使用
                int index = 1;
                for (int i = ops.length - 1; i >= 0; i--) {
                    String str = String.valueOf(ops[i]);
                    if (index == 1) {
                        //底部导航
                        hasBottomMenu = "1".equals(str);
                    } else if (index == 2) {
                        //透明或背景白色
                        hasTransparent = "1".equals(str);
                    } else if (index == 3) {
                        //是否锁定屏幕方向
                        hasChangeOrientation = true;
                        // Reaching position 3 at all marks the orientation as specified, whatever
                        // the digit, so "000" still sets hasChangeOrientation while
                        // lockOrientation stays false.
                        lockOrientation = "1".equals(str);
                    } else if (index == 4) {
                        //是否竖屏
                        hasChangeOrientation = true;
                        hasvertica = "1".equals(str);
                    } else if (index == 8) {
                        //是否需要title标题
                        hasNeedTitle = "1".equals(str);
                    } else if (index == 9) {
                        //是否需要默认loading
                        hasShowLoading = "1".equals(str);
                    } else if (index == 10) {
                        //是否可以回退
                        hasShowBack = "1".equals(str);
                    } else if (index == 11) {
                        //页面是否自动关闭
                        hasAutoClose = "1".equals(str);
                    }
                    // Index counts from the right, so position n is ops[length - n].
                    index++;
                }
            }
            // Strips the option pair from the url so the web page never sees it. The "&" and "?"
            // forms go first, a "?" pair followed by more parameters keeping its "?"; the bare
            // form then catches a leftover case.
            if (!TextUtils.isEmpty(options)) {
                // Example: with options "01", url "page?a=1&option=01" becomes "page?a=1" here,
                // while "page?option=01&a=1" becomes "page?a=1" at the next line.
                url = url.replace("&option=" + options, "");
                url = url.replace("?option=" + options + "&", "?");
                url = url.replace("?option=" + options, "");
                url = url.replace("option=" + options, "");
            }
            startCommonWebActivity(context, url, html, hasBottomMenu, hasTransparent,
                    lockOrientation, hasvertica, hasNeedTitle, hasShowLoading, hasShowBack,
                    hasAutoClose, payParams, hasInitPage, hasRecharge, hasNeedLogin, hasChangeOrientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shortest form: options come only from the url, and the page is not marked as an init,
     * recharge or login page.
     */
    public void startCommonWebActivity(Activity context, String url) {
        startCommonWebActivity(context, url, null, null, null, false, false, false);
    }

    public void startCommonWebActivity(Activity context, String url, String option) {
        startCommonWebActivity(context, url, null, option, null, false, false, false);
    }

    /**
     * Opens the configured front url as the init page only while ServiceControler reports it not
     * yet opened and the splash finished. The open flag is set right after the call, so later
     * calls skip this branch even if the launch failed inside startCommonWebActivity, which
     * swallows its own errors. If the url is empty, the page was already opened or the splash is
     * not done, the login flow starts when SystemConfig enables it; otherwise nothing happens.
     */
    public void startSystemInitWebActivity() {
        try {
            String url = SystemConfig.getInstance().getFrontUrl();
            boolean hasOpenedInitPage = ServiceControler.getInstance().hasOpenInitPage();
            boolean hasFinished = ServiceControler.getInstance().hasSplashFinish();
            if (!TextUtils.isEmpty(url) && !hasOpenedInitPage && hasFinished) {
                startCommonWebActivity(SynoDorManager.getInstance().getActivity(),
                        url, null, null, null, true, false, false);
                ServiceControler.getInstance().setHasOpenInitPage(true);
            } else if (SystemConfig.getInstance().hasStartLogin()) {
                SynoDorSDK.startLogin(SynoDorManager.getInstance().getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the page as a login page through hasNeedLogin, with options taken from the url.
     */
    public void startLogin(Activity context, String url) {
        startCommonWebActivity(context, url, null, null, null, false, false, true);
    }

    /**
     * Marks the page as a recharge page and passes payParams through to its WebPageInfo.
     */
    public void startPay(Activity context, String url, PayParams payParams) {
        startCommonWebActivity(context, url, null, null, payParams, false, true, false);
    }

    /**
     * Starts PluginService only when SystemConfig enables the open window. stopService below asks
     * for a stop regardless of that setting.
     */
    public void startService(Activity context) {
        try {
            if (SystemConfig.getInstance().isHasOpenWindow()) {
                DLPluginManager dlPluginManager = DLPluginManager.getInstance();
                DLIntent dlIntent = new DLIntent("app.synodor.sdk.logiclibrary", PluginService.class);
                dlPluginManager.startPluginService(context, dlIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopService(Activity context) {
        try {
            DLPluginManager dlPluginManager = DLPluginManager.getInstance();
            DLIntent dlIntent = new DLIntent("app.synodor.sdk.logiclibrary", PluginService.class);
            dlPluginManager.stopPluginService(context, dlIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads versionName from the loaded plugin package. Returns an empty string if the package is
     * not loaded or the lookup throws.
     */
    public String getSDKVerison() {
        String versionName = "";
        try {
            DLPluginPackage dlPluginPackage = DLPluginManager.getInstance().getPackage("app.synodor.sdk.logiclibrary");
            if (dlPluginPackage != null) {
                versionName = dlPluginPackage.packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
