/*
 * Picks the viewer by how the url ends. svga files are fetched into the cache by GifCacheUtil,
 * keyed by the url's MD5, then decoded by SVGAParser and played; other urls go to Glide. Both
 * views are emptied first, so a new frame, an empty url or a failure never leaves the old picture
 * up.
 */
package com.pelbelia.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Shows an avatar frame or mount: "…svga" pictures play in the SVGA view, others load into the
 * image view, and an empty url clears both.
 */
public class LoadAvatarFrameUtil {

    /**
     * Holds no state; the single instance only serves calls.
     */
    private static final LoadAvatarFrameUtil sInstance = new LoadAvatarFrameUtil();

    public static LoadAvatarFrameUtil getInstance() {
        return sInstance;
    }

    /** mode is kept for the callers; both modes show the picture the same way. */
    public void loadSVGA(String url, SVGAImageView svgaImageView, ImageView imageView, Context context, int mode) {
        svgaImageView.setVideoItem(null);
        Glide.with(context).clear(imageView);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The check is case-sensitive and looks only at the end of the url.
        if (!url.endsWith("svga")) {
            Glide.with(context).load(url).into(imageView);
            return;
        }
        // The MD5 gives each url a fixed 32-character file name, so the same url reuses its
        // download; this callback runs at once on a cache hit and otherwise later on the main
        // thread.
        GifCacheUtil.getFile(MD5Util.getMD5(url), url, file -> {
            // A failed download leaves both views empty.
            if (file == null) {
                return;
            }
            try {
                new SVGAParser(context).decodeFromInputStream(new BufferedInputStream(new FileInputStream(file)),
                        file.getAbsolutePath(), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity videoItem) {
                                svgaImageView.setVideoItem(videoItem);
                                svgaImageView.startAnimation();
                            }

                            @Override
                            public void onError() {
                                L.e("svga parse failed: " + url);
                            }
                        }, true);
            } catch (IOException e) {
                // The cached file could not be opened; the views stay empty.
                L.e("svga open failed: " + e);
            }
        });
    }
}
