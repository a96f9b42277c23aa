/*
 * Routes payment results to pending listeners by tag through one lazily created instance. Callers
 * register a GameCatPayInterf with addLisener. onSuccess or onFail then finds the first listener
 * whose getTag equals the given tag, hands it a message object and drops it once notified.
 */
package com.synodor.sdk.lib.common.callback;

import android.text.TextUtils;

import com.synodor.sdk.app.pay.GameCatPayInterf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 支付结果监听
 */

public class SDKPayCallBackUtil {
    private List<GameCatPayInterf> listeners = new ArrayList<>();
    private static SDKPayCallBackUtil instance;

    private SDKPayCallBackUtil() {
    }


    public static SDKPayCallBackUtil getInstance() {

        if (null == instance) {
            instance = new SDKPayCallBackUtil();
        }
        return instance;
    }

    public void onSuccess(String tag) {
        for (GameCatPayInterf gameCatPayInterf : listeners) {
            if (null == gameCatPayInterf) {
                continue;
            }
            if (TextUtils.equals(tag, gameCatPayInterf.getTag())) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("message", "支付成功");
                    gameCatPayInterf.onSuccess(obj);

                    // Removing inside the for-each loop works only because the break right after
                    // ends the iteration; going on would throw ConcurrentModificationException. If
                    // the callback throws, the listener is not removed.
                    listeners.remove(gameCatPayInterf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Duplicates are found with equals, so the same listener object is never queued twice.
     */
    public void addLisener(GameCatPayInterf payListener) {
        if (listeners.contains(payListener)) {
            return;
        }
        listeners.add(payListener);
    }

    public void onFail(String tag) {
        for (GameCatPayInterf gameCatPayInterf : listeners) {
            if (null == gameCatPayInterf) {
                continue;
            }
            if (TextUtils.equals(tag, gameCatPayInterf.getTag())) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("message", "支付失败");
                    gameCatPayInterf.onFail(obj.toString());
                    listeners.remove(gameCatPayInterf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

}
