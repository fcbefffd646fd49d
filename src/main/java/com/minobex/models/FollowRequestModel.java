package com.minobex.models;

/**
 * A user who asked to follow the logged-in user.
 */
public class FollowRequestModel extends BaseModel {

    String userid;
    String name;
    String image;

    public String getUserid() {
        return getValidString(userid);
    }

    public String getName() {
        return getValidString(name);
    }

    public String getImage() {
        return getValidString(image);
    }
}
