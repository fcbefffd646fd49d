/*
 * Holds one response video with its poster's names and image, its counters and its like and
 * dislike states. The four counters and both states have setters, so a screen can change them in
 * place, and getFullName joins the poster's names. Unlike ProfileVideoModel, it has no name field.
 */
package com.minobex.models;

/**
 * One response video to a challenge.
 */
public class ResponsesModel extends BaseModel {

    int response_id;
    String video_url;
    String video_thumb;
    String firstname;
    String lastname;
    String image;
    int views_count;
    int likes_count;
    int dislikes_count;
    int comments_count;
    String is_liked;
    /**
     * is_disliked can be set but has no getter here.
     */
    String is_disliked;

    public int getResponse_id() {
        return response_id;
    }

    public String getVideo_url() {
        return getValidString(video_url);
    }

    public String getVideo_thumb() {
        return getValidString(video_thumb);
    }

    public String getFirstname() {
        return getValidString(firstname);
    }

    public String getLastname() {
        return getValidString(lastname);
    }

    public String getImage() {
        return getValidString(image);
    }

    public int getViews_count() {
        return views_count;
    }

    public void setViews_count(int views_count) {
        this.views_count = views_count;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public int getDislikes_count() {
        return dislikes_count;
    }

    public void setDislikes_count(int dislikes_count) {
        this.dislikes_count = dislikes_count;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public String getIs_liked() {
        return getValidString(is_liked);
    }

    public void setIs_liked(String is_liked) {
        this.is_liked = is_liked;
    }

    public void setIs_disliked(String is_disliked) {
        this.is_disliked = is_disliked;
    }

    /**
     * Same rule as the feed model: the last name is added only when the first name passes
     * isValidString.
     */
    public String getFullName() {
        // Example: firstname "Ann" and lastname "Lee" give "Ann Lee". An empty getLastname()
        // leaves a trailing space.
        if (isValidString(getFirstname())) {
            return getFirstname() + " " + getLastname();
        }
        // Here the first name failed isValidString, so the last name is not added even when it is
        // set.
        return getFirstname();
    }
}
