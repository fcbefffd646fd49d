/*
 * Holds the error flag, the message and a list of BattleChallengerDisLikeModel; all three come
 * back exactly as stored.
 */
package com.minobex.models.webresponses;

import com.minobex.models.BattleChallengerDisLikeModel;
import java.util.List;

/**
 * Reply with the battle challenger state.
 */
public class BattleChallengerDisLikeResponseModel {

    boolean error;
    String message;
    List<BattleChallengerDisLikeModel> data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<BattleChallengerDisLikeModel> getData() {
        return data;
    }
}
