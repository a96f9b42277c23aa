// Stand-in for the SDK shell's listener through which the game hears about init, login and logout.
package com.ryg.sdk;

import org.json.JSONObject;

public interface SynoDorInitListener {
    void onInitSuccess();

    void onInitFail();

    void onLoginSuccess(JSONObject user);

    void onLoginFail(String msg);

    void onLogout();
}
