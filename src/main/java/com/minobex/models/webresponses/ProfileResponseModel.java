package com.minobex.models.webresponses;

import com.minobex.models.ProfileModel;

/**
 * Reply with a user's profile and challenges.
 */
public class ProfileResponseModel {

    ProfileModel data;

    public ProfileModel getData() {
        return data;
    }
}
