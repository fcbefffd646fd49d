package com.minobex.models.webresponses;

import com.minobex.models.ChallengeDetailModel;

/**
 * Reply with a challenge and its responses sorted most popular.
 */
public class ChallengeDetailMostPopulerResponseModel {

    boolean error;
    String message;
    ChallengeDetailModel data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public ChallengeDetailModel getData() {
        return data;
    }
}
