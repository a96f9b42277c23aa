// Stand-in for the SDK shell's result listener (network calls, payment).
package com.ryg.sdk;

import org.json.JSONObject;

public interface SynoDorSDKListener {
    void onSuccess(JSONObject jsonObject);

    void onFail(String msg);
}
