package com.minobex.models;

/**
 * One user of the people list with the follow state "N", "S" or "Y".
 */
public class PeopleModel extends BaseModel {

    int userid;
    String name;
    String image;
    String is_followed;

    public int getUserid() {
        return userid;
    }

    public String getName() {
        return getValidString(name);
    }

    public String getImage() {
        return getValidString(image);
    }

    public String getIs_followed() {
        return getValidString(is_followed);
    }

    public void setIs_followed(String is_followed) {
        this.is_followed = is_followed;
    }
}
