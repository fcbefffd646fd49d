/*
 * Holds a user's profile, with id, names, email, image, follower and following counts and a follow
 * flag all kept as strings, plus a list of ProfileVideoModel entries for that user's challenges.
 * Each String getter goes through the inherited getValidString, while the challenges list is
 * returned exactly as stored. getFullName joins the names using the same rule as
 * NewChallengeModel.
 */
package com.minobex.models;

import java.util.List;

public class ProfileModel extends BaseModel {
    String userid;
    String firstname;
    String lastname;
    String email;
    String image;
    /**
     * The follower, following and challenge counts are strings, so any numeric use must parse
     * them.
     */
    String followers;
    String following;
    String is_followed;
    String challenges_count;

    public String getUserid() {
        return getValidString(userid);
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getFirstname() {
        return getValidString(firstname);
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return getValidString(lastname);
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return getValidString(email);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage() {
        return getValidString(image);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFollowers() {
        return getValidString(followers);
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public String getFollowing() {
        return getValidString(following);
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getIs_followed() {
        return getValidString(is_followed);
    }

    public void setIs_followed(String is_followed) {
        this.is_followed = is_followed;
    }

    public String getChallenges_count() {
        return getValidString(challenges_count);
    }

    public void setChallenges_count(String challenges_count) {
        this.challenges_count = challenges_count;
    }

    /**
     * This returns the same list reference that was passed to setChallenges, or null if it was
     * never set, so changes a caller makes to the list are visible through this model.
     */
    public List<ProfileVideoModel> getChallenges() {
        return challenges;
    }

    public void setChallenges(List<ProfileVideoModel> challenges) {
        this.challenges = challenges;
    }

    List<ProfileVideoModel> challenges;

    /**
     * The first and last name are joined with a space only when the first name passes
     * isValidString; otherwise only the first-name result is returned.
     */
    public String getFullName() {
        if (isValidString(getFirstname())) {
            return getFirstname() + " " + getLastname();
        }
        return getFirstname();
    }
}
