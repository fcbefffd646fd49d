/*
 * Wraps PackageManager lookups for the running package so an update check can compare the
 * installed version with the store's. Both version getters share one lookup, getPackageInfo, and a
 * failed lookup makes them return null instead of throwing.
 */
package com.minobex.appupdater;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Reads this package's name and installed version for the update check.
 */
public class AppUpdateUtils {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static void printLog(String msg) {
        Log.d("AppUpdater", msg);
    }

    public static Integer getAppInstalledVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Boxed Integer, so a failed lookup can come back as null; a caller that unboxes it has to
        // check for null first.
        return info == null ? null : info.versionCode;
    }

    public static String getAppInstalledVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
