/*
 * Stores persistent cookies in a private SharedPreferences file, one entry per cookie. The key is
 * the cookie's scheme, domain and path, a bar, then its name; the value is the cookie's Set-Cookie
 * text. Loading splits each key back into a URL and rebuilds the cookie against it.
 */
package com.okhttplib.cookie.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in SharedPreferences: the key names the cookie's scheme, domain, path and name,
 * the value is the cookie in Set-Cookie form.
 */
public class SharedPrefsCookiePersistor implements CookiePersistor {

    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        this.sharedPreferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    private static String url(Cookie cookie) {
        // The secure flag picks the scheme, so a secure and a plain cookie with the same name and
        // path get separate entries.
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path();
    }

    private static String key(Cookie cookie) {
        return url(cookie) + "|" + cookie.name();
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            String key = entry.getKey();
            // The split is at the last bar, so the URL part stays whole. A key with no bar or with
            // a leading bar yields no URL and is skipped. Non-string values are skipped as well.
            int bar = key.lastIndexOf('|');
            HttpUrl url = bar > 0 ? HttpUrl.parse(key.substring(0, bar)) : null;
            if (url == null || !(entry.getValue() instanceof String)) {
                continue;
            }
            // Cookies whose text no longer parses against their URL are dropped.
            Cookie cookie = Cookie.parse(url, (String) entry.getValue());
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            // A cookie whose key already exists overwrites the older entry. apply writes the batch
            // to disk without blocking the caller.
            editor.putString(key(cookie), cookie.toString());
        }
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            // Keys are built the same way as in saveAll, so removal finds the saved entry.
            editor.remove(key(cookie));
        }
        editor.apply();
    }
}
