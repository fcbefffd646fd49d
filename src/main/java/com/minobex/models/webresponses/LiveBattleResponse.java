/*
 * Decodes getLiveBattle's reply, where the battles sit one level down under data.responses, so
 * callers read getData().getResponses().
 */
package com.minobex.models.webresponses;

import com.minobex.models.LiveBattleModel;
import java.util.List;

/**
 * Reply with the live battles.
 */
public class LiveBattleResponse {

    boolean error;
    DataBean data;

    public boolean isError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Either level is null when its JSON key is absent, so check getData() before getResponses().
     */
    public static class DataBean {

        List<LiveBattleModel> responses;

        public List<LiveBattleModel> getResponses() {
            return responses;
        }
    }
}
