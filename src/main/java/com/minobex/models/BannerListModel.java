package com.minobex.models;

/**
 * One banner of the home slider: the image shown and the link opened on tap.
 */
public class BannerListModel extends BaseModel {

    String source;
    String link;

    public String getSource() {
        return getValidString(source);
    }

    public String getLink() {
        return getValidString(link);
    }
}
