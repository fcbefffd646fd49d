/*
 * Holds the error flag, the message and a list of BattleChallengedDisLikeModel; all three come
 * back exactly as stored.
 */
package com.minobex.models.webresponses;

import com.minobex.models.BattleChallengedDisLikeModel;
import java.util.List;

/**
 * Reply with the battle challenged state.
 */
public class BattleChallengedDisLikeResponseModel {

    boolean error;
    String message;
    List<BattleChallengedDisLikeModel> data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<BattleChallengedDisLikeModel> getData() {
        return data;
    }
}
