package com.minobex.models.webresponses;

import com.minobex.models.NewChallengeModel;
import java.util.List;

/**
 * Reply with one page of the challenge feed.
 */
public class ChallengeListResponseModel {

    boolean error;
    List<NewChallengeModel> data;

    public boolean isError() {
        return error;
    }

    public List<NewChallengeModel> getData() {
        return data;
    }
}
