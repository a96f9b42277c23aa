/*
 * A full-screen panel: a RelativeLayout holding a clickable FrameLayout, which holds a BaseWebView
 * loading the personal-center URL from SystemConfig. While attached, it listens for network
 * changes and activity results. Network state decides whether the web view's offline view is
 * shown. Back presses walk the web history first; on the first page they play endAnimation. When
 * that animation ends, the DisplayPersenter window is dismissed and the MiaoPersenter view is
 * shown. openAnimation dismisses the MiaoPersenter view as the panel slides in, and the slide
 * direction depends on whether Config reports a landscape orientation.
 */
package com.synodor.sdk.app.floatwindow.personal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.synodor.sdk.app.floatwindow.manager.FloatWindowManager;
import com.synodor.sdk.app.floatwindow.miaoview.MiaoPersenter;
import com.synodor.sdk.app.personal.interf.GCActivityResult;
import com.synodor.sdk.app.personal.interf.GCActivityResultInterf;
import com.synodor.sdk.app.webview.BaseWebView;
import com.synodor.sdk.app.webview.WebPageInfo;
import com.synodor.sdk.lib.common.callback.NetWorkReceiver;
import com.synodor.sdk.lib.common.config.Config;
import com.synodor.sdk.lib.common.config.SystemConfig;
import com.synodor.sdk.lib.common.util.PhoneUtils;

/**
 * 描述：个人中心悬浮窗view
 */
public class PersonalView extends RelativeLayout  implements GCActivityResultInterf, NetWorkReceiver.NetWorkListener {
    /**
     * Only the (Context, Activity) constructor sets context and mAct, and initView needs both.
     */
    private Context context;
    private FrameLayout mContainerView;
    BaseWebView mBaseWebView;
    public Activity mAct;

    /**
     * Builds the whole view tree at once, so the web view exists before the view is first
     * attached.
     */
    public PersonalView(Context context, Activity mAct) {
        super(context);
        this.context = context;
        this.mAct = mAct;
        onCreate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Network listening and activity results are paired with attachment, so a detached view
        // gets no callbacks and neither the receiver nor the result list holds a reference to it
        // after removal.
        NetWorkReceiver.getInstance().removeNetWorkListener(this);
        GCActivityResult.getInstance().destoryGCActivityResult(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NetWorkReceiver.getInstance().addNetWorkListener(this);
        GCActivityResult.getInstance().addGCActivityResult(this);
    }

    /**
     * These constructors do not call onCreate, so they build no container and no web view.
     */
    public PersonalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onCreate(){
        initView();

    }

    private void initView(){
        mContainerView = new FrameLayout(context);
        // Clickable, so touches inside the panel are consumed by the container and are not passed
        // on.
        mContainerView.setClickable(true);
        RelativeLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainerView.setLayoutParams(lp);

        this.addView(mContainerView);

        WebPageInfo webPageInfo = new WebPageInfo();
        webPageInfo.setUrl(SystemConfig.getInstance().getPersonUrl());
        webPageInfo.setHasFloatView(true);
        mBaseWebView = new BaseWebView(context, mAct, webPageInfo);
        // The page asks to close through a bridge call named web_closeWindow; any other method
        // name is ignored here.
        mBaseWebView.setHandleDataInterf(new BaseWebView.HandleDataInterf() {
            @Override
            public void HandleData(String methodName) {
                if(TextUtils.equals("web_closeWindow", methodName)){
                    // 执行关闭动画
                    endAnimation();
                }
            }
        });
        // The web view may have no offline view, so the check guards the visibility calls.
        if (mBaseWebView.getNetView() != null) {
            int netType = PhoneUtils.getNetWorkType();
            // No connection shows the web view's offline view; onNetWorkChanged uses the same
            // rule.
            if (netType == PhoneUtils.NETWORKTYPE_INVALID) {
                mBaseWebView.getNetView().setVisibility(View.VISIBLE);
            } else {
                mBaseWebView.getNetView().setVisibility(View.GONE);
            }
        }
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainerView.addView(mBaseWebView, layoutParams);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on key release, so each back press is handled once; down events go straight to
        // super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Web history is consumed first; only with no page to go back to does back close the
            // panel.
            if(mBaseWebView.canBack()){
                mBaseWebView.goBack();
                return true;
            } else { // 首页返回

                // Checks the view held by the registered DisplayPersenter, so the close runs only
                // while that window is attached and visible. Otherwise the event falls through to
                // super.
                if (ViewCompat.isAttachedToWindow(FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).getView())
                        && FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).getView().getVisibility() == View.VISIBLE) {
                    endAnimation();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void loadUrl(String url){
        mBaseWebView.loadUrl(url);
    }

    /**
     * 调用系统组件回到此方法
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only once initView has built the web view.
        if (mBaseWebView != null){
            mBaseWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * In portrait, slides up from one view height below (for example, translationY from 1920 to 0
     * for a 1920 px view); in landscape, slides in from the left. The container fades from 0 to 1
     * in the same 300 ms. The distance comes from getHeight and getWidth, so an unmeasured view of
     * size 0 only fades.
     */
    public void openAnimation(){
        ObjectAnimator openAnim;
        // 启动动画
        if(Config.getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && Config.getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
            openAnim = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0);
        } else {
            openAnim = ObjectAnimator.ofFloat(this, "translationX",  -getWidth(),0);
        }
        ObjectAnimator  openAlpha = ObjectAnimator.ofFloat(mContainerView, "alpha", 0f,1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.play(openAnim).with(openAlpha);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // 关闭秒懂
                FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).dismiss();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * Reverse of openAnimation: slides down by the view height, or left by its width in landscape,
     * while fading from 1 to 0 over 300 ms.
     */
    public void endAnimation(){
        ObjectAnimator endAnim;
        // 关闭动画
        if(Config.getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && Config.getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
            endAnim = ObjectAnimator.ofFloat(this, "translationY", 0, getHeight());
        } else {
            endAnim = ObjectAnimator.ofFloat(this, "translationX",  0,-getWidth());
        }
        ObjectAnimator  endAlpha = ObjectAnimator.ofFloat(mContainerView, "alpha", 1f,0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.play(endAnim).with(endAlpha);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The window is dismissed only after the slide finishes, so the exit stays
                // visible. Then the MiaoPersenter view is shown in its place.
                Log.e("FloatLifeCycleManager", "onAnimationEnd");
                FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).dismiss();
                FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).show();
                Log.e("MiaoView", "1");
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * Detaching from the window does not call this; the web view is destroyed only when this
     * method runs.
     */
    public void destoryView(){
        if(mBaseWebView!=null){
            mBaseWebView.destoryWebview();
        }
    }

    @Override
    public void onNetWorkChanged(int networkType) {
        // Called by NetWorkReceiver only while attached. It uses the same offline-view rule as
        // initView.
        if (mBaseWebView != null && mBaseWebView.getNetView() != null) {
            if (networkType == PhoneUtils.NETWORKTYPE_INVALID) {
                mBaseWebView.getNetView().setVisibility(View.VISIBLE);
            } else {
                mBaseWebView.getNetView().setVisibility(View.GONE);
            }
        }
    }
}
