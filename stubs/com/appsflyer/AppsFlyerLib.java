package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Plain stand-in for the ad-attribution SDK: it keeps the customer id and only logs the events
 * and deep-link requests; nothing leaves this machine.
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerStandIn";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void sendDeepLinkData(Activity activity) {
        Log.d(TAG, "deep link data of " + activity.getClass().getSimpleName());
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "event " + eventName + " " + eventValues + " user " + customerUserId);
    }
}
