/*
 * The example game activity: on create it initialises the plug-in through SynoDorManager with a
 * fixed config and a listener that records every init, login and logout callback through event,
 * then hands each lifecycle step and activity result on to SynoDorSDK. config and role are static
 * so the test can build the same values without an activity.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.ryg.sdk.RoleParams;
import com.ryg.sdk.SynoDorConfig;
import com.ryg.sdk.SynoDorInitListener;
import com.ryg.sdk.SynoDorManager;
import com.synodor.sdk.plugin.SynoDorSDK;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: it starts the plug-in through the SDK shell and hands its lifecycle on, as a
 * game linking the shell does. Every callback is printed and kept in {@link #EVENTS}.
 */
public class GameActivity extends Activity {
    /**
     * Filled on the main looper and read by the test through waitFor; Host.start clears it, so it
     * holds the events of one session only.
     */
    public static final List<String> EVENTS = new ArrayList<>();

    public static SynoDorConfig config() {
        SynoDorConfig config = new SynoDorConfig();
        config.setAppId("10001");
        config.setAppKey("test-app-key-10001");
        config.setPlatformId("1");
        config.setEnvironment(2);
        return config;
    }

    public static RoleParams role() {
        RoleParams role = new RoleParams();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleServer("S1");
        role.setRoleServerId("1");
        role.setRoleGrade("10");
        return role;
    }

    /**
     * Prints and records a callback, so it shows in the output and can be awaited through EVENTS.
     */
    static void event(String text) {
        System.out.println("callback: " + text);
        EVENTS.add(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty content view: the game shows nothing of its own, only the plug-in's screens.
        setContentView(new FrameLayout(this));
        // This activity is handed to the plug-in as the game's activity.
        SynoDorManager.getInstance().init(this, config(), new SynoDorInitListener() {
            @Override
            public void onInitSuccess() {
                event("onInitSuccess");
            }

            @Override
            public void onInitFail() {
                event("onInitFail");
            }

            @Override
            public void onLoginSuccess(JSONObject user) {
                event("onLoginSuccess " + user);
            }

            @Override
            public void onLoginFail(String msg) {
                event("onLoginFail " + msg);
            }

            @Override
            public void onLogout() {
                event("onLogout");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        SynoDorSDK.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SynoDorSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        // On the way down the plug-in is told before the framework, on the way up after it, so the
        // plug-in's calls always happen while the activity is between onStart and onStop.
        SynoDorSDK.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        SynoDorSDK.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SynoDorSDK.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on whatever its request code.
        SynoDorSDK.onActivityResult(requestCode, resultCode, data);
    }
}
