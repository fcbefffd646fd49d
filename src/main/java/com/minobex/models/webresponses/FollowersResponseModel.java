package com.minobex.models.webresponses;

import com.minobex.models.FollowersModel;
import java.util.List;

/**
 * Reply with the followers or the followed users.
 */
public class FollowersResponseModel {

    List<FollowersModel> data;

    public List<FollowersModel> getData() {
        return data;
    }
}
