/*
 * Runs an Alipay payment on a background thread and reports the outcome to SDKPayCallBackUtil
 * under a tag supplied by the caller. action stores the tag, starts a thread that calls payV2 with
 * the order string from PayMetadata, and posts the result map to mHandler. handleMessage then
 * turns that map into a success or failure callback. mListenerTag is shared by both steps, so a
 * second action before the first result arrives changes the tag that both results are reported
 * under.
 */
package com.synodor.sdk.app.pay.payway;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.synodor.sdk.lib.common.callback.SDKPayCallBackUtil;
import com.synodor.sdk.lib.common.model.PayMetadata;

import java.util.Map;

/**
 * SDK内部的 pay支付方式
 *
 */
public class ToALiPay {
    /**
     * Tag passed to every SDKPayCallBackUtil call. action writes it, and handleMessage reads it
     * later on the handler's thread.
     */
    private String mListenerTag;
    /**
     * Message code for a payV2 result. handleMessage routes on msg.what, and any code other than
     * the two constants is reported through onFail.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates this
     * ToALiPay, so handleMessage runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only resultStatus decides the outcome. "9000" leads to onSuccess; any other
                    // value, including null, leads to onFail.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        SDKPayCallBackUtil.getInstance().onSuccess(mListenerTag);
                    } else {
                        SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // A successful auth result (status "9000" and result code "200") sends no
                    // callback. Only a failed one reaches onFail.
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 授权成功时不做处理
                    } else {
                        SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
                    }
                    break;
                }
                default:
                    SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
                    break;
            }
        }
    };

    /**
     * Returns at once, and the result arrives later through mHandler. The catch covers only
     * setting up and starting the thread; anything thrown inside the runnable happens on the
     * worker thread, outside this catch.
     */
    public void action(final Activity context, final PayMetadata payMetadata, String listenerTag) {
        try {
            this.mListenerTag = listenerTag;

            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(context);
                    String orderInfo = payMetadata.getBody();
                    // payV2 blocks until the Alipay flow ends and returns the result map that
                    // handleMessage unpacks.
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            SDKPayCallBackUtil.getInstance().onFail(listenerTag);
            e.printStackTrace();
        }
    }

}
