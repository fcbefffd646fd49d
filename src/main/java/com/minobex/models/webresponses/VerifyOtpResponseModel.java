package com.minobex.models.webresponses;

/**
 * Reply to verifying an OTP or resetting the password.
 */
public class VerifyOtpResponseModel {

    boolean error;
    String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
