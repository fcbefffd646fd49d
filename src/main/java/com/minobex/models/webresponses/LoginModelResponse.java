package com.minobex.models.webresponses;

import com.minobex.models.UserModel;

/**
 * Reply to logging in or updating the profile: the user.
 */
public class LoginModelResponse {

    boolean error;
    String message;
    UserModel data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public UserModel getData() {
        return data;
    }
}
