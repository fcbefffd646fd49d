/*
 * Decodes getUpcomingBattle's reply, where the battles sit one level down under data.responses, so
 * callers read getData().getResponses().
 */
package com.minobex.models.webresponses;

import com.minobex.models.BattleListModel;
import java.util.List;

/**
 * Reply with the upcoming battles.
 */
public class UpcomingBattleListResponseModel {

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

        List<BattleListModel> responses;

        public List<BattleListModel> getResponses() {
            return responses;
        }
    }
}
