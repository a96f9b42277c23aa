/*
 * Turns OkHttpUtils results into SynoDorSDKListener calls. parseNetworkResponse runs first: it
 * reads the body as a string and logs it along with the request URL, headers (with the token
 * header removed) and method. onResponse then parses that string as JSON. A string code of "2001"
 * means a failure and a cancelled login, and every other parsed body goes to onSuccess. Network
 * errors and unparseable bodies become onFail with a fixed message.
 */
package com.synodor.sdk.lib.common.network;

import android.text.TextUtils;

import com.synodor.sdk.lib.common.callback.SDKLogoutCallBackUtil;
import com.ryg.sdk.SynoDorSDKListener;
import com.ryg.utils.TLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class GamecatSDKHttpHanlder extends StringCallback {
    private SynoDorSDKListener listener;
    private String url;

    public GamecatSDKHttpHanlder(SynoDorSDKListener _listener, String _url) {
        this.listener = _listener;
        this.url = _url;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Every transport failure gives the listener the same fixed message; the exception is only
        // printed.
        e.printStackTrace();
        if (listener != null) {
            listener.onFail("网络有误");
        }
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            // A body that is not JSON, or that has no "code" field (get throws), ends in the
            // parse-error onFail below. The code matches only as the string "2001"; a numeric 2001
            // in the JSON is an Integer and goes to onSuccess.
            JSONObject jsonObject = new JSONObject(response);

            // 2001 用户未登录，取消登录状态
            if ("2001".equals(jsonObject.get("code"))) {
                if (listener != null) {
                    String msg = jsonObject.optString("message");
                    if (TextUtils.isEmpty(msg)) {
                        msg = "用户未登陆";
                    }
                    listener.onFail(msg);
                }
                // Runs even when there is no listener, after the failure has been reported.
                SDKLogoutCallBackUtil.cancelLogin(true);
                return;
            }
            // Every other code, including other error codes, reaches onSuccess, so listeners check
            // "code" themselves, as SynoDorApi.reportOnline does.
            if (listener != null) {
                listener.onSuccess(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFail("数据解析出错");
            }
        }
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        // The body string is returned unchanged, so onResponse parses exactly what was logged.
        String body = super.parseNetworkResponse(response, id);
        Request request = response.request();
        String logNetwork = "Response: ";
        logNetwork = logNetwork + "\nurl->" + request.url();
        logNetwork = logNetwork + "\nresponse: " + body;
        // 日志中不输出 token
        logNetwork = logNetwork + "\nheaders->\n" + request.headers().newBuilder().removeAll("token").build();
        // The method name is appended at the end of the log text. Methods other than these four
        // are not logged.
        if (request.method().equals("GET")) {
            TLog.i(logNetwork += "GET");
        } else if (request.method().equals("POST")) {
            Request copy = request.newBuilder().build();
            // Only form-encoded bodies are logged here; other body types are skipped.
            if (copy.body() instanceof FormBody) {
                Buffer buffer = new Buffer();
                copy.body().writeTo(buffer);
                TLog.i("request params:" + buffer.readUtf8());
            }
            TLog.i(logNetwork += "POST");
        } else if (request.method().equals("PUT")) {
            TLog.i(logNetwork += "PUT");
        } else if (request.method().equals("DELETE")) {
            TLog.i(logNetwork += "DELETE");
        }
        return body;
    }
}
