/*
 * Holds the logged-in user's account fields as read from a reply, and each getter passes its field
 * through BaseModel's getValidString. Only user_interests has a setter, so it alone can be changed
 * after parsing. getFullName and getFullMobile each build one display string from two fields.
 */
package com.minobex.models;

/**
 * The logged-in user. The password is kept with it for the Basic authorization.
 */
public class UserModel extends BaseModel {

    String userid;
    String firstname;
    String lastname;
    String email;
    String password;
    String image;
    String user_interests;
    String country;
    String country_code;
    String mobile_code;
    String mobileno;

    public String getUserid() {
        return getValidString(userid);
    }

    public String getFirstname() {
        return getValidString(firstname);
    }

    public String getLastname() {
        return getValidString(lastname);
    }

    public String getEmail() {
        return getValidString(email);
    }

    public String getPassword() {
        return getValidString(password);
    }

    public String getImage() {
        return getValidString(image);
    }

    public String getUser_interests() {
        return getValidString(user_interests);
    }

    public void setUser_interests(String user_interests) {
        this.user_interests = user_interests;
    }

    public String getCountry() {
        return getValidString(country);
    }

    public String getCountry_code() {
        return getValidString(country_code);
    }

    /**
     * The first name must pass isValidString before the space and last name are added. For "Ana"
     * and "Lee" this gives "Ana Lee"; otherwise only the first name is returned.
     */
    public String getFullName() {
        if (isValidString(getFirstname())) {
            return getFirstname() + " " + getLastname();
        }
        return getFirstname();
    }

    public String getFullMobile() {
        // Code and number are joined with no separator, so mobile_code "+1" and mobileno "5550100"
        // give "+15550100".
        return getValidString(mobile_code) + getValidString(mobileno);
    }
}
