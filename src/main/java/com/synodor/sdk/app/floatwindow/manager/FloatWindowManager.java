/*
 * Process-wide registry holding at most one presenter per class key, plus a flag recording that
 * the login path has run. Callers register presenters with setPersenter and look them up with
 * getPersenter. Replacing or destroying an entry dismisses the presenter it held.
 * loginToShowFloatWindow reaches the MiaoPersenter through this registry, shows its view without
 * the entry animation, and then lets the stored float message choose the animation that follows.
 */
package com.synodor.sdk.app.floatwindow.manager;

import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;

import com.synodor.sdk.app.floatwindow.interf.Persenter;
import com.synodor.sdk.app.floatwindow.miaoview.MiaoPersenter;
import com.synodor.sdk.app.floatwindow.miaoview.MiaoView;
import com.synodor.sdk.lib.common.config.UserInfoConfig;

import java.util.HashMap;

public class FloatWindowManager {

    //persenter集合
    private HashMap<Class, Persenter> persenters = new HashMap<>();
    /**
     * Created when the class loads, so getInstance always returns the same non-null object.
     */
    private static FloatWindowManager instance = new FloatWindowManager();
    private boolean hasEnterLogin;

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        return instance;
    }

    /**
     * Unchecked cast of the stored value; returns null when nothing is registered under cls.
     */
    public <T extends Persenter> T getPersenter(Class<T> cls) {
        return (T) persenters.get(cls);
    }

    /**
     * The old presenter is dismissed before its reference is replaced, which takes its window off
     * screen. Registering the same presenter a second time also dismisses it, leaving it
     * registered but detached.
     */
    public <T extends Persenter> void setPersenter(Class<T> cls, T persenter) {
        if (persenters.containsKey(cls)) {
            persenters.get(cls).dismiss();
        }
        persenters.put(cls, persenter);
    }

    /**
     * A key with no registered presenter is ignored.
     */
    public void destroy(Class cls) {
        if (persenters.containsKey(cls)) {
            persenters.get(cls).dismiss();
            persenters.remove(cls);
        }
    }

    public boolean isHasEnterLogin() {
        return hasEnterLogin;
    }

    public void setHasEnterLogin(boolean hasEnterLogin) {
        this.hasEnterLogin = hasEnterLogin;
    }

    /**
     * Shows the ball, resets it, then plays the stored message if one has text, otherwise docks it
     * left; hasEnterLogin is set even when no MiaoPersenter is registered.
     */
    public void loginToShowFloatWindow() {
        showFloatWindow();
        if (FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class) != null &&
                FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView() != null) {
            FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView().resetMiao();
            if (UserInfoConfig.getInstance().getFloatShowMsg() != null &&
                    !TextUtils.isEmpty(UserInfoConfig.getInstance().getFloatShowMsg().getText())) {
                if (FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class) != null &&
                        FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView() != null) {
                    FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView().messageAnim(true,
                            UserInfoConfig.getInstance().getFloatShowMsg() == null ? "" :
                                    UserInfoConfig.getInstance().getFloatShowMsg().getText());

                }
            } else {
                FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class)
                        .getView().actionEyeAndShrink(MiaoView.FLOAT_LEFT);
            }

        }
        hasEnterLogin = true;
    }

    /**
     * 显示浮窗小悬浮球
     */
    private void showFloatWindow() {
        // Returns early when there is no MiaoPersenter or view, or when the view is already
        // attached and visible. An attached view that is hidden still goes through show(false),
        // which sets its visibility again from the host's pause state.
        if (getInstance().getPersenter(MiaoPersenter.class) == null) return;
        MiaoView miaoView = getInstance().getPersenter(MiaoPersenter.class).getView();
        if (miaoView == null) return;
        if (ViewCompat.isAttachedToWindow(miaoView)) {
            if (miaoView.getVisibility() == View.VISIBLE)
                return;
        }
        // false skips show's FLOAT_NORMAL animation, leaving loginToShowFloatWindow to pick the
        // animation.
        getInstance().getPersenter(MiaoPersenter.class).show(false);
    }

}
