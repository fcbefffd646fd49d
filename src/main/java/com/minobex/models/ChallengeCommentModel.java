/*
 * Pairs a challenge id with its comment count.
 */
package com.minobex.models;

public class ChallengeCommentModel extends BaseModel {

    int challenge_id;
    int comments_count;

    public int getChallenge_id() {
        return challenge_id;
    }

    public void setChallenge_id(int challenge_id) {
        this.challenge_id = challenge_id;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    /**
     * Equality looks only at challenge_id, so a model with a new count still matches the old entry
     * in list lookups such as indexOf; any other type or null gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ChallengeCommentModel) {
            ChallengeCommentModel otherModel = (ChallengeCommentModel) obj;

            if (challenge_id == otherModel.getChallenge_id()) {
                return true;
            }
        }

        return false;
    }
}
