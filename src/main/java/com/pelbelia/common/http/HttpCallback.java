/*
 * HttpClient.get posts one of these per call; a non-zero code still arrives in onSuccess, so
 * callers must check code.
 */
package com.pelbelia.common.http;

/**
 * The answer to one API call, on the main thread: info holds the JSON text of each item.
 */
public abstract class HttpCallback {

    public abstract void onSuccess(int code, String msg, String[] info);

    /** The request failed: no answer came. */
    public void onError() {
    }
}
