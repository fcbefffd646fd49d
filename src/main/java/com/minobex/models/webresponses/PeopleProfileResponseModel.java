/*
 * Holds getPeopleProfile's reply: one PeopleProfileModel under data rather than a list, and null
 * if the key is absent.
 */
package com.minobex.models.webresponses;

import com.minobex.models.PeopleProfileModel;

/**
 * Reply with another user's profile.
 */
public class PeopleProfileResponseModel {

    PeopleProfileModel data;

    public PeopleProfileModel getData() {
        return data;
    }
}
