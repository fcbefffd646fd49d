package com.minobex.models;

/**
 * The challenge a video history screen is opened for (a feed entry read back from JSON).
 */
public class ChallengesModel extends BaseModel {

    String challenge_id;
    int likes_count;
    int dislikes_count;
    String is_liked;
    String is_disliked;

    public String getChallenge_id() {
        return getValidString(challenge_id);
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public void setDislikes_count(int dislikes_count) {
        this.dislikes_count = dislikes_count;
    }

    public void setIs_liked(String is_liked) {
        this.is_liked = is_liked;
    }

    public void setIs_disliked(String is_disliked) {
        this.is_disliked = is_disliked;
    }
}
