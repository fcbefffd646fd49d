/*
 * Carries the reply of both getChallengeView and getResponseView. Gson fills error, message and
 * data by field name, and leaves any absent key false or null.
 */
package com.minobex.models.webresponses;

import com.minobex.models.ChallengeViewModel;
import java.util.List;

/**
 * Reply to viewing a challenge.
 */
public class ChallengeViewResponseModel {

    boolean error;
    String message;
    List<ChallengeViewModel> data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<ChallengeViewModel> getData() {
        return data;
    }
}
