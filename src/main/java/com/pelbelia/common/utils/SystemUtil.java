/*
 * Returns the default display's height in pixels; getMetrics may leave out system bar areas, so
 * this can be less than the full panel.
 */
package com.pelbelia.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class SystemUtil {

    public static int getWindowsPixelHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
