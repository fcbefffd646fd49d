package com.minobex.models.webresponses;

import com.minobex.models.HtmlDataModel;

/**
 * Reply with the terms and conditions page.
 */
public class TermsConditionResponseModel {

    HtmlDataModel data;

    public HtmlDataModel getData() {
        return data;
    }
}
