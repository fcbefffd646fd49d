package com.appsflyer;

/**
 * Stand-in for the ad-attribution SDK's event parameter names used by the app.
 */
public class AFInAppEventParameterName {
    public static final String CONTENT_TYPE = "af_content_type";
}
