/*
 * Carries followUpdate's reply. Gson sets error and message from the same-named JSON keys, or
 * false and null when they are absent.
 */
package com.minobex.models.webresponses;

/**
 * Reply to following a user.
 */
public class FollowResponseModel {

    boolean error;
    String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
