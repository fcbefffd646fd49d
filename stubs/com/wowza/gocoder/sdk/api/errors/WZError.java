package com.wowza.gocoder.sdk.api.errors;

/**
 * Stand-in for the streaming SDK's error: a description of what went wrong.
 */
public class WZError {

    private final String errorDescription;

    public WZError(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String toString() {
        return errorDescription;
    }
}
