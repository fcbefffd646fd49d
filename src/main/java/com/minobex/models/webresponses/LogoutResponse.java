package com.minobex.models.webresponses;

/**
 * Reply to logging out.
 */
public class LogoutResponse {

    boolean error;

    public boolean isError() {
        return error;
    }
}
