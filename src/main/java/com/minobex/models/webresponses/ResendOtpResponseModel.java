package com.minobex.models.webresponses;

/**
 * Reply to asking the OTP again: the code sent.
 */
public class ResendOtpResponseModel {

    boolean error;
    String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    String OTP;

    public String getOTP() {
        return OTP;
    }
}
