/*
 * Holds a challenge's counters, liked state and response list as read from a reply. Text fields go
 * through getValidString; image and responses are returned as stored.
 */
package com.minobex.models;

import java.util.List;

/**
 * A challenge with its responses. The image is returned raw, so it is null when absent.
 */
public class ChallengeDetailModel extends BaseModel {

    int challenge_id;
    String name;
    String video_url;
    String image;
    int views_count;
    int likes_count;
    int comments_count;
    int responses_count;
    String is_liked;
    List<ResponsesModel> responses;

    public int getChallenge_id() {
        return challenge_id;
    }

    public String getName() {
        return getValidString(name);
    }

    public String getVideo_url() {
        return getValidString(video_url);
    }

    public String getImage() {
        return image;
    }

    public int getViews_count() {
        return views_count;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public int getComments_count() {
        return comments_count;
    }

    /**
     * comments_count is the only field with a setter, so it can be changed in place while the
     * other counters stay as received.
     */
    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public int getResponses_count() {
        return responses_count;
    }

    public String getIs_liked() {
        return getValidString(is_liked);
    }

    public List<ResponsesModel> getResponses() {
        // Returned without any check, so a caller iterating it has to handle a missing list
        // itself.
        return responses;
    }
}
