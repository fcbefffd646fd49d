/*
 * Describes a live battle: the battle, response, challenge and both users' ids, names and images,
 * statuses, like and view counts, the challenger's start and end times and other timestamps, plus
 * the stream connection details (id, server, port, application, name, username and password). All
 * of these are held as strings except the two int counts. Every field is private and reached
 * through a getter and setter. Getters differ on null: most pass through getValidString and return
 * "", but battle_id, stream_server, battle_status and the four datetime fields return whatever was
 * stored, null included.
 */
package com.minobex.models;

public class LiveBattleModel extends BaseModel {

    /**
     * Its getter returns this as stored, so an unset id reads as null, unlike challenge_id and the
     * user ids below.
     */
    private String battle_id;
    private String description;
    private String response_id;
    private String challenge_id;
    private String challenger_user_id;
    private String challenged_user_id;

    private String challenge_name;
    private String challenger_user_name;
    private String challenger_image;
    private String stream_id;
    /**
     * Alone among the stream fields, its getter returns null when unset rather than "".
     */
    private String stream_server;
    /**
     * The port is kept as text, so callers parse it if they need a number; its getter returns ""
     * when unset.
     */
    private String stream_port;
    private String stream_application;
    private String stream_name;
    private String stream_username;
    /**
     * It is held as a plain String like the other fields, and getStream_password returns "" when
     * it was never set.
     */
    private String stream_password;
    private String challenged_user_name;
    private String challenged_image;
    private String request_status;
    private String battle_status;

    /**
     * Likes and views are ints here and default to 0, whereas BattleListModel keeps them as
     * strings.
     */
    private int likes;
    private int views;
    /**
     * None of the four datetime fields are converted or formatted in this class; each getter
     * returns the string as stored.
     */
    private String challenger_startdatetime;
    private String challenger_enddatetime;

    /**
     * Unlike in BattleListModel, this field and admin_start_datetime have raw getters, so both can
     * read as null.
     */
    private String  challenged_user_datetime;
    private String admin_start_datetime;

    public String getBattle_id() {
        return battle_id;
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

    public String getResponse_id() {
        return getValidString(response_id);
    }

    public void setResponse_id(String response_id) {
        this.response_id = response_id;
    }

    /**
     * These id getters go through getValidString and return "" rather than null, unlike battle_id
     * above.
     */
    public String getChallenge_id() {
        return getValidString(challenge_id);
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public String getChallenger_user_id() {
        return getValidString(challenger_user_id);
    }

    public void setChallenger_user_id(String challenger_user_id) {
        this.challenger_user_id = challenger_user_id;
    }

    public String getChallenged_user_id() {
        return getValidString(challenged_user_id);
    }

    public void setChallenged_user_id(String challenged_user_id) {
        this.challenged_user_id = challenged_user_id;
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

    public String getStream_id() {
        return getValidString(stream_id);
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    /**
     * There is no getValidString here, so callers must check for null before using the value.
     */
    public String getStream_server() {
        return stream_server;
    }

    public void setStream_server(String stream_server) {
        this.stream_server = stream_server;
    }

    public String getStream_port() {
        return getValidString(stream_port);
    }

    public void setStream_port(String stream_port) {
        this.stream_port = stream_port;
    }

    public String getStream_application() {
        return getValidString(stream_application);
    }

    public void setStream_application(String stream_application) {
        this.stream_application = stream_application;
    }

    public String getStream_name() {
        return getValidString(stream_name);
    }

    public void setStream_name(String stream_name) {
        this.stream_name = stream_name;
    }

    public String getStream_username() {
        return getValidString(stream_username);
    }

    public void setStream_username(String stream_username) {
        this.stream_username = stream_username;
    }

    public String getStream_password() {
        return getValidString(stream_password);
    }

    public void setStream_password(String stream_password) {
        this.stream_password = stream_password;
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

    /**
     * Returns the raw status, which is null if never set, while getRequest_status maps null to "".
     */
    public String getBattle_status() {
        return battle_status;
    }

    public void setBattle_status(String battle_status) {
        this.battle_status = battle_status;
    }

    /**
     * The count is a primitive, so it reads as 0 until set, and no string-to-int parsing happens
     * here.
     */
    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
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
        return challenged_user_datetime;
    }

    public void setChallenged_user_datetime(String challenged_user_datetime) {
        this.challenged_user_datetime = challenged_user_datetime;
    }

    public String getAdmin_start_datetime() {
        return admin_start_datetime;
    }

    public void setAdmin_start_datetime(String admin_start_datetime) {
        this.admin_start_datetime = admin_start_datetime;
    }
}
