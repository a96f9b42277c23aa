// Stand-in for the OkHttp helper library's callback that reads the response body as a string.
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * parseNetworkResponse runs on okhttp's thread; onError and onResponse run on the main looper.
 */
public abstract class StringCallback {

    /**
     * Reads and closes the body.
     */
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
