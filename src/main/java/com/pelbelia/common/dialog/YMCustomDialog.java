/*
 * A dialog sized and placed by its constructor arguments; width and height go straight into the
 * window params, so they take pixels or the MATCH_PARENT and WRAP_CONTENT constants.
 */
package com.pelbelia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * A plain dialog of the given size and gravity showing layoutRes; styleRes is its window animation.
 */
public class YMCustomDialog extends Dialog {

    public YMCustomDialog(Context context, int width, int height, int layoutRes, int styleRes, int gravity) {
        super(context);
        // Must come before setContentView, since Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(styleRes);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        window.setAttributes(params);
    }
}
