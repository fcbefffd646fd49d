/*
 * Carries the server's reply to getChallengeLike. Gson fills error, message and data by field
 * name, and leaves any absent key false or null.
 */
package com.minobex.models.webresponses;

import com.minobex.models.ChallengeLikeModel;
import java.util.List;

/**
 * Reply to liking a challenge.
 */
public class ChallengeLikeResponseModel {

    boolean error;
    String message;
    List<ChallengeLikeModel> data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<ChallengeLikeModel> getData() {
        return data;
    }
}
