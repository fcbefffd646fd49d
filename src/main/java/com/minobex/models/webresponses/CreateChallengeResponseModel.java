package com.minobex.models.webresponses;

/**
 * Reply to creating a challenge or a response.
 */
public class CreateChallengeResponseModel {

    String message;

    public String getMessage() {
        return message;
    }
}
