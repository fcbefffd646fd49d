package com.minobex.models.webresponses;

import com.minobex.models.UserModel;

/**
 * Reply to a social login: the user.
 */
public class SocialModelResponse {

    boolean error;
    UserModel data;

    public boolean isError() {
        return error;
    }

    public UserModel getData() {
        return data;
    }
}
