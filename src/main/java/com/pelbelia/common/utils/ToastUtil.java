/*
 * Shows a short toast through the application context; null or empty text shows nothing, so
 * callers may pass a server msg unchecked.
 */
package com.pelbelia.common.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.pelbelia.common.YMCommonAppContext;

public class ToastUtil {

    public static void show(String s) {
        if (!TextUtils.isEmpty(s)) {
            Toast.makeText(YMCommonAppContext.sInstance, s, Toast.LENGTH_SHORT).show();
        }
    }
}
