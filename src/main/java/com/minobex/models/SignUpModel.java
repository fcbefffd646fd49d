/*
 * Collects the sign-up form's fields together with device data and three country fields. Each
 * field has a plain setter and a getter that passes it through getValidString. A screen can
 * therefore fill it one field at a time and read it back in the same form.
 */
package com.minobex.models;

/**
 * The sign-up form, kept as JSON until the OTP is verified.
 */
public class SignUpModel extends BaseModel {

    String firstname;
    String lastname;
    String email;
    String mobileno;
    String password;
    String language;
    /**
     * The device fields sit next to the user's own data, so a single object carries both;
     * SocialModel has device_id and device_type but no device_token.
     */
    String device_id;
    String device_token;
    String device_type;
    String country_id;
    String country_code;
    String mobile_code;

    public String getFirstname() {
        return getValidString(firstname);
    }

    /**
     * Setters store the value unchecked, null included; getValidString is applied only when the
     * value is read back through the getters.
     */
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

    public String getMobileno() {
        return getValidString(mobileno);
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getPassword() {
        return getValidString(password);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLanguage() {
        return getValidString(language);
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDevice_id() {
        return getValidString(device_id);
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_token() {
        return getValidString(device_token);
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public String getDevice_type() {
        return getValidString(device_type);
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getCountry_id() {
        return getValidString(country_id);
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getCountry_code() {
        return getValidString(country_code);
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getMobile_code() {
        return getValidString(mobile_code);
    }

    public void setMobile_code(String mobile_code) {
        this.mobile_code = mobile_code;
    }
}
