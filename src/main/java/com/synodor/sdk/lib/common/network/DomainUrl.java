/*
 * Picks the server base URL for the environment code from Config.getEnvironment() and holds the
 * endpoint paths that SynoDorApi appends to it.
 */
package com.synodor.sdk.lib.common.network;

import com.synodor.sdk.lib.common.config.Config;

public class DomainUrl {
    public static final String GAME_SDK_DOMAIN_URL_TEST = "http://test.sdkservice.example"; //sdk测试
    public static final String GAME_SDK_DOMAIN_URL_DEVELOPMENT = "http://dev.sdkservice.example"; //sdk开发
    public static final String GAME_SDK_DOMAIN_URL_PRE = "https://pre.sdkservice.example"; //sdk预发
    public static final String GAME_SDK_DOMAIN_URL_LINE = "https://sdkservice.example"; //sdk线上
    public static final String GAME_SDK_DOMAIN_URL_TEST_2 = "http://test2.sdkservice.example"; //sdk测试2

    // 初始化url
    public static final String SDK_INIT = "/sdk/app/init";
    // 同步角色信息url
    public static final String SDK_SYN_ROLEINFO = "/sdk/sub/account/set/role";
    // 日志上报
    public static final String SDK_LOG_UPLOAD = "/log/upload";
    // 上报在线
    public static final String SDK_REPORT_ONLINE = "/sdk/prevent/toast/id";

    /**
     * Unknown codes fall back to the production domain. For example, code 5 gives the test-2
     * domain, and SynoDorApi.sdkInit then appends "/sdk/app/init" to it. Codes 2 and 5 reach
     * different domains here even though AppConfig gives them the same keys.
     */
    public static String getGameCatSDKUrl()
    {
        StringBuilder url = new StringBuilder();
        switch (Config.getEnvironment()) {
            case 1:
                url.append(GAME_SDK_DOMAIN_URL_LINE);
                break;
            case 2:
                url.append(GAME_SDK_DOMAIN_URL_TEST);
                break;
            case 5:
                url.append(GAME_SDK_DOMAIN_URL_TEST_2);
                break;
            case 4:
                url.append(GAME_SDK_DOMAIN_URL_DEVELOPMENT);
                break;
            case 3:
                url.append(GAME_SDK_DOMAIN_URL_PRE);
                break;
            default:
                url.append(GAME_SDK_DOMAIN_URL_LINE);
                break;
        }
        return url.toString();
    }
}
