package com.minobex.models.webresponses;

/**
 * Reply to sending feedback.
 */
public class FeedbackResponseModel {

    String message;

    public String getMessage() {
        return message;
    }
}
