package com.okhttplib.callback;

import com.okhttplib.HttpInfo;

import java.io.IOException;

/**
 * The result of an asynchronous request, delivered on the main thread.
 */
public interface CallbackOk {
    void onResponse(HttpInfo info) throws IOException;
}
