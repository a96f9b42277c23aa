package com.example.game;

import com.ryg.sdk.PayParams;
import com.ryg.sdk.SynoDorSDKListener;
import com.synodor.sdk.lib.common.config.SystemConfig;
import com.synodor.sdk.plugin.SynoDorSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example run: the game's whole session against the back-end stand-in, printing every
 * callback and every screen the plug-in opens. Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        Host host = Host.start();
        try {
            // The login url appears only after init was answered; waitFor throws an AssertionError
            // after ten seconds.
            host.waitFor(() -> SystemConfig.getInstance().getLoginUrl() != null);
            System.out.println("init answered, login page: " + SystemConfig.getInstance().getLoginUrl());
            host.logIn("{\"uid\":\"u1\",\"openId\":\"o1\",\"token\":\"t1\",\"userBaseInfo\":{\"platAccount\":\"player1\"}}");

            SynoDorSDK.synRoleInfo(GameActivity.role());
            // The role reaches the back end asynchronously, so poll until the server has kept one.
            host.waitFor(() -> !host.server.roles().isEmpty());
            System.out.println("role kept by the back end: " + host.server.roles());

            PayParams pay = new PayParams();
            pay.setCpOrderId("order-1");
            pay.setProductName("100 gems");
            pay.setPrice(600);
            SynoDorSDK.recharge(host.gameActivity(), pay, new SynoDorSDKListener() {
                @Override
                public void onSuccess(JSONObject data) {
                    GameActivity.event("pay onSuccess " + data);
                }

                @Override
                public void onFail(String msg) {
                    GameActivity.event("pay onFail " + msg);
                }
            });
            // Launches the pay screen so top() returns it for the bridge calls.
            host.pump();
            System.out.println("pay page reads: " + host.bridge(host.top(), "getPayParams"));
            host.bridge(host.top(), "aliPay", "{\"body\":\"order-1\"}");
            // Either outcome ends the wait, since both listener methods record an event starting
            // with "pay ".
            host.waitFor(() -> GameActivity.EVENTS.stream().anyMatch(e -> e.startsWith("pay ")));

            SynoDorSDK.logout();
            host.pump();

            SynoDorSDK.exit(host.gameActivity());
            host.pump();
            host.bridge(host.top(), "exitGame");
            System.out.println("game finished: " + host.gameActivity().isFinishing());
        } finally {
            // Stops the back end even when a wait timed out.
            host.stop();
        }
    }
}
