package com.minobex.notification.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Notification helpers. isAppIsInBackground tells whether none of this app's processes is in the
 * foreground, so the feed can stop its players while the app is hidden.
 */
public class NotificationUtils {

    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    if (pkg.equals(context.getPackageName())) return false;
                }
            }
        }
        return true;
    }
}
