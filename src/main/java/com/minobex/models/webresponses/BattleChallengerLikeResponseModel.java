/*
 * Holds the error flag, the message and a list of BattleChallengerLikeModel; the getters return
 * each field unchanged.
 */
package com.minobex.models.webresponses;

import com.minobex.models.BattleChallengerLikeModel;
import java.util.List;

/**
 * Reply with the battle challenger state.
 */
public class BattleChallengerLikeResponseModel {

    boolean error;
    String message;
    List<BattleChallengerLikeModel> data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<BattleChallengerLikeModel> getData() {
        return data;
    }
}
