package cn.com.ralvonix.home.utils;

import android.util.Log;

/**
 * The app's log calls, passed to android.util.Log.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
