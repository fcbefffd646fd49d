package com.minobex.models.webresponses;

import com.minobex.models.FollowRequestModel;
import java.util.List;

/**
 * Reply with the pending follow requests.
 */
public class FollowRequestResponse {

    List<FollowRequestModel> data;

    public List<FollowRequestModel> getData() {
        return data;
    }
}
