/*
 * Width and height come from the given context's display metrics, so they follow its current
 * configuration. The status bar height comes from the framework's own resources.
 */
package com.dorrira.app.module_forum.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen and status bar sizes in pixels.
 */
public class ScreenUtils {

    /**
     * Reads the system dimension, so it needs no context. 0 when the system has none.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks the dimension up by name in the android package, since its id is not part of the
        // public API.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
