package com.okhttplib.interceptor;

import com.okhttplib.HttpInfo;

/**
 * Sees every successful result before the caller's callback does.
 */
public interface ResultInterceptor {
    HttpInfo intercept(HttpInfo info) throws Exception;
}
