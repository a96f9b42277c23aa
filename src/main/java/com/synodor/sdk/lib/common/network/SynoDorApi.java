/*
 * Provides the SDK's four server calls. Each builds a fresh sorted body map and an empty header
 * map, appends its path to DomainUrl's base URL for the current environment, and passes everything
 * to NetworkRequestsUtil, which adds the shared parameters, the signature and the headers. sdkInit
 * and synRoleInfo pass the caller's listener. logUpload and reportOnline supply their own.
 */
package com.synodor.sdk.lib.common.network;

import android.text.TextUtils;

import com.synodor.sdk.lib.common.config.Config;
import com.synodor.sdk.lib.common.manager.SynoDorAgentManager;
import com.ryg.sdk.SynoDorManager;
import com.ryg.sdk.SynoDorSDKListener;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class SynoDorApi {
    /**
     * 初始化SDK
     */
    public static void sdkInit(String sid, SynoDorSDKListener listener) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        // The caller's sid is sent in the body. The sid header is added separately, from
        // AppConfig's stores.
        paramsMap.put("sid", sid);
        Map<String, String> headersMap = new HashMap<>();
        String initUrl = DomainUrl.getGameCatSDKUrl() + DomainUrl.SDK_INIT;
        NetworkRequestsUtil.getInstance().startNetworkRequests(initUrl, headersMap, paramsMap, listener);
    }

    /**
     * 同步角色接口
     */
    public static void synRoleInfo(String roleName, String roleServer, String roleGrade, String roleId, String roleServerId, SynoDorSDKListener listener) {
        // The body keys differ from the parameter names: roleServer is sent as zoneName, roleGrade
        // as roleLevel and roleServerId as zoneId. gId comes from Config, not from the caller.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("roleName", roleName);
        paramsMap.put("zoneName", roleServer);
        paramsMap.put("roleLevel", roleGrade);
        paramsMap.put("roleId", roleId);
        paramsMap.put("zoneId", roleServerId);
        paramsMap.put("gId", Config.getGameId());
        Map<String, String> headersMap = new HashMap<>();
        String url = DomainUrl.getGameCatSDKUrl() + DomainUrl.SDK_SYN_ROLEINFO;
        NetworkRequestsUtil.getInstance().startNetworkRequests(url, headersMap, paramsMap, listener);
    }

    /**
     * 日志上报
     */
    public static void logUpload(int level, String content) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        // level is sent as a decimal string, upper is always "1", and content gets a fixed Chinese
        // prefix.
        paramsMap.put("level", String.valueOf(level));
        paramsMap.put("upper", "1");
        paramsMap.put("content", "安卓" + content);
        Map<String, String> headersMap = new HashMap<>();
        String url = DomainUrl.getGameCatSDKUrl() + DomainUrl.SDK_LOG_UPLOAD;
        // Both callbacks are empty, so the upload outcome is discarded and the caller learns
        // nothing.
        NetworkRequestsUtil.getInstance().startNetworkRequests(url, headersMap, paramsMap, new SynoDorSDKListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * 上报在线
     */
    public static void reportOnline() {
        TreeMap<String, String> map = new TreeMap<>();
        // scene is always "2"; after the shared defaults, this is the only body field.
        map.put("scene", "2");
        Map<String, String> headersMap = new HashMap<>();
        String url = DomainUrl.getGameCatSDKUrl() + DomainUrl.SDK_REPORT_ONLINE;
        NetworkRequestsUtil.getInstance().startNetworkRequests(url, headersMap, map, new SynoDorSDKListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // A web page opens only when the code is "2000" and data is non-empty.
                    // getString throws when either field is missing; the exception is caught and
                    // printed, and nothing is shown.
                    if (TextUtils.equals(jsonObject.getString("code"), "2000")) {
                        String data = jsonObject.getString("data");
                        if (!TextUtils.isEmpty(data))
                            SynoDorAgentManager.getInstance().startCommonWebActivity(SynoDorManager.getInstance().getActivity(), data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }
}
