/*
 * Places a PersonalView as a full-screen window over the host activity through its WindowManager,
 * and keeps the view's visibility in step with the host going to the background or returning.
 * creat must run first, because it sets the view, the activity, the layout params and the
 * lifecycle listener that every other method uses. show adds the view once and registers the
 * listener with FloatLifeCycleManager. The listener hides a visible view when the host leaves, and
 * brings it back on onShow only if its flag is set. hide clears that flag so the view stays
 * hidden, and dismiss removes the window and unregisters the listener.
 */
package com.synodor.sdk.app.floatwindow.personal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.WindowManager;

import com.synodor.sdk.app.dlproxy.bridge.FloatLifeCycleManager;
import com.synodor.sdk.app.floatwindow.interf.Persenter;
import com.synodor.sdk.lib.fixFloatWindow.LifecycleListener;

/**
 * 描述：个人中心悬浮窗Presenter
 */
public class DisplayPersenter implements Persenter {
    private PersonalView mView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Mirror the last coordinates written into mLayoutParams, so getX and getY return them without
     * asking the window manager.
     */
    private int mX, mY;
    private Application application;
    /**
     * Shared by show, hide and the lifecycle callbacks; its flag decides whether onShow makes the
     * view visible again.
     */
    private ShowLifecycleListener lifecycleListener;
    private Activity activity;

    /**
     * Every other method dereferences the fields set here, so this must be called before them; it
     * returns this so the call can be chained.
     */
    public DisplayPersenter creat(PersonalView view, Activity activity){
        this.mView=view;
        this.activity = activity;
        lifecycleListener = new ShowLifecycleListener();
        application = activity.getApplication();
        mWindowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams=new WindowManager.LayoutParams();
        mLayoutParams.width=WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height=WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.format= PixelFormat.RGBA_8888;
        mLayoutParams.windowAnimations = 0;
        // An application-range window type, so the view belongs to the activity's window rather
        // than being a system overlay.
        mLayoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to windows behind it, and
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        return this;
    }
    @Override
    public void show() {
        // Guards against adding the view twice. The listener is registered only when addView
        // succeeds, because an exception skips the registration line.
        if(!ViewCompat.isAttachedToWindow(mView)){
            try {
                mWindowManager.addView(mView,mLayoutParams);
                FloatLifeCycleManager.getInstance(activity).addListener(lifecycleListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // If the host is already paused, the view stays GONE with the flag set, so the next onShow
        // callback reveals it.
        boolean isHostPaused = FloatLifeCycleManager.getInstance(activity).isHostPaused();
        if (isHostPaused) {
            lifecycleListener.setResoumStatus(true);
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public PersonalView getView() {
        return mView;
    }

    @Override
    public void hide() {
        // Clearing the flag stops a later onShow from bringing the view back; only show can do
        // that now.
        lifecycleListener.setResoumStatus(false);
        mView.setVisibility(View.GONE);
    }

    @Override
    public void updateXY(int x, int y) {
        // The stored coordinates and the window position are kept in step before the layout
        // refresh.
        mX = x;
        mLayoutParams.x=x;
        mY = y;
        mLayoutParams.y=y;
        mWindowManager.updateViewLayout(mView, mLayoutParams);  //刷新显示
    }

    @Override
    public void updateX(int x) {
        // Moves the window horizontally only, and y keeps its last value in mLayoutParams. The
        // window manager rejects layout updates for a view it does not hold, so call this only
        // while the view is attached.
        mX = x;
        mLayoutParams.x=x;
        mWindowManager.updateViewLayout(mView, mLayoutParams);  //刷新显示
    }

    @Override
    public void updateY(int y) {
        mY = y;
        mLayoutParams.y=y;
        mWindowManager.updateViewLayout(mView, mLayoutParams);
    }

    @Override
    public int getX() {
        return mX;
    }

    @Override
    public int getY() {
        return mY;
    }

    @Override
    public void dismiss() {
        if(ViewCompat.isAttachedToWindow(mView)){
            // Removed synchronously, so the view is already detached when this method returns.
            mWindowManager.removeViewImmediate(mView);
        }

        try {
            // Runs even when the view was not attached, so a listener left over from an earlier
            // show is still cleared.
            FloatLifeCycleManager.getInstance(activity).removeListener(lifecycleListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ShowLifecycleListener implements LifecycleListener {
        public boolean isResoumStatus = false;

        public void setResoumStatus(boolean isResoumStatus) {
            this.isResoumStatus = isResoumStatus;
        }

        @Override
        public void onShow() {
            if (isResoumStatus) {
                isResoumStatus = false;
                mView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHide() {
            // Only an attached, visible view is hidden and flagged. A view already hidden by hide
            // keeps a false flag, so onShow leaves it hidden.
            if (ViewCompat.isAttachedToWindow(mView) && mView.getVisibility() == View.VISIBLE) {
                isResoumStatus = true;
                mView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBackToDesktop() {
            // Same rule as onHide, applied when the user returns to the home screen.
            if (ViewCompat.isAttachedToWindow(mView) && mView.getVisibility() == View.VISIBLE) {
                isResoumStatus = true;
                mView.setVisibility(View.GONE);
            }
        }
    }
}
