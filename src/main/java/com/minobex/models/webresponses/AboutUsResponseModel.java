package com.minobex.models.webresponses;

import com.minobex.models.HtmlDataModel;

/**
 * Reply with an HTML page (about, community rules, privacy, tall friends).
 */
public class AboutUsResponseModel {

    HtmlDataModel data;

    public HtmlDataModel getData() {
        return data;
    }
}
