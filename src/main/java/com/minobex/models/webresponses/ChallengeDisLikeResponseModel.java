/*
 * Carries the server's reply to getChallengeDisLike. Gson fills error, message and data from the
 * JSON keys of the same names, and the getters only read them back.
 */
package com.minobex.models.webresponses;

import com.minobex.models.ChallengeDisLikeModel;
import java.util.List;

/**
 * Reply to disliking a challenge.
 */
public class ChallengeDisLikeResponseModel {

    boolean error;
    String message;
    List<ChallengeDisLikeModel> data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<ChallengeDisLikeModel> getData() {
        return data;
    }
}
