/*
 * Carries the like and dislike state of the challenged side of one battle: the battle and
 * battle-user ids, both counts, and two flag strings, each behind a plain getter and setter. The
 * flag getters route through getValidString, so an unset flag reads as an empty string, while the
 * int fields read as 0 until set.
 */
package com.minobex.models;

public class BattleChallengedDisLikeModel extends BaseModel {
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

    /**
     * The setter stores null as given, and only this read turns it into "".
     */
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

    public String getChallenged_is_disliked() {
        return getValidString(challenged_is_disliked);
    }

    public void setChallenged_is_disliked(String challenged_is_disliked) {
        this.challenged_is_disliked = challenged_is_disliked;
    }
}
