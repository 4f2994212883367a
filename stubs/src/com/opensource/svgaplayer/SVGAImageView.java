// Stand-in for the SVGA player's view (a renderer, not rebuilt): it keeps the video item it is given and
// shows one solid placeholder shape while it holds one; it draws no animation.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private SVGAVideoEntity mVideoItem;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        mVideoItem = videoItem;
        setImageDrawable(videoItem == null ? null : new ColorDrawable(0x80D4537E));
    }

    public void startAnimation() {
        // Only switches visibility; the library's view plays the item's frames.
        setVisibility(mVideoItem == null ? INVISIBLE : VISIBLE);
    }
}
