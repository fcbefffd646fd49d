package com.minobex.models.webresponses;

/**
 * Reply to asking for an OTP: the code sent.
 */
public class OtpResponseModel {

    boolean error;
    String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    String otp;

    public String getOtp() {
        return otp;
    }
}
