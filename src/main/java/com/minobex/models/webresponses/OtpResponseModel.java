package com.minobex.models.webresponses;

/**
 * Reply to asking for an OTP: the code sent.
 */
public class OtpResponseModel {

    boolean error;
    String message;
    String otp;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getOtp() {
        return otp;
    }
}
