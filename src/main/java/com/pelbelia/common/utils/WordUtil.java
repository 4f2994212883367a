/*
 * Resolves string resources through the application context; the args form formats like
 * String.format, so getString(res, 3) fills a %d.
 */
package com.pelbelia.common.utils;

import com.pelbelia.common.YMCommonAppContext;

public class WordUtil {

    public static String getString(int res) {
        return YMCommonAppContext.sInstance.getString(res);
    }

    public static String getString(int res, Object... args) {
        return YMCommonAppContext.sInstance.getString(res, args);
    }
}
