// Stand-in for the SVGA player's parser (a renderer, not rebuilt): it reads the whole stream and hands on
// an entity of the default canvas size; an empty or unreadable stream is an error.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        long size = 0;
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = inputStream.read(buffer)) > 0; ) {
                size += n;
            }
            if (closeInputStream) {
                inputStream.close();
            }
        } catch (IOException e) {
            size = 0;
        }
        // Answers at once on the caller's thread; the library decodes in the background and
        // answers on the main thread.
        if (size > 0) {
            callback.onComplete(new SVGAVideoEntity(750, 750));
        } else {
            callback.onError();
        }
    }
}
