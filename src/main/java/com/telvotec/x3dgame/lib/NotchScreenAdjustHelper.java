package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Notch (display cutout) queries, API 28+; older devices have none.
 */
public class NotchScreenAdjustHelper {

    private static DisplayCutout getCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets != null) {
            return insets.getDisplayCutout();
        }
        // Before the view is attached there are no insets; the display knows its cutout from API 29.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? activity.getWindowManager().getDefaultDisplay().getCutout() : null;
    }

    public static boolean hasNotchScreen(Activity activity) {
        return getCutout(activity) != null;
    }

    /** The cutout's safe inset top in pixels, 0 when there is none. */
    public static int getNotchSize(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
