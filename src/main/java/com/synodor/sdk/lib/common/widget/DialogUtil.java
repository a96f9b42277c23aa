package com.synodor.sdk.lib.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.synodor.sdk.logiclibrary.R;

/**
 * Dialog in the SDK's DialogStyle showing the given view.
 */
public class DialogUtil extends Dialog {

    public DialogUtil(Context context, View view) {
        // A Dialog's theme is fixed when it is built, so the style goes to super before the view
        // is set.
        super(context, R.style.DialogStyle);
        setContentView(view);
    }
}
