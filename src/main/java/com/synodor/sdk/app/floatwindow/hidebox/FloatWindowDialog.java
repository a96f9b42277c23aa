package com.synodor.sdk.app.floatwindow.hidebox;

import android.view.View;
import android.widget.ImageView;

import app.synodor.sdk.logiclibrary.R;

import com.synodor.sdk.app.floatwindow.manager.FloatWindowManager;
import com.synodor.sdk.app.floatwindow.miaoview.MiaoPersenter;
import com.synodor.sdk.lib.common.base.BaseFragment;
import com.synodor.sdk.lib.common.model.SharePreferenceConstant;
import com.ryg.utils.AppCacheSharedPreferences;

/**
 * Shown after the ball was dropped on the hide area: tells that it comes back when the phone is
 * turned face down. Cancel shows the ball again; confirm keeps it hidden and, with "don't remind
 * again" checked, stops this dialog from coming back.
 */
public class FloatWindowDialog extends BaseFragment {

    private ImageView mNoDisturbImage;
    /**
     * Starts unchecked each time the dialog is created; only confirm persists it.
     */
    private boolean noDisturb;

    public static FloatWindowDialog newInstance() {
        return new FloatWindowDialog();
    }

    @Override
    public int getLocalLayoutId() {
        return R.layout.synodor_float_window_dialog;
    }

    @Override
    public void init(View view) {
        mNoDisturbImage = view.findViewById(R.id.id_imageview_no_disturb);
        view.findViewById(R.id.id_ll_no_disturb).setOnClickListener(this);
        view.findViewById(R.id.id_text_view_cancel_button).setOnClickListener(this);
        view.findViewById(R.id.id_text_view_confirm_button).setOnClickListener(this);
        // Draws the box from the flag once the views are found.
        showNoDisturb();
    }

    private void showNoDisturb() {
        mNoDisturbImage.setImageResource(noDisturb ? R.drawable.synodor_float_window_dialog_checked_box
                : R.drawable.synodor_float_window_dialog_unchecked_box);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_ll_no_disturb:
                // Only the local flag changes; nothing is stored until confirm.
                noDisturb = !noDisturb;
                showNoDisturb();
                break;
            case R.id.id_text_view_cancel_button:
                // The service may have gone (logout) while the dialog was open.
                MiaoPersenter miaoPersenter = FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class);
                if (miaoPersenter != null) {
                    miaoPersenter.show();
                }
                finishPage();
                break;
            case R.id.id_text_view_confirm_button:
                // With the box unchecked nothing is written, so the preference keeps its current
                // value and the dialog can come again.
                if (noDisturb) {
                    // Read by PluginService before opening this dialog; absent means true.
                    AppCacheSharedPreferences.putCacheBoolean(SharePreferenceConstant.SYNODOR_FLOAT_IS_HINT, false);
                }
                finishPage();
                break;
            default:
                break;
        }
    }
}
