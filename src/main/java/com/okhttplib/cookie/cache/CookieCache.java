package com.okhttplib.cookie.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * The cookies kept in memory.
 */
public interface CookieCache extends Iterable<Cookie> {

    /**
     * Adds the cookies, each replacing a kept one of the same name, domain and path.
     */
    void addAll(Collection<Cookie> cookies);
}
