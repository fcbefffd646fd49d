package com.minobex.models.webresponses;

/**
 * Reply to accepting or denying a battle request.
 */
public class AcceptDenyRequestResponseModel {

    boolean error;
    String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
