/*
 * Holds the error flag, the message and the payload. The payload is a list of
 * ChallengeCommentModel, so any value has to be read from its elements.
 */
package com.minobex.models.webresponses;

import com.minobex.models.ChallengeCommentModel;
import java.util.List;

/**
 * Reply to posting a comment: the new comment count.
 */
public class ChallengeCommentResponseModel {

    boolean error;
    String message;
    List<ChallengeCommentModel> data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<ChallengeCommentModel> getData() {
        return data;
    }
}
