/*
 * Inflates the bottom bar layout into this LinearLayout and keeps its hide label and delete icon,
 * so a holder can read the label and switch the icon between enabled and disabled.
 */
package com.synodor.sdk.app.floatwindow.bottomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.synodor.sdk.logiclibrary.R;

public class FloatWindowBottom extends LinearLayout {
    private TextView mHideView;
    private ImageView iv_icon;
    private View mRootView;

    public FloatWindowBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatWindowBottom(Context context) {
        this(context, null);
    }

    private void init() {
        // Passing this as root attaches the inflated layout as children, so the returned view is
        // this layout itself and both lookups search inside it.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.synodor_float_window_bottom, this);
        mHideView = mRootView.findViewById(R.id.id_text_view_hide);
        iv_icon = mRootView.findViewById(R.id.iv_del);
    }

    public TextView getHideView() {
        return mHideView;
    }

    public void setEnable(boolean enable) {
        iv_icon.setEnabled(enable);
    }
}
