package com.wowza.gocoder.sdk.api.status;

/**
 * Stand-in for the streaming SDK's status callback: told of each broadcast state change and of
 * errors, on the main looper.
 */
public interface WZStatusCallback {

    void onWZStatus(WZStatus status);

    void onWZError(WZStatus status);
}
