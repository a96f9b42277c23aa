/*
 * Handles a forced logout by clearing the saved token, destroying both floating windows and
 * resetting the timer. It then either tells the game through its init listener or starts a fresh
 * SDK login.
 */
package com.synodor.sdk.lib.common.callback;

import com.synodor.sdk.app.floatwindow.manager.FloatWindowManager;
import com.synodor.sdk.app.floatwindow.miaoview.MiaoPersenter;
import com.synodor.sdk.app.floatwindow.personal.DisplayPersenter;
import com.synodor.sdk.app.uitl.TimerUtil;
import com.synodor.sdk.lib.common.config.Config;
import com.ryg.sdk.SynoDorManager;

/**
 * SDK登出处理
 */

public class SDKLogoutCallBackUtil {

    /**
     * 游戏被强制掉线的方法
     * 清空token，通知CP登出或重新登录
     */
    public static void cancelLogin(boolean isNotifyCp){

        Config.saveToken("");//清空Token
        FloatWindowManager.getInstance().destroy(MiaoPersenter.class);
        FloatWindowManager.getInstance().destroy(DisplayPersenter.class);
        TimerUtil.getInstance().resetTimer();

        // True notifies the game only if an init listener exists; false skips the game and
        // relaunches the SDK login on the stored activity.
        if(isNotifyCp){
            if(SynoDorManager.getInstance().getInitListener()!=null){
                SynoDorManager.getInstance().getInitListener().onLogout();
            }
        }else{
            //重新调用SDK登录
            SynoDorManager.getInstance().login(SynoDorManager.getInstance().getActivity());
        }

    }

}
