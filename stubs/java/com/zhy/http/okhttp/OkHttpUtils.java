// Stand-in for an OkHttp helper library: builds the request, runs it on the shared okhttp3 client
// and delivers the callback on the main looper.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Singleton around one OkHttpClient; initClient replaces the client used by later requests.
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;

    private final OkHttpClient okHttpClient;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public static synchronized OkHttpUtils initClient(OkHttpClient okHttpClient) {
        instance = new OkHttpUtils(okHttpClient);
        return instance;
    }

    /**
     * Falls back to a default client when initClient was never called.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils(new OkHttpClient());
        }
        return instance;
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * Cancels every queued or running call whose request carries this tag.
     */
    public void cancelTag(Object tag) {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Sends a string body with POST.
     */
    public static class PostStringBuilder {
        private String url;
        private String content;
        private MediaType mediaType;
        private Map<String, String> headers;
        private Object tag;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PostStringBuilder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public PostStringBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestCall build() {
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(mediaType, content))
                    .tag(tag);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            return new RequestCall(builder.build());
        }
    }

    /**
     * A built request, run with execute.
     */
    public static class RequestCall {
        /**
         * No request id is ever set, so callbacks always get 0.
         */
        private static final int ID = 0;

        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * Runs the call asynchronously. The body is read on okhttp's thread through
         * parseNetworkResponse; onResponse or onError then runs on the main looper. A response
         * outside 2xx is an error.
         */
        public void execute(final StringCallback callback) {
            // The library's RequestCall also calls the callback's onBefore before sending, and
            // onAfter after onResponse or onError; this stub calls only onResponse or onError.
            getInstance().okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    sendError(callback, call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            response.close();
                            sendError(callback, call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        final String body = callback.parseNetworkResponse(response, ID);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(body, ID);
                            }
                        });
                    } catch (Exception e) {
                        sendError(callback, call, e);
                    }
                }
            });
        }
    }

    private static void sendError(final StringCallback callback, final Call call, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, RequestCall.ID);
            }
        });
    }
}
