/*
 * Holds one country's id, name, code and dialling code, each read through getValidString; unlike
 * several other models, the id here is a String.
 */
package com.minobex.models;

/**
 * One country of the sign-up list with its dialling code.
 */
public class CountryDataModel extends BaseModel {

    String id;
    String name;
    String country_code;
    String country_mobile_code;

    public String getId() {
        return getValidString(id);
    }

    public String getName() {
        return getValidString(name);
    }

    public String getCountry_code() {
        return getValidString(country_code);
    }

    public String getCountry_mobile_code() {
        return getValidString(country_mobile_code);
    }
}
