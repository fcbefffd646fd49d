/*
 * Holds one news-feed entry that can describe a challenge, an advertisement or a battle between a
 * challenger and a challenged user, along with engagement counts and like and dislike flags for
 * each side. Most String getters pass their field through the inherited getValidString, while the
 * int counters and three String fields are returned exactly as stored. Derived helpers build
 * display names, map the feed type code to a MediaType, and read the created value as whole
 * seconds to build clock strings or to compare it with the current time. Setters only store the
 * given value and check nothing.
 */
package com.minobex.models;

import android.text.TextUtils;

import com.minobex.ui.fragment.trandingPager.adapter.MediaType;

import java.util.concurrent.TimeUnit;

public class NewChallengeModel extends BaseModel {
    String challenge_id;
    String news_feed_type;
    String name;
    String interest_id;
    String type;
    String description;
    String duration;
    /**
     * The four counters are plain ints, so their getters return 0 for a model whose count was
     * never set, and they never go through getValidString.
     */
    int views_count;
    int likes_count;
    int dislikes_count;
    int comments_count;
    String video_url;
    String video_thumb;
    String userid;
    String firstname;
    String lastname;
    String image;
    String advertisement_id;
    String advertisement_source;
    String advertisement_video_thumb;
    String advertisement_type;
    /**
     * The battle availability markers are kept as strings rather than booleans, so their getters
     * return whatever text was stored, filtered through getValidString.
     */
    String has_online_battle;
    String has_offline_battle;
    int responses_count;
    String is_liked;

    /**
     * The winner accessors sit above their fields; Java allows fields to be declared anywhere in
     * the class body, so this order has no effect.
     */
    public String getWinner_id() {
        return getValidString(winner_id);
    }

    public void setWinner_id(String winner_id) {
        this.winner_id = winner_id;
    }

    /**
     * From here on the fields describe the two sides of a battle, each with its own id, names,
     * image, playback and recording URLs, and per-side like, dislike and comment values stored as
     * strings, unlike the int counters above.
     */
    String battle_id;
    String winner_id;

    String challenger_user_id;
    String challenger_first_name;
    String challenger_last_name;
    String challenger_image;
    /**
     * Both stream playback URL getters return the raw field without getValidString, so they yield
     * null until the matching setter is called.
     */
    String challenger_stream_playback_url;
    String challenger_recording_url;
    String challenger_recording_thumb_url;
    String challenger_likes;
    String challenger_is_liked;
    String challenger_dislikes;
    String challenger_is_disliked;
    String challenger_comments;

    String challenged_user_id;
    String challenged_first_name;
    String challenged_last_name;
    String challenged_image;
    String challenged_stream_playback_url;
    String challenged_recording_url;
    String challenged_recording_thumb_url;
    String challenged_likes;
    String challenged_comments;
    String challenged_is_liked;
    String challenged_dislikes;
    String challenged_is_disliked;
    String winner_user_name;

    public String getWinner_user_name() {
        return getValidString(winner_user_name);
    }

    public void setWinner_user_name(String winner_user_name) {
        this.winner_user_name = winner_user_name;
    }

    public String getChallenge_id() {
        return getValidString(challenge_id);
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public String getNews_feed_type() {
        return getValidString(news_feed_type);
    }

    public void setNews_feed_type(String news_feed_type) {
        this.news_feed_type = news_feed_type;
    }

    public String getName() {
        return getValidString(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInterest_id() {
        return getValidString(interest_id);
    }

    public void setInterest_id(String interest_id) {
        this.interest_id = interest_id;
    }

    public String getType() {
        return getValidString(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDuration() {
        return getValidString(duration);
    }

    public void setDuration(String duration) {
        this.duration = duration;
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

    public int getResponses_count() {
        return responses_count;
    }

    public void setResponses_count(int responses_count) {
        this.responses_count = responses_count;
    }

    public String getVideo_url() {
        return getValidString(video_url);
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_thumb() {
        return getValidString(video_thumb);
    }

    public void setVideo_thumb(String video_thumb) {
        this.video_thumb = video_thumb;
    }

    public String getUserid() {
        return getValidString(userid);
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getFirstname() {
        return getValidString(firstname);
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return getValidString(lastname);
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getImage() {
        return getValidString(image);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIs_liked() {
        return getValidString(is_liked);
    }

    public void setIs_liked(String is_liked) {
        this.is_liked = is_liked;
    }

    /**
     * Unlike getIs_liked, this returns the raw field without getValidString, so it is null until
     * setIs_disliked stores a value.
     */
    public String getIs_disliked() {
        return is_disliked;
    }

    public void setIs_disliked(String is_disliked) {
        this.is_disliked = is_disliked;
    }

    String is_disliked;

    public String getHas_online_battle() {
        return getValidString(has_online_battle);
    }

    public void setHas_online_battle(String has_online_battle) {
        this.has_online_battle = has_online_battle;
    }

    public String getHas_offline_battle() {
        return getValidString(has_offline_battle);
    }

    public void setHas_offline_battle(String has_offline_battle) {
        this.has_offline_battle = has_offline_battle;
    }

    public String getChallenged_last_name() {
        return getValidString(challenged_last_name);
    }

    public void setChallenged_last_name(String challenged_last_name) {
        this.challenged_last_name = challenged_last_name;
    }

    public String getDescription() {
        return getValidString(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreated() {
        return getValidString(created);
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * The created value is parsed by getTime, getTimes and getTimeGreater as a decimal count of
     * seconds, so any non-numeric text makes those methods throw NumberFormatException.
     */
    String created;

    public String getAdvertisement_id() {
        return getValidString(advertisement_id);
    }

    public void setAdvertisement_id(String advertisement_id) {
        this.advertisement_id = advertisement_id;
    }

    public String getAdvertisement_source() {
        return getValidString(advertisement_source);
    }

    public void setAdvertisement_source(String advertisement_source) {
        this.advertisement_source = advertisement_source;
    }

    public String getAdvertisement_video_thumb() {
        return getValidString(advertisement_video_thumb);
    }

    public void setAdvertisement_video_thumb(String advertisement_video_thumb) {
        this.advertisement_video_thumb = advertisement_video_thumb;
    }

    public String getAdvertisement_type() {
        return getValidString(advertisement_type);
    }

    public void setAdvertisement_type(String advertisement_type) {
        this.advertisement_type = advertisement_type;
    }

    public String getBattle_id() {
        return getValidString(battle_id);
    }

    public void setBattle_id(String battle_id) {
        this.battle_id = battle_id;
    }

    public String getChallenger_user_id() {
        return getValidString(challenger_user_id);
    }

    public void setChallenger_user_id(String challenger_user_id) {
        this.challenger_user_id = challenger_user_id;
    }

    public String getChallenger_first_name() {
        return getValidString(challenger_first_name);
    }

    public void setChallenger_first_name(String challenger_first_name) {
        this.challenger_first_name = challenger_first_name;
    }

    public String getChallenger_last_name() {
        return getValidString(challenger_last_name);
    }

    public void setChallenger_last_name(String challenger_last_name) {
        this.challenger_last_name = challenger_last_name;
    }

    public String getChallenger_image() {
        return getValidString(challenger_image);
    }

    public void setChallenger_image(String challenger_image) {
        this.challenger_image = challenger_image;
    }

    public String getChallenger_stream_playback_url() {
        return challenger_stream_playback_url;
    }

    public void setChallenger_stream_playback_url(String challenger_stream_playback_url) {
        this.challenger_stream_playback_url = challenger_stream_playback_url;
    }

    public String getChallenger_recording_url() {
        return getValidString(challenger_recording_url);
    }

    public void setChallenger_recording_url(String challenger_recording_url) {
        this.challenger_recording_url = challenger_recording_url;
    }

    public String getChallenger_recording_thumb_url() {
        return getValidString(challenger_recording_thumb_url);
    }

    public void setChallenger_recording_thumb_url(String challenger_recording_thumb_url) {
        this.challenger_recording_thumb_url = challenger_recording_thumb_url;
    }

    public String getChallenger_likes() {
        return getValidString(challenger_likes);
    }

    public void setChallenger_likes(String challenger_likes) {
        this.challenger_likes = challenger_likes;
    }

    public String getChallenger_is_liked() {
        return getValidString(challenger_is_liked);
    }

    public void setChallenger_is_liked(String challenger_is_liked) {
        this.challenger_is_liked = challenger_is_liked;
    }

    public String getChallenger_dislikes() {
        return getValidString(challenger_dislikes);
    }

    public void setChallenger_dislikes(String challenger_dislikes) {
        this.challenger_dislikes = challenger_dislikes;
    }

    public String getChallenger_is_disliked() {
        return getValidString(challenger_is_disliked);
    }

    public void setChallenger_is_disliked(String challenger_is_disliked) {
        this.challenger_is_disliked = challenger_is_disliked;
    }

    public String getChallenger_comments() {
        return getValidString(challenger_comments);
    }

    public void setChallenger_comments(String challenger_comments) {
        this.challenger_comments = challenger_comments;
    }

    public String getChallenged_user_id() {
        return getValidString(challenged_user_id);
    }

    public void setChallenged_user_id(String challenged_user_id) {
        this.challenged_user_id = challenged_user_id;
    }

    public String getChallenged_first_name() {
        return getValidString(challenged_first_name);
    }

    public void setChallenged_first_name(String challenged_first_name) {
        this.challenged_first_name = challenged_first_name;
    }

    public String getChallenged_image() {
        return getValidString(challenged_image);
    }

    public void setChallenged_image(String challenged_image) {
        this.challenged_image = challenged_image;
    }

    public String getChallenged_stream_playback_url() {
        return challenged_stream_playback_url;
    }

    public void setChallenged_stream_playback_url(String challenged_stream_playback_url) {
        this.challenged_stream_playback_url = challenged_stream_playback_url;
    }

    public String getChallenged_recording_url() {
        return getValidString(challenged_recording_url);
    }

    public void setChallenged_recording_url(String challenged_recording_url) {
        this.challenged_recording_url = challenged_recording_url;
    }

    public String getChallenged_recording_thumb_url() {
        return getValidString(challenged_recording_thumb_url);
    }

    public void setChallenged_recording_thumb_url(String challenged_recording_thumb_url) {
        this.challenged_recording_thumb_url = challenged_recording_thumb_url;
    }

    public String getChallenged_likes() {
        return getValidString(challenged_likes);
    }

    public void setChallenged_likes(String challenged_likes) {
        this.challenged_likes = challenged_likes;
    }

    public String getChallenged_comments() {
        return getValidString(challenged_comments);
    }

    public void setChallenged_comments(String challenged_comments) {
        this.challenged_comments = challenged_comments;
    }

    public String getChallenged_is_liked() {
        return getValidString(challenged_is_liked);
    }

    public void setChallenged_is_liked(String challenged_is_liked) {
        this.challenged_is_liked = challenged_is_liked;
    }

    public String getChallenged_dislikes() {
        return getValidString(challenged_dislikes);
    }

    public void setChallenged_dislikes(String challenged_dislikes) {
        this.challenged_dislikes = challenged_dislikes;
    }

    public String getChallenged_is_disliked() {
        return getValidString(challenged_is_disliked);
    }

    public void setChallenged_is_disliked(String challenged_is_disliked) {
        this.challenged_is_disliked = challenged_is_disliked;
    }

    /**
     * The name is joined only when the first name passes isValidString; otherwise the unjoined
     * first-name result is returned, and the last name is ignored.
     */
    public String getFullName() {
        if (isValidString(getFirstname())) {
            return getFirstname() + " " + getLastname();
        }
        return getFirstname();
    }

    /**
     * This follows the same rule as getFullName but uses the challenger's first and last name
     * fields.
     */
    public String getChallengerFullName() {
        if (isValidString(getChallenger_first_name())) {
            return getChallenger_first_name() + " " + getChallenger_last_name();
        }
        return getChallenger_first_name();
    }

    /**
     * This follows the same rule as getFullName but uses the challenged user's first and last name
     * fields.
     */
    public String getChallengedFullName() {
        if (isValidString(getChallenged_first_name())) {
            return getChallenged_first_name() + " " + getChallenged_last_name();
        }
        return getChallenged_first_name();
    }

    /**
     * The feed type code selects a MediaType constant by exact text match, and the code is only
     * examined once it passes isValidString.
     */
    public MediaType getMediaType() {
        String str = "";
        if (isValidString(getNews_feed_type())) {
            str = getNews_feed_type();

            // String.equals is case-sensitive, so a lowercase code such as "c" matches no branch
            // and falls through to the null return.
            if (str.equals("C")) return MediaType.C;
            else if (str.equals("A")) return MediaType.A;
            else if (str.equals("B")) return MediaType.B;
            else if (str.equals("OB")) return MediaType.OB;
        }


        // The method returns null when the feed type is invalid or matches none of the four codes,
        // so callers must check for null before using the result.
        return null;
    }

    /**
     * This reads created as seconds and formats only its time-of-day part as
     * hours:minutes:seconds, so whole days are dropped and the hour count stays below 24.
     */
    public String getTime() {
        String timeStamp = getCreated();
        String time = "";

        // TextUtils.isEmpty is true for both null and "", and either case goes to the else branch,
        // which returns "0:00:00".
        if (!TextUtils.isEmpty(timeStamp)) {

            // Long.parseLong throws NumberFormatException for text that is not a plain integer,
            // and nothing here catches it.
            long timeStampL = Long.parseLong(timeStamp);
            // The value is scaled to milliseconds and then divided back down, so the seconds field
            // equals the original value modulo 60.
            timeStampL = timeStampL * 1000;

            // Worked example: created "3725" gives 3725000 ms, so seconds = 3725 % 60 = 5, minutes
            // = 62 % 60 = 2 and hours = 1 % 24 = 1, which formats as "1:02:05".
            final long seconds = (timeStampL / 1000) % 60;
            final long minutes = (timeStampL / 60000) % 60;
            final long hours = (timeStampL / 3600000) % 24;

            // Hours are not zero-padded, while minutes and seconds always have two digits, so
            // midnight prints as "0:00:00".
            time = String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else
            time = String.format("%d:%02d:%02d", 0, 0, 0);
        return time;
    }

    /**
     * This works like getTime but keeps whole days as a prefix and zero-pads the hours to two
     * digits.
     */
    public String getTimes() {
        String s = "";

        String timeStamp = getCreated();

        // When created is null or empty, the method skips the block and returns "", not a zero
        // clock.
        if (!TextUtils.isEmpty(timeStamp)) {
            long timeStampL = Long.parseLong(timeStamp);
            timeStampL = timeStampL * 1000;

            // Zero or negative values skip the breakdown and produce "00:00:00".
            if (timeStampL > 0) {
                // TimeUnit divides and truncates toward zero, and the modulus keeps each field in
                // clock range; for example, 90061 seconds gives 1 day, 1 hour, 1 minute and 1
                // second.
                long hours = TimeUnit.MILLISECONDS.toHours(timeStampL) % 24;
                long minutes = TimeUnit.MILLISECONDS.toMinutes(timeStampL) % TimeUnit.HOURS.toMinutes(1);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(timeStampL) % TimeUnit.MINUTES.toSeconds(1);

                long days = TimeUnit.MILLISECONDS.toDays(timeStampL);

                s = String.format("%02d:%02d:%02d", hours, minutes, seconds);

                // The days prefix is added only when at least one whole day is present, and "days"
                // is never made singular, so 90061 gives "1 days 01:01:01".
                if (days > 0) {
                    s = String.valueOf(days) + " days " + s;
                }
            } else {
                s = "00:00:00";
            }
        }
        return s;
    }

    /**
     * This is true only when created, read as seconds since the epoch, lies strictly after
     * System.currentTimeMillis, and it throws NumberFormatException when created is empty or not
     * numeric.
     */
    public boolean getTimeGreater() {
        return (Long.parseLong(getCreated()) * 1000 - System.currentTimeMillis()) > 0;
    }

}
