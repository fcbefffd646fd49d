package com.minobex.models.webresponses;

import com.minobex.models.UserModel;

/**
 * Reply to registering: the new user.
 */
public class RegistrationModelResponse {

    UserModel data;

    public UserModel getData() {
        return data;
    }
}
