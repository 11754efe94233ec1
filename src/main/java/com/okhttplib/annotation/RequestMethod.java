/*
 * Declares int constants for HTTP methods, with @IntDef restricting annotated values to these four
 * at compile time.
 */
package com.okhttplib.annotation;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Using :okhttp方法
 */
@IntDef({
        // Values start at 1, so 0 never matches any method.
        RequestMethod.POST,
        RequestMethod.GET,
        RequestMethod.PUT,
        RequestMethod.DELETE
})
@Retention(RetentionPolicy.SOURCE)
public @interface RequestMethod {
    /**
     * POST
     */
    int POST = 1;

    /**
     * GET
     */
    int GET = 2;

    /**
     * PUT
     */
    int PUT = 3;

    /**
     * DELETE
     */
    int DELETE = 4;
}
