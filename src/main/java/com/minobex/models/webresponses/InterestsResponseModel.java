/*
 * Holds getInterests' reply. Gson fills data from the JSON key data, and data stays null if the
 * key is absent.
 */
package com.minobex.models.webresponses;

import com.minobex.models.InterestsModel;
import java.util.List;

/**
 * Reply with all interests.
 */
public class InterestsResponseModel {

    List<InterestsModel> data;

    public List<InterestsModel> getData() {
        return data;
    }
}
