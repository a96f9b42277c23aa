/*
 * A ClickableSpan that holds a URL and a FragmentActivity and draws its text in a fixed yellow
 * with no underline; a click with an empty URL returns at once.
 */
package com.synodor.sdk.app.uitl;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoticeClickSpan extends ClickableSpan {

    private String url;
    private FragmentActivity activity;

    public NoticeClickSpan(String url, FragmentActivity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Runs first, so the two settings below replace the link colour and underline it applies.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#ffcc00"));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
    }
}
