/*
 * Holds another user's profile as read from a reply. String fields pass through BaseModel's
 * getValidString, and the int counts are returned as stored. getFullName joins the first and last
 * name with a space only when isValidString accepts the first name; otherwise it returns the first
 * name alone.
 */
package com.minobex.models;

/**
 * Profile of another user as shown on the people details screen.
 */
public class PeopleProfileModel extends BaseModel {

    int userid;
    String firstname;
    String lastname;
    String image;
    int challenges_count;
    int followers;
    int following;
    String is_followed;

    public int getUserid() {
        return userid;
    }

    public String getFirstname() {
        return getValidString(firstname);
    }

    public String getLastname() {
        return getValidString(lastname);
    }

    public String getImage() {
        return getValidString(image);
    }

    public int getChallenges_count() {
        return challenges_count;
    }

    public int getFollowers() {
        return followers;
    }

    public int getFollowing() {
        return following;
    }

    public String getIs_followed() {
        return getValidString(is_followed);
    }

    /**
     * is_followed is the only field with a setter, so the follow state can change after the reply
     * has been read.
     */
    public void setIs_followed(String is_followed) {
        this.is_followed = is_followed;
    }

    public String getFullName() {
        if (isValidString(getFirstname())) {
            // For firstname "Ana" and lastname "Lee" this gives "Ana Lee".
            return getFirstname() + " " + getLastname();
        }
        return getFirstname();
    }
}
