/*
 * Shows a short tip dialog with an icon and a line of text through one lazily created instance.
 * showDialog inflates the tips layout, lets initView pick the icon by type and set the text, then
 * shows it through DialogUtil. The dialog closes by itself after two seconds, or earlier when the
 * user taps its container.
 */
package com.synodor.sdk.lib.common.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.synodor.sdk.logiclibrary.R;

import com.synodor.sdk.app.uitl.ThemeUtil;
import com.synodor.sdk.lib.common.widget.DialogUtil;

/**
 * 提示Dialog
 */

public class TipsDialog {

    private static TipsDialog instance;

    public static final int TIPS_SUCCEED = 0;//成功
    public static final int TIPS_FAIL = 1;//失败
    public static final int TIPS_WARNING = 2;//警告

    private TipsDialog() {
    }

    public static TipsDialog getInstance() {
        if (null == instance) {
            instance = new TipsDialog();
        }
        return instance;
    }

    /**
     * Returns without showing anything for a null context or a finishing Activity, where showing a
     * window would fail.
     */
    public void showDialog(final Context context, int type, final String tips) {
        if (context == null) {
            return;
        }
        if(context instanceof Activity && ((Activity)context).isFinishing()){
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.synodor_tips_dialog, null);

        initView(view,type, tips);

        final DialogUtil mDialog = new DialogUtil(context, view);
        //2秒后自动消失
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mDialog && mDialog.isShowing()) {
                    try{
                        mDialog.dismiss();
                    }catch (Exception e){}
                }
            }
        },2000);

        // Errors from show are swallowed, so a failed show just leaves the timer to find the
        // dialog not showing.
        try{
            mDialog.show();
        }catch (Exception e){}

        RelativeLayout mContainer = view.findViewById(R.id.id_rl_container);
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

    }

    private void initView(View view,int type, String tips){
        TextView tipsText = view.findViewById(R.id.tv_tips);
        ImageView mTipsIcon = view.findViewById(R.id.img_tips_icon);
        ThemeUtil.setThemeColor(mTipsIcon);

        // Any type other than the three constants leaves the icon untouched; the text is set in
        // every case.
        switch (type){
            case TIPS_SUCCEED:
                mTipsIcon.setImageResource(R.drawable.synodor_succeed_tips_icon);
                break;
            case TIPS_FAIL:
                mTipsIcon.setImageResource(R.drawable.synodor_fail_tips_icon);
                break;
            case TIPS_WARNING:
                mTipsIcon.setImageResource(R.drawable.synodor_warning_tips_icon);
            default:
                break;
        }
        tipsText.setText(tips);
    }



}
