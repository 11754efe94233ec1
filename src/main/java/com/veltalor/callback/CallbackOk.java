package com.veltalor.callback;

import com.veltalor.HttpInfo;

import java.io.IOException;

/**
 * The result of an asynchronous request, delivered on the main thread.
 */
public interface CallbackOk {
    void onResponse(HttpInfo info) throws IOException;
}
