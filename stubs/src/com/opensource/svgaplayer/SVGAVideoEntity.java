// Stand-in for the SVGA player's decoded video (a renderer, not rebuilt): only its canvas size.
package com.opensource.svgaplayer;

import com.opensource.svgaplayer.utils.SVGARect;

public class SVGAVideoEntity {

    private final SVGARect mVideoSize;

    public SVGAVideoEntity(double width, double height) {
        mVideoSize = new SVGARect(width, height);
    }

    public SVGARect getVideoSize() {
        return mVideoSize;
    }
}
