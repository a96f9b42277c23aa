/*
 * Puts a FloatWindowBottom into its own full-screen window through the activity's WindowManager
 * and keeps the window offsets it was last given. creat must run first, because it stores the view
 * and builds the layout parameters that show, the update methods and dismiss all use. show adds
 * the view only while it is detached, and dismiss removes it only while it is attached, so calling
 * either one twice does not add or remove the view twice.
 */
package com.synodor.sdk.app.floatwindow.bottomview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.WindowManager;

import com.synodor.sdk.app.floatwindow.interf.Persenter;

public class RemovePersenter implements Persenter {
    private Activity activity;
    private Application application;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private FloatWindowBottom mView;
    private int mX;
    private int mY;

    @Override
    public void hide() {
        mView.setVisibility(View.GONE);
    }

    /**
     * Returns this so that creating and configuring fit in one expression; FLAG_LAYOUT_NO_LIMITS
     * lets the full-screen window extend past the screen bounds.
     */
    public RemovePersenter creat(FloatWindowBottom mView, Activity activity) {
        this.mView = mView;
        this.activity = activity;
        this.application = activity.getApplication();
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.windowAnimations = 0;
        mLayoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        return this;

    }


    @Override
    public void show() {
        if (!ViewCompat.isAttachedToWindow(mView)) {
            // If addView throws, the error is only printed and the view stays detached, so a later
            // show tries to add it again.
            try {
                mWindowManager.addView(mView, mLayoutParams);
                mView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public FloatWindowBottom getView() {
        return mView;
    }

    @Override
    public void updateXY(int x, int y) {
        WindowManager.LayoutParams lp = mLayoutParams;
        // mX and mY mirror the last offsets sent, so getX and getY answer without reading the
        // layout parameters back.
        lp.x = mX = x;
        lp.y = mY = y;
        mWindowManager.updateViewLayout(mView, lp);
    }


    @Override
    public void updateX(int x) {
        WindowManager.LayoutParams lp = mLayoutParams;
        lp.x = mX = x;
        mWindowManager.updateViewLayout(mView, lp);
    }

    @Override
    public void updateY(int y) {
        WindowManager.LayoutParams lp = mLayoutParams;
        lp.y = mY = y;
        mWindowManager.updateViewLayout(mView, lp);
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
        // removeViewImmediate detaches the view at once instead of waiting for the next layout
        // pass.
        if (ViewCompat.isAttachedToWindow(mView))
            mWindowManager.removeViewImmediate(mView);
    }
}
