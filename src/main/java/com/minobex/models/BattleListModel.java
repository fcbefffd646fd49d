/*
 * Describes one entry of a battle list: battle and challenge ids, both users' names and images,
 * the request status, and likes and views kept as strings. Most getters go through getValidString
 * and so return "" for null, but the challenger start and end fields come back raw. Those two are
 * read as Unix seconds: getTime formats the start value as an h:mm:ss clock, while getStartDate
 * and getEndDate render the start and end as day-month-year dates.
 */
package com.minobex.models;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BattleListModel extends BaseModel {
    String battle_id;
    String description;
    String challenge_id;
    String challenge_name;
    String challenger_user_name;
    String challenger_image;

    String challenged_user_name;
    String challenged_image;
    String request_status;

    String likes;
    String views;

    /**
     * Start and end hold whole seconds as decimal text; the formatting methods below parse them
     * with Long.parseLong, so non-numeric text throws NumberFormatException.
     */
    String challenger_startdatetime;
    String challenger_enddatetime;
    /**
     * Unlike the two fields above, this field and admin_start_datetime have getters that return ""
     * for null.
     */
    String challenged_user_datetime;
    String admin_start_datetime;

    public String getBattle_id() {
        return getValidString(battle_id);
    }

    public void setBattle_id(String battle_id) {
        this.battle_id = battle_id;
    }

    public String getDescription() {
        return getValidString(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChallenge_id() {
        return getValidString(challenge_id);
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public String getChallenge_name() {
        return getValidString(challenge_name);
    }

    public void setChallenge_name(String challenge_name) {
        this.challenge_name = challenge_name;
    }

    public String getChallenger_user_name() {
        return getValidString(challenger_user_name);
    }

    public void setChallenger_user_name(String challenger_user_name) {
        this.challenger_user_name = challenger_user_name;
    }

    public String getChallenger_image() {
        return getValidString(challenger_image);
    }

    public void setChallenger_image(String challenger_image) {
        this.challenger_image = challenger_image;
    }

    public String getChallenged_user_name() {
        return getValidString(challenged_user_name);
    }

    public void setChallenged_user_name(String challenged_user_name) {
        this.challenged_user_name = challenged_user_name;
    }

    public String getChallenged_image() {
        return getValidString(challenged_image);
    }

    public void setChallenged_image(String challenged_image) {
        this.challenged_image = challenged_image;
    }

    public String getRequest_status() {
        return getValidString(request_status);
    }

    public void setRequest_status(String request_status) {
        this.request_status = request_status;
    }

    public String getLikes() {
        return getValidString(likes);
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getViews() {
        return getValidString(views);
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getChallenger_startdatetime() {
        return challenger_startdatetime;
    }

    public void setChallenger_startdatetime(String challenger_startdatetime) {
        this.challenger_startdatetime = challenger_startdatetime;
    }

    public String getChallenger_enddatetime() {
        return challenger_enddatetime;
    }

    public void setChallenger_enddatetime(String challenger_enddatetime) {
        this.challenger_enddatetime = challenger_enddatetime;
    }

    public String getChallenged_user_datetime() {
        return getValidString(challenged_user_datetime);
    }

    public void setChallenged_user_datetime(String challenged_user_datetime) {
        this.challenged_user_datetime = challenged_user_datetime;
    }

    public String getAdmin_start_datetime() {
        return getValidString(admin_start_datetime);
    }

    public void setAdmin_start_datetime(String admin_start_datetime) {
        this.admin_start_datetime = admin_start_datetime;
    }



    /**
     * Splits the start seconds into hours, minutes and seconds and drops whole days, so for an
     * epoch value the result is the UTC time of day.
     */
    public String getTime() {
        String startTime = getChallenger_startdatetime();

        // TextUtils.isEmpty covers null and "" but not whitespace, which would reach parseLong and
        // throw.
        if (!TextUtils.isEmpty(startTime)) {
            long startTimeL = Long.parseLong(startTime);

            // For example, 90061 gives seconds 90061 % 60 = 1, minutes 1501 % 60 = 1 and hours 25
            // % 24 = 1, formatted as 1:01:01; hours are not zero-padded.
            long seconds = startTimeL % 60;
            long minutes = (startTimeL / 60) % 60;
            long hours = (startTimeL / 3600) % 24;

            String time = String.format("%d:%02d:%02d", hours, minutes, seconds);
            return time;
        }

        // A missing start value yields 0:00:00.
        String time = String.format("%d:%02d:%02d", 0, 0, 0);


        return time;
    }


    /**
     * Formats the start seconds as a dd MMM yyyy date in the default locale and time zone; null,
     * empty or whitespace-only input returns "".
     */
    public String getStartDate() {
        String startDate = getChallenger_startdatetime();

        if (!isValidString(startDate)) {
            return "";
        }

        long startTimeL = Long.parseLong(startDate);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
        // Date takes milliseconds, so the seconds value is multiplied by 1000.
        String date = simpleDateFormat.format(new Date(startTimeL * 1000));

        return date;
    }

    /**
     * Applies the same conversion as getStartDate to the challenger end value.
     */
    public String getEndDate() {
        String startDate = getChallenger_enddatetime();

        if (!isValidString(startDate)) {
            return "";
        }

        long startTimeL = Long.parseLong(startDate);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
        String date = simpleDateFormat.format(new Date(startTimeL * 1000));

        return date;
    }
}
