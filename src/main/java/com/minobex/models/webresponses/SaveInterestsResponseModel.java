package com.minobex.models.webresponses;

/**
 * Reply to saving the chosen interests.
 */
public class SaveInterestsResponseModel {

    String message;

    public String getMessage() {
        return message;
    }
}
