/*
 * Carries the state of one response after a like or dislike: the response id, the like and dislike
 * counts as ints, and the is_liked and is_disliked flags as strings returned through
 * getValidString.
 */
package com.minobex.models;

public class ResponseDisLikeModel extends BaseModel {

    /**
     * These counts are primitive ints, so they read as 0 whenever no value has been set.
     */
    int likes_count;
    String response_id;
    int dislikes_count;
    String is_liked;
    String is_disliked;

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public String getResponse_id() {
        return getValidString(response_id);
    }

    public void setResponse_id(String response_id) {
        this.response_id = response_id;
    }

    public int getDislikes_count() {
        return dislikes_count;
    }

    public void setDislikes_count(int dislikes_count) {
        this.dislikes_count = dislikes_count;
    }

    public String getIs_liked() {
        return getValidString(is_liked);
    }

    public void setIs_liked(String is_liked) {
        this.is_liked = is_liked;
    }

    public String getIs_disliked() {
        return getValidString(is_disliked);
    }

    public void setIs_disliked(String is_disliked) {
        this.is_disliked = is_disliked;
    }
}
