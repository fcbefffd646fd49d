/*
 * Holds the same fields as ChallengeDisLikeModel: a challenge id, like and dislike counts and two
 * flag strings, with getters and setters.
 */
package com.minobex.models;

public class ChallengeLikeModel extends BaseModel {

    int challenge_id;
    int likes_count;
    String is_liked;
    int dislikes_count;
    String is_disliked;

    public int getChallenge_id() {
        return challenge_id;
    }

    public void setChallenge_id(int challenge_id) {
        this.challenge_id = challenge_id;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    /**
     * Returns the stored value as it is, so it can be null, whereas getIs_disliked below maps null
     * to an empty string.
     */
    public String getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(String is_liked) {
        this.is_liked = is_liked;
    }

    public int getDislikes_count() {
        return dislikes_count;
    }

    public void setDislikes_count(int dislikes_count) {
        this.dislikes_count = dislikes_count;
    }

    /**
     * Null-safe through getValidString.
     */
    public String getIs_disliked() {
        return getValidString(is_disliked);
    }

    public void setIs_disliked(String is_disliked) {
        this.is_disliked = is_disliked;
    }
}
