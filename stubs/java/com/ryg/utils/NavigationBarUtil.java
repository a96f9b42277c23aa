// Stand-in for the SDK shell's navigation bar helper.
package com.ryg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Window;

public class NavigationBarUtil {

    /**
     * The bar is taken as shown when the window's visible frame stops short of the real display by
     * at least the bar height: at the bottom in portrait, at the right in landscape.
     */
    public static boolean checkNavigationBarShow(Activity activity, Window window) {
        int navBarHeight = getNavBarHeight(activity);
        if (navBarHeight <= 0) {
            return false;
        }
        DisplayMetrics realMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        Rect frame = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        return realMetrics.heightPixels - frame.bottom >= navBarHeight
                || realMetrics.widthPixels - frame.right >= navBarHeight;
    }

    /**
     * The system's navigation_bar_height dimen in pixels, 0 when the system has none.
     */
    public static int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
