/*
 * Holds the email, names and device data of a social sign-in, together with loginfrom. Each field
 * has a raw setter and a getter that passes it through getValidString. Unlike SignUpModel, it has
 * no password, mobile number or device token.
 */
package com.minobex.models;

/**
 * The profile a social sign-in hands back.
 */
public class SocialModel extends BaseModel {

    String email;
    String firstname;
    String lastname;
    String device_id;
    String device_type;
    String loginfrom;

    public String getEmail() {
        return getValidString(email);
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getDevice_id() {
        return getValidString(device_id);
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_type() {
        return getValidString(device_type);
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getLoginfrom() {
        return getValidString(loginfrom);
    }

    public void setLoginfrom(String loginfrom) {
        // Stored as given; only getLoginfrom applies getValidString.
        this.loginfrom = loginfrom;
    }
}
