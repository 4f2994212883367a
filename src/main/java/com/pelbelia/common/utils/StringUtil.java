/*
 * Checks only the form, an optional minus then digits, and not the range: a plus sign or spaces
 * fail, while a twelve-digit string passes.
 */
package com.pelbelia.common.utils;

import android.text.TextUtils;

public class StringUtil {

    /** Whether s is a whole number, such as "7" or "-12". */
    public static boolean isInt(String s) {
        return !TextUtils.isEmpty(s) && s.matches("-?\\d+");
    }
}
