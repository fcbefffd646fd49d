package com.minobex.models;

/**
 * One follower or followed user. The image is returned raw, so it is null when absent.
 */
public class FollowersModel extends BaseModel {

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
        return image;
    }
}
