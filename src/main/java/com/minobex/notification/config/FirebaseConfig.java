/*
 * Shared constants for push handling: integer codes 1 to 9 for push types, two string keys and ids
 * for notification tray entries.
 */
package com.minobex.notification.config;

public class FirebaseConfig {
    public static final int PUSH_FOLLOW_REQUEST_SENT = 1;
    public static final int PUSH_FOLLOW_REQUEST_ACCEPTED = 2;
    public static final int PUSH_RESPONSE_ADDED_CHALLENGE = 3;
    public static final int PUSH_CHALLENGE_APPROVED = 4;
    public static final int PUSH_CHALLENGE_REJECTED = 5;
    public static final int PUSH_BATTLE_REQUEST_SENT = 6;
    public static final int PUSH_BATTLE_APPROVED = 7;
    public static final int PUSH_ADMIN_ALERT = 8;
    public static final int PUSH_BATTLE_WINNER = 9;


    public static final String PUSH_NOTIFICATION = "pushNotification";

    public static final String REGISTRATION_COMPLETE = "registrationComplete";


    // id to handle the notification in the notification tray
    public static final int NOTIFICATION_ID = 100;
    /**
     * Android replaces a posted notification that has the same id, so the separate id 101 keeps
     * the big-image notification apart from the one with id 100.
     */
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

}
