// Stand-in for the SVGA player's size type (a renderer, not rebuilt).
package com.opensource.svgaplayer.utils;

public class SVGARect {

    private final double mWidth;
    private final double mHeight;

    public SVGARect(double width, double height) {
        mWidth = width;
        mHeight = height;
    }

    public double getWidth() {
        return mWidth;
    }

    public double getHeight() {
        return mHeight;
    }
}
