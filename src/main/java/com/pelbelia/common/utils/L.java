/*
 * Logs errors under one fixed tag, so all of the app's failure messages can be filtered together.
 */
package com.pelbelia.common.utils;

import android.util.Log;

public class L {

    private static final String TAG = "pelbelia";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
