/*
 * Holds the same challenged-side fields as BattleChallengedDisLikeModel, field for field: battle
 * and battle-user ids, like and dislike counts, and the two flag strings, each with a getter and
 * setter. Both flag getters pass through getValidString, so callers see an empty string instead of
 * null, and the counts default to 0 when never set.
 */
package com.minobex.models;

public class BattleChallengedLikeModel extends BaseModel {
    int battle_id;
    int battle_user_id;
    int challenged_likes;
    String challenged_is_liked;
    int challenged_dislikes;
    String challenged_is_disliked;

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

    public int getChallenged_likes() {
        return challenged_likes;
    }

    public void setChallenged_likes(int challenged_likes) {
        this.challenged_likes = challenged_likes;
    }

    public String getChallenged_is_liked() {
        return getValidString(challenged_is_liked);
    }

    public void setChallenged_is_liked(String challenged_is_liked) {
        this.challenged_is_liked = challenged_is_liked;
    }

    public int getChallenged_dislikes() {
        return challenged_dislikes;
    }

    public void setChallenged_dislikes(int challenged_dislikes) {
        this.challenged_dislikes = challenged_dislikes;
    }

    /**
     * This getter maps null to empty the same way as the liked flag above, so both flags can be
     * compared without null checks.
     */
    public String getChallenged_is_disliked() {
        return getValidString(challenged_is_disliked);
    }

    public void setChallenged_is_disliked(String challenged_is_disliked) {
        this.challenged_is_disliked = challenged_is_disliked;
    }
}
