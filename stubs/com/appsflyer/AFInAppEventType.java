package com.appsflyer;

/**
 * Stand-in for the ad-attribution SDK's event names used by the app.
 */
public class AFInAppEventType {
    public static final String LOGIN = "af_login";
    public static final String COMPLETE_REGISTRATION = "af_complete_registration";
}
