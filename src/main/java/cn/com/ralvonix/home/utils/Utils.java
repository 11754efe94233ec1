/*
 * Starts activities with optional extras and reads this app's version name and code, which both go
 * through one package-manager lookup and fall back to a default when it fails.
 */
package cn.com.ralvonix.home.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Small app-wide helpers: starting a screen and reading the app's version.
 */
public class Utils {

    public static void openActivity(Context context, Class<?> pClass) {
        openActivity(context, pClass, null);
    }

    public static void openActivity(Context context, Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(context, pClass);
        // A null bundle starts the activity with no extras.
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        context.startActivity(intent);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed lookup and a missing versionName both give "", so this never returns null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed lookup gives 0.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
