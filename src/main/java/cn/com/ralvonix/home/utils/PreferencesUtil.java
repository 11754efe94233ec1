package cn.com.ralvonix.home.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file. A value keeps its type: it is read back as
 * the type of the default given (String, Integer, Long, Float or Boolean).
 */
public class PreferencesUtil {

    private static final String NAME = "ralvonix_home";

    private static SharedPreferences getShared(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Object getPreferences(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getShared(context);
        try {
            if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            }
            return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        } catch (ClassCastException e) {
            // The key holds a value of another type: the default stands in for it.
            return defaultValue;
        }
    }

    public static void setPreferences(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getShared(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
