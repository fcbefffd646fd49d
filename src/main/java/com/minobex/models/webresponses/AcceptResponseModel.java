package com.minobex.models.webresponses;

/**
 * Reply to accepting a follow request.
 */
public class AcceptResponseModel {

    boolean error;
    String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
