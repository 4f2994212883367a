/*
 * Loads an avatar url into imageView with Glide, cropped to a circle; Glide ties the request to
 * the context's lifecycle.
 */
package com.pelbelia.common.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class YMImgLoader {

    public static void displayAvatar(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).circleCrop().into(imageView);
    }
}
