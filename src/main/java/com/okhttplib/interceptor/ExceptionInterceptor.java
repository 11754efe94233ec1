package com.okhttplib.interceptor;

import com.okhttplib.HttpInfo;

/**
 * Sees every failed result before the caller's callback does.
 */
public interface ExceptionInterceptor {
    HttpInfo intercept(HttpInfo info) throws Exception;
}
