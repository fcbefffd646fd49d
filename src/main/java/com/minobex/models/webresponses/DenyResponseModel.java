package com.minobex.models.webresponses;

/**
 * Reply to denying a follow request.
 */
public class DenyResponseModel {

    boolean error;
    String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
