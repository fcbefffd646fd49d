/*
 * Carries unFollowUpdate's reply. Gson sets error and message from the same-named JSON keys, or
 * false and null when they are absent.
 */
package com.minobex.models.webresponses;

/**
 * Reply to unfollowing a user.
 */
public class UnFollowResponseModel {

    boolean error;
    String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
