package com.okhttplib.callback;

import com.okhttplib.HttpInfo;

/**
 * Progress and result of an upload or download. The *Main methods run on the main thread, the
 * others on the worker thread doing the transfer.
 */
public class ProgressCallback {

    public void onProgressMain(int percent, long bytesWritten, long contentLength, boolean done) {
    }

    public void onProgressAsync(int percent, long bytesWritten, long contentLength, boolean done) {
    }

    public void onResponseMain(String filePath, HttpInfo info) {
    }

    public void onResponseSync(String filePath, HttpInfo info) {
    }
}
