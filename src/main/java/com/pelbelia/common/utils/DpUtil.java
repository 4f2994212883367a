/*
 * Converts dp to pixels at the screen density, rounding half up: 10 dp at density 2.75 is 27.5 +
 * 0.5, cut to 28.
 */
package com.pelbelia.common.utils;

import com.pelbelia.common.YMCommonAppContext;

public class DpUtil {

    public static int dp2px(int dp) {
        float density = YMCommonAppContext.sInstance.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
