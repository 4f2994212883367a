/*
 * Copies a bundled asset into the app's files on first use and returns the copy's path, so the
 * sound can be played from a file path.
 */
package com.pelbelia.util;

import com.pelbelia.common.YMCommonAppContext;
import com.pelbelia.common.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The games' sounds, which ship as assets.
 */
public class GameSoundPool {

    /** Copies the asset into the app's files once and returns that file's path; null when it can't. */
    public static String copyAssetGetFilePath(String assetName) {
        File file = new File(YMCommonAppContext.sInstance.getFilesDir(), assetName);
        // An existing copy is reused as it is, without comparing it with the asset.
        if (!file.exists()) {
            try (InputStream in = YMCommonAppContext.sInstance.getAssets().open(assetName);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                L.e("copy asset failed: " + assetName + " " + e);
                // Removing the partial copy lets the next call try again instead of reusing a
                // broken file.
                file.delete();
                return null;
            }
        }
        return file.getAbsolutePath();
    }
}
