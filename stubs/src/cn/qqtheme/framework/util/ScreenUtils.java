// Stand-in for AndroidPicker's ScreenUtils (no registry here serves it): the display's size in pixels.
package cn.qqtheme.framework.util;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int widthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int heightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
