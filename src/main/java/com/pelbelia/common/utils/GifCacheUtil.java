/*
 * Downloads url once into the gif folder of the app cache under fileName and reuses that file on
 * later calls. The download runs on HttpClient's pool, and its result is posted to the main
 * thread.
 */
package com.pelbelia.common.utils;

import com.pelbelia.common.YMCommonAppContext;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.interfaces.CommonCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a file once into the cache folder under the given name, then hands on the cached file.
 */
public class GifCacheUtil {

    /** Calls back on the main thread with the file, or null when the download fails. */
    public static void getFile(String fileName, String url, CommonCallback<File> callback) {
        File dir = new File(YMCommonAppContext.sInstance.getCacheDir(), "gif");
        File file = new File(dir, fileName);
        // A cached file is handed over at once on the caller's thread, before getFile returns, and
        // is never refreshed.
        if (file.exists()) {
            callback.callback(file);
            return;
        }
        HttpClient.EXECUTOR.execute(() -> {
            // One temporary file per thread: two downloads of the same name at once must not share it.
            File tmp = new File(dir, fileName + "." + Thread.currentThread().getId() + ".tmp");
            dir.mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                L.e("download failed: " + url + " " + e);
                // A failed download removes its partial file, so done below comes out null.
                tmp.delete();
            }
            // Only a finished download is renamed to the final name, so the exists check above
            // never picks up a partial file.
            File done = tmp.exists() && tmp.renameTo(file) ? file : null;
            HttpClient.MAIN.post(() -> callback.callback(done));
        });
    }
}
