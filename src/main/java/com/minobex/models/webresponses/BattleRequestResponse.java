package com.minobex.models.webresponses;

/**
 * Reply to sending a battle request.
 */
public class BattleRequestResponse {

    boolean error;
    String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
