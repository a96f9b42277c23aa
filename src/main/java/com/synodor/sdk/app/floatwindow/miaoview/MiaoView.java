/*
 * Shows the floating cat icon with a message bar beside it, and docks the icon half off whichever
 * screen edge it sits on. messageAnim(true, ...) widens the bar and fades in its text; its end
 * listener calls messageAnim(false, ...), whose collapse ends by calling actionEyeAndShrink. That
 * posts a delayed SHRINK_ANIM message, and the handler turns it into a left or right dock from the
 * presenter's X. Docking swaps in the hidden-brand icon, rotates it for the right edge, and calls
 * scroll, which either scrolls the content or moves the window through MiaoPersenter. resetMiao
 * and each new actionEyeAndShrink remove any pending SHRINK_ANIM, so only the latest request docks
 * the icon.
 */
package com.synodor.sdk.app.floatwindow.miaoview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.synodor.sdk.logiclibrary.R;

import com.synodor.sdk.app.floatwindow.manager.FloatWindowManager;
import com.synodor.sdk.app.floatwindow.personal.DisplayPersenter;
import com.synodor.sdk.app.uitl.ViewHelper;
import com.synodor.sdk.lib.common.config.Config;
import com.synodor.sdk.lib.common.config.SystemConfig;
import com.synodor.sdk.lib.common.config.UserInfoConfig;
import com.synodor.sdk.lib.common.util.PxUtil;
import com.synodor.sdk.lib.common.util.ServerResourceManager;
import com.synodor.sdk.lib.fixFloatWindow.Util;
import com.ryg.sdk.SynoDorManager;
import com.ryg.utils.NavigationBarUtil;

/**
 * Holds the icon, its container and the message bar it animates, plus the latest animators, which
 * messageAnim cancels before starting new ones.
 */
public class MiaoView extends LinearLayout {
    private final TextView tv_warring_message;
    private final RelativeLayout rl_content;
    private AnimatorSet animSet;
    private ValueAnimator mAnimator;
    /**
     * Dock states carried in arg1 of a SHRINK_ANIM message; FLOAT_NORMAL means the side is not
     * known yet and is worked out from the presenter's X.
     */
    public static final int FLOAT_NORMAL = 0, FLOAT_LEFT = 1, FLOAT_RIGHT = 2;
    private final int SHRINK_ANIM = 2;
    private final RelativeLayout rl_warring_message;
    private final ImageView mImageView;
    private final RelativeLayout mCatContainer;
    /**
     * Target width of the expanded message bar in pixels: 140dp from the constructor until a
     * non-empty message replaces it with the text's measured width plus 50dp.
     */
    private int openWidth;

    /**
     * Runs the delayed docking step; only SHRINK_ANIM messages are acted on, and each dock loads
     * the hidden-brand icon, falling back to the bundled cat drawable when no server icon is
     * configured.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == SHRINK_ANIM) {
                switch (msg.arg1) {
                    case FLOAT_RIGHT:        //悬浮位于右边
                        miaoViewDefaultState();
                        if (TextUtils.isEmpty(Config.getOldBrandHideIcon())) {
                            mImageView.setImageResource(R.drawable.synodor_float_window_cat_activated_default);
                        } else {
                            ServerResourceManager.getInstance().loadBitmaps(mImageView, Config.getOldBrandHideIcon(), true, null, R.drawable.synodor_float_window_cat_activated_default);
                        }
                        // For the right edge the icon turns 90 degrees and its container -90, and
                        // scroll gets half the view width; with a width of 120 px that is
                        // scroll(60), i.e. scrollTo(-60, 0) when the window is not moved instead,
                        // pushing half the view past the right edge.
                        mImageView.setRotation(90);
                        mCatContainer.setRotation(-90);
                        scroll(getWidth() / 2);
                        break;
                    case FLOAT_LEFT:        //悬浮位于左边
                        miaoViewDefaultState();
                        if (TextUtils.isEmpty(Config.getOldBrandHideIcon())) {
                            mImageView.setImageResource(R.drawable.synodor_float_window_cat_activated_default);
                        } else {
                            ServerResourceManager.getInstance().loadBitmaps(mImageView, Config.getOldBrandHideIcon(), true, null, R.drawable.synodor_float_window_cat_activated_default);
                        }
                        mImageView.setRotation(0);
                        mCatContainer.setRotation(0);
                        // A negative half width, e.g. -60 for a 120 px view, becomes scrollTo(60,
                        // 0), so half the view slides out past the left edge.
                        scroll(0 - getWidth() / 2);
                        break;
                    case FLOAT_NORMAL:      //正常创建
                        Message temp = Message.obtain();
                        temp.what = SHRINK_ANIM;
                        // With no MiaoPersenter registered the side cannot be read, so no
                        // follow-up message is sent and the icon stays undocked.
                        if (FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class) == null) return;
                        // Only an X above 0 counts as the right edge, so X exactly 0 (as set by
                        // resetArea) docks left. The follow-up is sent with no delay, since the
                        // 600 ms wait was already spent on this message.
                        if (FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getX() > 0) {
                            temp.arg1 = FLOAT_RIGHT;
                        } else {
                            temp.arg1 = FLOAT_LEFT;
                        }
                        mHandler.sendMessage(temp);
                        break;
                    default:
                        miaoViewDefaultState();
                        break;
                }
            }
        }
    };

    /**
     * Puts the icon upright with the hidden-brand image and no scroll; scroll(0) takes the
     * scrollTo path on every device branch, but a window earlier moved with updateX is not moved
     * back here.
     */
    private void miaoViewDefaultState() {
        if (TextUtils.isEmpty(Config.getOldBrandHideIcon())) {
            mImageView.setImageResource(R.drawable.synodor_float_window_cat_activated_default);
        } else {
            ServerResourceManager.getInstance().loadBitmaps(mImageView, Config.getOldBrandHideIcon(), true, null, R.drawable.synodor_float_window_cat_activated_default);
        }
        mImageView.setRotation(0);
        mCatContainer.setRotation(0);
        scroll(0);
    }

    /**
     * Does nothing unless attached. Zero or negative offsets always become scrollTo(-offset, 0);
     * positive offsets either scroll the same way or, when a navigation bar shows on models
     * outside the first list, reposition the window through the presenter.
     */
    public void scroll(int offset) {
        if (ViewCompat.isAttachedToWindow(this)) {
            MiaoPersenter miaoPersenter = FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class);
            String deviceModel = Build.MODEL + "";
            // Both navigation-bar values come from the activity held by SynoDorManager and are
            // read on every call, before any model check.
            boolean hasNavBar = NavigationBarUtil.checkNavigationBarShow(SynoDorManager.getInstance().getActivity(), SynoDorManager.getInstance().getActivity().getWindow());
            int navBarHeight = NavigationBarUtil.getNavBarHeight(SynoDorManager.getInstance().getActivity());
            // On these models the navigation bar is not considered and every offset is applied as
            // a content scroll.
            if (deviceModel.contains("SNE-AL00") || deviceModel.contains("JSN-AL00") || deviceModel.contains("COR-AL10") || deviceModel.contains("CLT-AL00") || deviceModel.contains("EML-AL00")) {
                scrollTo(0 - offset, 0);
            } else if (!deviceModel.contains("vivo X21") && !deviceModel.contains("V1813T")) {
                if (offset <= 0) {
                    scrollTo(0 - offset, 0);
                } else {
                    // With a navigation bar showing, a positive (right-edge) shift moves the
                    // window itself through the presenter instead of scrolling the content: it is
                    // placed at the right edge shifted by the amount, less the bar height, so a
                    // repeated dock puts it at the same place.
                    if (hasNavBar) {
                        // With a 1080 px screen, a 120 px view, offset 60 and a 126 px bar, X
                        // becomes 1080 - 120 + 60 - 126 = 894.
                        miaoPersenter.updateX(Util.getScreenWidth(getContext()) - miaoPersenter.getView().getWidth() + offset - navBarHeight);
                    } else {
                        scrollTo(0 - offset, 0);
                    }
                }
            } else {
                if (offset <= 0) {
                    scrollTo(0 - offset, 0);
                } else {
                    if (hasNavBar) {
                        // Here the offset is dropped: the window sits flush with the right edge
                        // less the bar height, e.g. 1080 - 120 - 126 = 834, so the whole view
                        // stays within the screen width.
                        miaoPersenter.updateX(Util.getScreenWidth(getContext()) - miaoPersenter.getView().getWidth() - navBarHeight);
                    } else {
                        scrollTo(0 - offset, 0);
                    }
                }
            }
        }
    }

    /**
     * Restores the full icon at once, then schedules the dock 600 ms later; removing pending
     * SHRINK_ANIM first means repeated calls restart the wait instead of stacking docks.
     */
    public void actionEyeAndShrink(int floatState) {
        resetMiao();
        mHandler.removeMessages(SHRINK_ANIM);
        Message msg = Message.obtain();
        msg.what = SHRINK_ANIM;
        msg.arg1 = floatState;
        mHandler.sendMessageDelayed(msg, 600);
    }

    /**
     * Cancels any pending dock and shows the normal brand icon rather than the hidden one used
     * while docked, then passes the icon and its container to ViewHelper.clear.
     */
    public void resetMiao() {
        mHandler.removeMessages(SHRINK_ANIM);
        if (TextUtils.isEmpty(Config.getOldBrandIcon())) {
            mImageView.setImageResource(R.drawable.synodor_float_window_cat_activated_default);
        } else {
            ServerResourceManager.getInstance().loadBitmaps(mImageView, Config.getOldBrandIcon(), true, null, R.drawable.synodor_float_window_cat_activated_default);
        }
        ViewHelper.clear(mImageView);
        ViewHelper.clear(mCatContainer);
    }

    /**
     * Moves the window to X 0 and to a fifth of the screen height, e.g. Y 384 on a 1920 px screen;
     * it expects a MiaoPersenter to be registered.
     */
    public void resetArea() {
        int screenHeight = Util.getScreenHeight(getContext());
        FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).updateX(0);
        FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).updateY((int) (screenHeight * 0.2));
    }

    /**
     * Inflates the layout into this view and shows the normal brand icon at once; openWidth starts
     * at 140dp until messageAnim measures a message.
     */
    public MiaoView(Context context) {
        super(context);

        View rootView = LayoutInflater.from(context).inflate(R.layout.synodor_float_small_window, this);
        rl_warring_message = rootView.findViewById(R.id.rl_warring_message);
        mImageView = rootView.findViewById(R.id.id_image_gc_icon);
        if (TextUtils.isEmpty(Config.getOldBrandIcon())) {
            mImageView.setImageResource(R.drawable.synodor_float_window_cat_activated_default);
        } else {
            ServerResourceManager.getInstance().loadBitmaps(mImageView, Config.getOldBrandIcon(), true, null, R.drawable.synodor_float_window_cat_activated_default);
        }
        mCatContainer = rootView.findViewById(R.id.id_cat_container);
        tv_warring_message = rootView.findViewById(R.id.tv_warring_message);
        rl_content = findViewById(R.id.rl_content);
        // Tapping the bar opens the message's own URL in the display window, or the person URL
        // when the message or its URL is empty, then shows that window and plays its opening
        // animation.
        rl_warring_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = UserInfoConfig.getInstance().getFloatShowMsg() == null ? "" : UserInfoConfig.getInstance().getFloatShowMsg().getUrl();
                if (TextUtils.isEmpty(url)) {
                    url = SystemConfig.getInstance().getPersonUrl();
                }
                FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).getView().loadUrl(url);
                FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).show();
                FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).getView().openAnimation();
            }
        });
        openWidth = PxUtil.convertDIP2PX(getContext(), 140);
    }

    /**
     * Shows or removes the icon's container; GONE also takes it out of layout, unlike INVISIBLE.
     */
    public void setRedPointState(boolean isShow) {
        if (isShow) {
            mCatContainer.setVisibility(View.VISIBLE);
        } else {
            mCatContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Measures with no width bound, so the result is the width the current text wants rather than
     * what the layout allows; it must run after setText to see the new message.
     */
    private int getTextWidth(TextView view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }

    //展开文字，然后收起文字，最后图片收缩
    public void messageAnim(boolean open, String msg) {
        // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
        // would otherwise chain into the collapse or the dock.
        if (animSet != null) {
            animSet.removeAllListeners();
            animSet.cancel();
        }
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        rl_warring_message.setVisibility(VISIBLE);
        tv_warring_message.setText(msg);
        // An empty or null message keeps the previous openWidth. Example: text measuring 200 px
        // plus 50dp at 3x density (150 px) gives openWidth 350.
        if (!TextUtils.isEmpty(msg) && msg.length() > 0) {
            openWidth = getTextWidth(tv_warring_message) + PxUtil.convertDIP2PX(getContext(), 50);
        }
        if (open) {
            ViewGroup.LayoutParams lp = rl_content.getLayoutParams();
            lp.width = openWidth;
            // The expand animator is a local, not the field mAnimator, so the field still holds
            // the collapse animator from any earlier call, and only that one is cancelled at the
            // top of the next call.
            final ValueAnimator expandAnimator = ValueAnimator.ofInt(mImageView.getWidth(), openWidth);
            final ValueAnimator textAnimator = ValueAnimator.ofInt(mImageView.getWidth(), openWidth);
            textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatorValue = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = tv_warring_message.getLayoutParams();
                    lp.width = animatorValue;
                    tv_warring_message.setLayoutParams(lp);

                    // The text stays invisible for the first half of the widening and fades in
                    // over the second: with openWidth 350, half is 175, so a value of 262 gives
                    // alpha 87/175, about 0.5.
                    if (animatorValue > openWidth / 2) {
                        tv_warring_message.setAlpha((float) (animatorValue - openWidth / 2) / (openWidth / 2));
                    } else {
                        tv_warring_message.setAlpha(0f);
                    }
                }
            });
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatorValue = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = rl_warring_message.getLayoutParams();
                    lp.width = animatorValue;
                    rl_warring_message.setLayoutParams(lp);
                }
            });
            // The text animator decelerates and starts 50 ms after the bar's, so the text trails
            // the bar's width.
            textAnimator.setInterpolator(new DecelerateInterpolator());
            textAnimator.setStartDelay(50);
            expandAnimator.setDuration(350);
            textAnimator.setDuration(350);
            animSet = new AnimatorSet();
            // The set waits 500 ms, then both 350 ms animators run together.
            animSet.setStartDelay(500);
            animSet.play(expandAnimator).with(textAnimator);
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // At start the pending dock is cancelled and the full icon restored, and the
                    // bar is set to width 0 and made visible before the first update sets it to
                    // the icon width.
                    resetMiao();
                    ViewGroup.LayoutParams lp = rl_warring_message.getLayoutParams();
                    //宽度为0
                    lp.width = 0;
                    rl_warring_message.setLayoutParams(lp);
                    rl_warring_message.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The collapse takes the message currently held in UserInfoConfig, not the msg
                    // passed in, so the text and openWidth are refreshed from it.
                    String msg = UserInfoConfig.getInstance().getFloatShowMsg() == null
                            ? "" : UserInfoConfig.getInstance().getFloatShowMsg().getText();
                    messageAnim(false, msg);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animSet.start();
        } else {
            // The collapse runs from openWidth back to the icon width over 350 ms after a 1500 ms
            // hold, so the message stays fully open for about 1.5 s.
            mAnimator = ValueAnimator.ofInt(openWidth, mImageView.getWidth());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatorValue = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = rl_warring_message.getLayoutParams();
                    lp.width = animatorValue;
                    rl_warring_message.setLayoutParams(lp);
                }
            });
            mAnimator.setDuration(350);
            mAnimator.setStartDelay(1500);
            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Once collapsed the bar is hidden, the content width is set to the icon width
                    // plus 10dp, and the dock starts with FLOAT_NORMAL so the handler picks the
                    // edge.
                    rl_warring_message.setVisibility(GONE);
                    ViewGroup.LayoutParams lp = rl_content.getLayoutParams();
                    lp.width = mImageView.getWidth() + PxUtil.convertDIP2PX(getContext(), 10);
                    actionEyeAndShrink(FLOAT_NORMAL);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            mAnimator.start();
        }
    }
}
