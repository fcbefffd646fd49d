/*
 * Holds the error flag, the message and a list of BattleChallengedLikeModel; the getters return
 * each field unchanged.
 */
package com.minobex.models.webresponses;

import com.minobex.models.BattleChallengedLikeModel;
import java.util.List;

/**
 * Reply with the battle challenged state.
 */
public class BattleChallengedLikeResponseModel {

    boolean error;
    String message;
    List<BattleChallengedLikeModel> data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<BattleChallengedLikeModel> getData() {
        return data;
    }
}
