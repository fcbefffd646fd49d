/*
 * Carries the challenger side's like and dislike state for one battle: battle and battle-user ids,
 * both counts and two flag strings, each with a getter and setter. Unlike the challenged-side
 * models, the flag getters hand back the stored field directly, so a flag that was never set reads
 * as null rather than an empty string.
 */
package com.minobex.models;

public class BattleChallengerDisLikeModel extends BaseModel {
    int battle_id;
    int battle_user_id;
    int challenger_likes;
    String challenger_is_liked;
    int challenger_dislikes;
    String challenger_is_disliked;

    public int getBattle_id() {
        return battle_id;
    }

    public void setBattle_id(int battle_id) {
        this.battle_id = battle_id;
    }

    public int getBattle_user_id() {
        return battle_user_id;
    }

    public void setBattle_user_id(int battle_user_id) {
        this.battle_user_id = battle_user_id;
    }

    public int getChallenger_likes() {
        return challenger_likes;
    }

    public void setChallenger_likes(int challenger_likes) {
        this.challenger_likes = challenger_likes;
    }

    /**
     * Returns the raw field, so callers must handle null themselves.
     */
    public String getChallenger_is_liked() {
        return challenger_is_liked;
    }

    public void setChallenger_is_liked(String challenger_is_liked) {
        this.challenger_is_liked = challenger_is_liked;
    }

    public int getChallenger_dislikes() {
        return challenger_dislikes;
    }

    public void setChallenger_dislikes(int challenger_dislikes) {
        this.challenger_dislikes = challenger_dislikes;
    }

    public String getChallenger_is_disliked() {
        return challenger_is_disliked;
    }

    public void setChallenger_is_disliked(String challenger_is_disliked) {
        this.challenger_is_disliked = challenger_is_disliked;
    }
}
