/*
 * Tints image views and colours text views with the configured theme colour, falling back to a
 * fixed colour when that fails, and greys out disabled long buttons.
 */
package com.synodor.sdk.app.uitl;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synodor.sdk.lib.common.config.Config;

public class ThemeUtil {

    public static void setThemeColor(View view) {
        if (view == null) {
            return;
        }
        try {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(Color.parseColor(Config.getThemeColor()));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.parseColor(Config.getThemeColor()));
            }
        } catch (Exception e) {
            // Reached when reading or parsing the theme colour throws, for example on a string
            // Color.parseColor cannot read; a view that is neither ImageView nor TextView stays
            // unchanged in both branches.
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(Color.parseColor("#F67B29"));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.parseColor("#F67B29"));
            }
        }
    }

    /**
     * Sets the enabled state first, then the tint: enabled buttons take the theme colour and
     * disabled ones a fixed grey.
     */
    public static void setLongBtnState(ImageView imageView, boolean enabled) {
        if (enabled) {
            imageView.setEnabled(true);
            setThemeColor(imageView);
        } else {
            imageView.setEnabled(false);
            imageView.setColorFilter(Color.parseColor("#999999"));
        }
    }

}
