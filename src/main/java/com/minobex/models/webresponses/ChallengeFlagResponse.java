package com.minobex.models.webresponses;

/**
 * Reply to flagging a challenge or a response.
 */
public class ChallengeFlagResponse {

    boolean error;
    String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
