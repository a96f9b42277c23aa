/*
 * Sends every SDK request as a signed JSON POST. getInstance builds a shared OkHttpClient with
 * 10-second connect and read timeouts and a logging interceptor, and installs it in OkHttpUtils.
 * startNetworkRequests adds a timestamp and nonce to the body, signs the sorted body with the app
 * secret, fills the standard headers, and posts the body. The post is tagged so that
 * stopNetworkRequests can cancel it, and its response goes to GamecatSDKHttpHanlder. Header values
 * come from Config, AppConfig and DeviceNetworkUtil, and several of them use SynoDorManager's
 * current activity.
 */
package com.synodor.sdk.lib.common.network;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.synodor.sdk.app.permission.PermissionUtil;
import com.synodor.sdk.lib.common.config.Config;
import com.synodor.sdk.lib.common.util.md5.EncryptUtils;
import com.ryg.sdk.SynoDorManager;
import com.ryg.sdk.SynoDorSDKListener;
import com.ryg.utils.TLog;
import com.ryg.utils.walle.WalleChannelReader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class NetworkRequestsUtil {
    private static NetworkRequestsUtil networkRequestsUtil;
    private static final long READ_TIME_OUT = 10000L;
    private static final long CONNECT_TIME_OUT = 10000L;
    /**
     * Null until the first getInstance call, which sets it once.
     */
    public static OkHttpClient okHttpClient;

    /**
     * Every request gets this same tag, so one cancelTag call cancels all of them.
     */
    private final static String TAG = "post";

    /**
     * OkHttpUtils is configured only inside the first call, so this must run before any post.
     * SynoDorApi calls it each time.
     */
    public static NetworkRequestsUtil getInstance() {
        if (networkRequestsUtil == null) {
            networkRequestsUtil = new NetworkRequestsUtil();

            okHttpClient = new OkHttpClient
                .Builder()
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .addInterceptor(getInterceptor())
                .build();

            OkHttpUtils.initClient(okHttpClient);
        }
        return networkRequestsUtil;
    }

    /**
     * Returns an ordered map that holds only the channel name read by WalleChannelReader.
     */
    public static Map<String, String> catCookie() {
        Map<String, String> result = new LinkedHashMap<>();
        String channel = WalleChannelReader.getChannel();
        result.put("channelName", channel);
        return result;
    }

    /**
     * Logs each request before sending it and passes it on unchanged. The token header value is
     * shown as "***".
     */
    public static Interceptor getInterceptor() {
        Interceptor okhttpLogInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String logNetwork = "\nRequest: ";
                logNetwork = logNetwork + "\nurl->" + request.url();
                logNetwork = logNetwork + "\nheaders->";

                Headers mHeaders = request.headers();
                for (int i = 0, count = mHeaders.size(); i < count; i++) {
                    String name = mHeaders.name(i);
                    // 日志中不输出 token
                    logNetwork += "\n\t" + name + ":" + ("token".equalsIgnoreCase(name) ? "***" : mHeaders.get(name));
                }

                if (request.method().equals("GET")) {
                    TLog.i(logNetwork += "GET");
                } else if (request.method().equals("POST")) {
                    Request copy = request.newBuilder().build();
                    RequestBody body = copy.body();
                    if (body != null) {
                        // contentLength() is -1 when the length is unknown, which also passes this
                        // check. Bodies of 1024 bytes or more are left out of the log.
                        if (body.contentLength() < 1024) {
                            Buffer buffer = new Buffer();
                            copy.body().writeTo(buffer);
                            logNetwork += "\nbody->" + buffer.readUtf8() + "\n";
                        }
                    }
                    TLog.i(logNetwork += "POST");
                } else if (request.method().equals("PUT")) {
                    TLog.i(logNetwork += "PUT");
                } else if (request.method().equals("DELETE")) {
                    TLog.i(logNetwork += "DELETE");
                }

                return chain.proceed(request);
            }
        };
        return okhttpLogInterceptor;
    }

    public void defaultHeaderParams(Map<String, String> headerMap) {
        if (headerMap == null) {
            return;
        }
        if (!headerMap.isEmpty()) {
            headerMap.putAll(headerMap);
        }
        // A token the caller supplied is kept. Config's token is added only when the caller gave
        // none and Config's token is non-empty. platformId and appId always overwrite any caller
        // value.
        String token = Config.getToken();
        if (!headerMap.containsKey("token")) {
            if (!TextUtils.isEmpty(token)) {
                headerMap.put("token", token);
            }
        }
        headerMap.put("platformId", Config.getPlatformId());
        headerMap.put("appId", Config.getAppId());
        String sid;
        AppConfig appConfig = AppConfig.getAppConfig();	//获取实例
        // 第一道防线
        sid = appConfig.getDeviceCode1(SynoDorManager.getInstance().getActivity());
        if (TextUtils.isEmpty(sid)) {
            // 第二道防线
            sid = appConfig.getDeviceCode2();
        }
        if (TextUtils.isEmpty(sid)
            && PermissionUtil.hasWritePermission(SynoDorManager.getInstance().getActivity())) {
            // 第三道防线 外卡
            sid = appConfig.getDeviceCode3();
        }
        headerMap.put("sid", sid);
        // Gives "android_<release>/<package>/<versionName>-<versionCode>".
        headerMap.put("UserAgent",
            "android_" + android.os.Build.VERSION.RELEASE + "/" + DeviceNetworkUtil.getPackageName(SynoDorManager.getInstance().getActivity())
                + "/" + DeviceNetworkUtil.getVersionName(SynoDorManager.getInstance().getActivity()) + "-" + DeviceNetworkUtil.getVersionCode(SynoDorManager.getInstance().getActivity()));
        headerMap.put("DeviceID", DeviceNetworkUtil.getDeviceId(SynoDorManager.getInstance().getActivity()));
        headerMap.put("DeviceModel", android.os.Build.BRAND + "_" + android.os.Build.MODEL);
    }

    public void defaultBodyParams(Map<String, String> paramsMap) {
        if (paramsMap == null) {
            return;
        }
        // The timestamp is in whole seconds. The nonce is that text followed by a random double;
        // for example, timestamp "1000" and random 0.25 give "10000.25".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("nonce", timestamp + Math.random());
    }

    public void defaultParams(Map<String, String> headerMap, TreeMap<String, String> bodyParamsMap) {
        // Body defaults go in first so that the signature covers the timestamp and nonce. After
        // this call a non-null map has at least two entries, so the size check only guards against
        // null.
        defaultBodyParams(bodyParamsMap);
        // A null bodyParamsMap skips the signature, but headerMap must be non-null here. A null
        // headerMap throws before defaultHeaderParams can check for it.
        if (bodyParamsMap != null && bodyParamsMap.size() > 0) {
            // The TreeMap keeps the keys sorted, so the map passed to sign has a fixed order. sign
            // goes into headerMap before defaultHeaderParams runs, and defaultHeaderParams does
            // not touch it.
            String sign = EncryptUtils.sign(bodyParamsMap, Config.getAppSecret());
            if (!TextUtils.isEmpty(sign)) {
                headerMap.put("sign", sign);
            }
        }
        defaultHeaderParams(headerMap);
    }

    public void stopNetworkRequests() {
        // Cancels every request started by startNetworkRequests that is still pending, since they
        // all share TAG.
        OkHttpUtils.getInstance().cancelTag(TAG);
    }

    /**
     * Both maps are changed in place. The body is serialized after the defaults are added, so the
     * JSON includes the timestamp and nonce that were signed.
     */
    public void startNetworkRequests(String url, Map<String, String> headersMap, TreeMap<String, String> paramsMap, SynoDorSDKListener synoDorSDKListener) {
        defaultParams(headersMap, paramsMap);

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        OkHttpUtils
            .postString()
            .url(url)
            .content(JSON.toJSONString(paramsMap))
            .mediaType(mediaType)
            .headers(headersMap)
            .tag(TAG)
            .build()
            .execute(new GamecatSDKHttpHanlder(synoDorSDKListener, url));
    }

}
