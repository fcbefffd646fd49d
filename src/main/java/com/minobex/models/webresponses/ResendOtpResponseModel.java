package com.minobex.models.webresponses;

/**
 * Reply to asking the OTP again: the code sent.
 */
public class ResendOtpResponseModel {

    boolean error;
    String message;
    String OTP;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getOTP() {
        return OTP;
    }
}
