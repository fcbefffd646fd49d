/*
 * Holds the error flag and a wrapper whose responses field carries the BattleListModel list.
 */
package com.minobex.models.webresponses;

import com.minobex.models.BattleListModel;
import java.util.List;

/**
 * Reply with the battle requests sent to the user.
 */
public class BattleRequestResponseModel {

    boolean error;
    DataBean data;

    public boolean isError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The list sits one level down, under data and then responses, so a caller has to check
         * both levels before using it.
         */
        List<BattleListModel> responses;

        public List<BattleListModel> getResponses() {
            return responses;
        }
    }
}
