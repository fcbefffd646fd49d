/*
 * Pairs a challenge id with its view count as plain ints, each defaulting to 0 until its setter is
 * called.
 */
package com.minobex.models;

public class ChallengeViewModel extends BaseModel {

    int challenge_id;
    int views_count;

    public int getChallenge_id() {
        return challenge_id;
    }

    public void setChallenge_id(int challenge_id) {
        this.challenge_id = challenge_id;
    }

    public int getViews_count() {
        return views_count;
    }

    public void setViews_count(int views_count) {
        this.views_count = views_count;
    }
}
