/*
 * Sends one API call on a shared worker pool, parses the JSON answer with fastjson and hands it to
 * the main thread, either as raw info strings to an HttpCallback (get) or as a mapped RxJava value
 * (observe). Both go through call(), which builds the query, adds the logged-in user unless a uid
 * is named, and turns any status other than 200 into an IOException. get leaves the code check to
 * the callback; observe turns a non-zero code into ApiException.
 */
package com.pelbelia.common.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.YMCommonAppConfig;
import com.pelbelia.common.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Calls the API at the server_url setting: GET {server_url}/api/{service}?uid&token&params, answered
 * with {"code", "msg", "info": [items]}.
 */
public final class HttpClient {

    /**
     * Shared with GifCacheUtil's downloads; a cached pool starts a new thread whenever none is
     * idle.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Every callback is posted here, so UI code never runs on a worker.
     */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** A refusal: the server's non-zero code with its msg. */
    public static class ApiException extends IOException {
        public final int code;

        ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private HttpClient() {
    }

    /** params are name, value pairs; a "uid" or "token" given here replaces the logged-in user's. */
    static JSONObject call(String service, Object... params) throws IOException {
        YMCommonAppConfig config = YMCommonAppConfig.getInstance();
        Uri.Builder builder = Uri.parse(config.getSetting("server_url") + "/api/" + service).buildUpon();
        boolean ownUser = true;
        // params must alternate name and value; an odd count reads past the end of the array and
        // throws.
        for (int i = 0; i < params.length; i += 2) {
            ownUser &= !"uid".equals(params[i]);
            // String.valueOf turns an int such as type 2 into "2"; the builder percent-encodes
            // names and values.
            builder.appendQueryParameter(String.valueOf(params[i]), String.valueOf(params[i + 1]));
        }
        if (ownUser) {
            builder.appendQueryParameter("uid", config.getUid()).appendQueryParameter("token", config.getToken());
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
        // A timeout throws an IOException, which get reports through onError.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + service);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // Text that is not JSON makes fastjson throw a runtime exception, which get's catch
            // also takes.
            return JSON.parseObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            // Runs on every exit, including the non-200 throw.
            conn.disconnect();
        }
    }

    /** Calls service on a worker thread and hands the answer, or the failure, to callback on the main thread. */
    public static void get(String service, HttpCallback callback, Object... params) {
        EXECUTOR.execute(() -> {
            try {
                JSONObject answer = call(service, params);
                // A missing info array gives zero items; each item is handed on as its JSON text
                // for the caller to parse, as MainHttpUtil does with UserBean.
                JSONArray info = answer.getJSONArray("info");
                String[] items = new String[info == null ? 0 : info.size()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = info.getString(i);
                }
                // getIntValue reads a missing code as 0, the same as success.
                MAIN.post(() -> callback.onSuccess(answer.getIntValue("code"), answer.getString("msg"), items));
            } catch (Exception e) {
                L.e(service + " failed: " + e);
                MAIN.post(callback::onError);
            }
        });
    }

    /** The mapped info of an accepted call, on the main thread; a refusal or failure goes to onError. */
    public static <T> Observable<T> observe(String service, Function<JSONArray, T> map, Object... params) {
        // fromCallable sends nothing until subscription, and each new subscriber sends the call
        // again.
        return Observable.fromCallable(() -> {
            JSONObject answer = call(service, params);
            if (answer.getIntValue("code") != 0) {
                // The server's msg becomes the exception message, which DefaultObserver shows as a
                // toast.
                throw new ApiException(answer.getIntValue("code"), answer.getString("msg"));
            }
            JSONArray info = answer.getJSONArray("info");
            // map never sees null: a missing info is passed as an empty array.
            return map.apply(info == null ? new JSONArray() : info);
        }).subscribeOn(Schedulers.from(EXECUTOR)).observeOn(AndroidSchedulers.mainThread());
    }
}
