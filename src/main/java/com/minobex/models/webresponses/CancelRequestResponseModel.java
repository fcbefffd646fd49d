package com.minobex.models.webresponses;

/**
 * Reply to cancelling a follow request.
 */
public class CancelRequestResponseModel {

    boolean error;
    String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
