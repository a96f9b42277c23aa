/*
 * Places a MiaoView in a small application panel window, lets the user drag it, and on release
 * keeps it on screen and slides it to the nearer side edge. creat must be called first, because it
 * stores the view, activity and callbacks, builds the window parameters and installs the touch
 * listener. show adds the window and registers a listener with FloatLifeCycleManager. That
 * listener's onHide and onBackToDesktop hide a visible ball, and its onShow restores the ball;
 * dismiss removes both the window and the listener. The touch handler, the update methods and the
 * snap animator all move the window through the shared mLayoutParams and keep mX and mY as its
 * current offset.
 */
package com.synodor.sdk.app.floatwindow.miaoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.synodor.sdk.app.dlproxy.bridge.FloatLifeCycleManager;
import com.synodor.sdk.app.floatwindow.interf.Persenter;
import com.synodor.sdk.lib.fixFloatWindow.LifecycleListener;
import com.synodor.sdk.lib.fixFloatWindow.Util;

public class MiaoPersenter implements Persenter {

    private Activity activity;
    private Application application;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private MiaoView mView;
    private int mX;
    private int mY;
    /**
     * Screen size is read once in initView; the release handler clamps and snaps against these
     * values.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Accelerate interpolator for the edge snap; the decelerate fallback in startAnimator only
     * applies if it becomes null.
     */
    private Interpolator mSnapInterpolator = new AccelerateInterpolator();
    /**
     * Holds the snap animation while it runs and is set back to null when it ends or is cancelled.
     */
    private ValueAnimator mAnimator;
    /**
     * Optional; every callback site checks it for null.
     */
    private OnEvent onEvent;
    private ShowLifecycleListener lifecycleListener;

    /**
     * The ball starts at the left edge, a fifth of the way down the screen: a height of 1920 gives
     * y = 384. With START|TOP gravity, x and y are offsets from the top-left corner.
     * FLAG_NOT_FOCUSABLE keeps key input with the host, and FLAG_NOT_TOUCH_MODAL passes touches
     * outside the ball to the windows behind it.
     */
    public MiaoPersenter creat(MiaoView mView, Activity activity, OnEvent onEvent) {
        this.mView = mView;
        this.activity = activity;
        this.onEvent = onEvent;
        this.application = activity.getApplication();
        lifecycleListener = new ShowLifecycleListener();
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        mX = 0;
        mLayoutParams.x = 0;
        mLayoutParams.y = mY = (int) (0.2 * Util.getScreenHeight(activity));
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.windowAnimations = 0;
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        initView();
        return this;
    }

    /**
     * isResoumStatus records that a lifecycle event, not hide, made the ball invisible, so onShow
     * restores only a ball that the lifecycle took away.
     */
    private class ShowLifecycleListener implements LifecycleListener {
        public boolean isResoumStatus = false;

        public void setResoumStatus(boolean resoumStatus) {
            isResoumStatus = resoumStatus;
        }

        @Override
        public void onShow() {
            Log.d("persenter", "onShow");
            if (isResoumStatus) {
                isResoumStatus = false;
                mView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHide() {
            Log.d("persenter", "onHide");
            // A ball that is detached or already hidden is left alone, so the flag stays unset and
            // onShow will not bring it back.
            if (ViewCompat.isAttachedToWindow(mView)) {
                if (mView.getVisibility() == View.VISIBLE) {
                    isResoumStatus = true;
                    mView.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onBackToDesktop() {
            if (ViewCompat.isAttachedToWindow(mView)) {
                if (mView.getVisibility() == View.VISIBLE) {
                    isResoumStatus = true;
                    mView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void show() {
        show(true);
    }

    /**
     * addView and the listener registration share one try block, so a failed addView also skips
     * the registration, and the error is only printed.
     */
    public void show(boolean needAnim) {
        Log.d("persenter", "show");
        if (!ViewCompat.isAttachedToWindow(mView)) {
            try {
                mWindowManager.addView(mView, mLayoutParams);
                FloatLifeCycleManager.getInstance(activity).addListener(lifecycleListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // While the host is paused, the ball is kept hidden with the resume flag set, so onShow
        // reveals it later. needAnim runs the FLOAT_NORMAL animation in either case.
        if (FloatLifeCycleManager.getInstance(activity).isHostPaused()) {
            lifecycleListener.setResoumStatus(true);
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
        }
        if (needAnim)
            mView.actionEyeAndShrink(MiaoView.FLOAT_NORMAL);
    }

    @Override
    public MiaoView getView() {
        return mView;
    }

    @Override
    public void hide() {
        // Clearing the flag first stops a later onShow from making the ball visible again.
        lifecycleListener.setResoumStatus(false);
        mView.setVisibility(View.GONE);
    }

    private void initView() {
        screenWidth = Util.getScreenWidth(application);
        screenHeight = Util.getScreenHeight(application);
        // Uses raw screen coordinates, because the window itself moves during the drag and
        // view-relative coordinates would shift under the finger.
        mView.setOnTouchListener(new View.OnTouchListener() {
            // lastX and lastY hold the previous event for the per-move deltas; downX and downY
            // hold the press point for the click test on release.
            float lastX, lastY;
            float changeX, changeY;
            int newX, newY;
            float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        // Stops a snap still in progress so it does not keep moving the window
                        // while the finger drags it.
                        cancelAnimator();
                        if (MiaoPersenter.this.onEvent != null) {
                            MiaoPersenter.this.onEvent.onActionDown(mView);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        changeX = event.getRawX() - lastX;
                        changeY = event.getRawY() - lastY;
                        // Adds the finger's movement since the last event to the stored offset.
                        // With mX at 100 and raw x going from 500 to 530, newX is 130; the int
                        // cast drops fractional pixels at each step.
                        newX = (int) (getX() + changeX);
                        newY = (int) (getY() + changeY);
                        updateXY(newX, newY);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        if (MiaoPersenter.this.onEvent != null) {
                            MiaoPersenter.this.onEvent.onActionMove(mView, newX, newY);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Clamps each axis into the screen: a 1080-pixel width and a 120-pixel
                        // view allow x from 0 to 960.
                        if (getY() < 0) {
                            updateY(0);
                        }
                        if (getX() < 0) {
                            updateX(0);
                        }
                        if (getX() > screenWidth - v.getWidth()) {
                            updateX(screenWidth - v.getWidth());
                        }
                        if (getY() > screenHeight - v.getHeight()) {
                            updateY(screenHeight - v.getHeight());
                        }
                        //回弹
                        int startX = getX();
                        // Total displacement since ACTION_DOWN. Under 5 pixels on both axes counts
                        // as a click, which is reported after onActionUp.
                        float moveX = event.getRawX() - downX;
                        float moveY = event.getRawY() - downY;
                        if (MiaoPersenter.this.onEvent != null) {
                            MiaoPersenter.this.onEvent.onActionUp(mView, moveX, moveY);
                        }
                        if (Math.abs(moveX) < 5 && Math.abs(moveY) < 5) {
                            if (MiaoPersenter.this.onEvent != null) {
                                MiaoPersenter.this.onEvent.onActionClick(mView);
                            }
                        }
                        int targetX;
                        // Snaps to the side that holds the view's centre, since 2*startX + width
                        // compares the centre with half the screen. With startX 500 and width 120,
                        // 1120 > 1080, so targetX is 960; startX 400 gives 920 and a target of 0.
                        if (2 * startX + v.getWidth() > screenWidth) {
                            targetX = screenWidth - v.getWidth();
                        } else
                            targetX = 0;
                        // The animator has no target object; it only produces int values from
                        // startX to targetX, which the update listener applies.
                        mAnimator = ObjectAnimator.ofInt(startX, targetX);
                        final int finalTargetX = targetX;
                        mAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (MiaoPersenter.this.onEvent != null) {
                                    MiaoPersenter.this.onEvent.AnimationEnd(mView, finalTargetX);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int x = (int) animation.getAnimatedValue();
                                // updateViewLayout throws for a view that is not attached to the
                                // window manager, so frames arriving after dismiss are skipped.
                                if (ViewCompat.isAttachedToWindow(mView))
                                    updateX(x);
                            }
                        });
                        startAnimator();

                        break;
                }
                // Returning false leaves each event unconsumed, so the view's own onTouchEvent
                // still receives it.
                return false;
            }
        });
    }

    private void startAnimator() {
        if (mSnapInterpolator == null)
            mSnapInterpolator = new DecelerateInterpolator();
        mAnimator.setInterpolator(mSnapInterpolator);
        // Added after the touch handler's listener, so AnimationEnd is delivered before the
        // listeners are dropped and mAnimator is set to null.
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator.removeAllUpdateListeners();
                mAnimator.removeAllListeners();
                mAnimator = null;
            }
        });
        mAnimator.setDuration(300).start();
    }

    private void cancelAnimator() {
        // Only a running animator is cancelled; cancelling runs the end listeners, which clear
        // mAnimator.
        if (mAnimator != null && mAnimator.isRunning()) mAnimator.cancel();
    }

    @Override
    public void updateXY(int x, int y) {
        // Writes the shared parameters and pushes them to the window manager at once, so the view
        // must be attached or updateViewLayout throws.
        WindowManager.LayoutParams lp = mLayoutParams;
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
        Log.e("FloatLifeCycleManager", "dismiss");
        // Removal is skipped for a detached view, but the lifecycle listener is unregistered even
        // then, so lifecycle events no longer change the ball's visibility.
        if (ViewCompat.isAttachedToWindow(mView))
            mWindowManager.removeViewImmediate(mView);
        try {
            FloatLifeCycleManager.getInstance(activity).removeListener(lifecycleListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callbacks from the touch handler: down, each move with the new offset, up with the total
     * displacement, a click, and the end of the edge snap with its target x.
     */
    public interface OnEvent {
        void AnimationEnd(MiaoView view, int x);

        void onActionMove(MiaoView view, int newX, int newY);

        void onActionUp(MiaoView v, float moveX, float moveY);

        void onActionDown(MiaoView v);

        void onActionClick(MiaoView v);
    }

}
