package com.synodor.sdk.app.uitl;

import android.view.View;

/**
 * Helpers for the view properties that the float window animations change.
 */
public class ViewHelper {

    /**
     * Puts a view back to its untransformed state: fully opaque, unscaled, not moved and not rotated.
     */
    public static void clear(View view) {
        // These are the identity values, so a reused view keeps nothing from an earlier animation.
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationX(0);
        view.setRotationY(0);
    }
}
