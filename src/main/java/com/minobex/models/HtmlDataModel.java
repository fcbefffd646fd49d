package com.minobex.models;

/**
 * An HTML page body (about, rules, privacy, terms).
 */
public class HtmlDataModel extends BaseModel {

    String body;

    public String getBody() {
        return getValidString(body);
    }
}
