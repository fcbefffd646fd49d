/*
 * Keeps the logged-in user as one Gson JSON string in the private file user_prefs and decodes it
 * again on every read. Each getter therefore works on a fresh copy, and changes to that copy stay
 * unsaved until saveLoggedInUser.
 */
package com.minobex.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.minobex.models.UserModel;

/**
 * The logged-in user, kept in SharedPreferences as JSON. Its email and password sign every
 * request (AuthUtils.basic). MyApplication calls init before any use.
 */
public class UserPrefs {

    private static final String LOGGED_IN_USER = "logged_in_user";
    /**
     * Null until init runs, so any earlier call throws NullPointerException.
     */
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void setStringKeyValuePrefs(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void saveLoggedInUser(UserModel user) {
        prefs.edit().putString(LOGGED_IN_USER, new Gson().toJson(user)).apply();
    }

    public static UserModel getLoggedInUser() {
        // With no stored user, getString yields null and Gson returns null for null input, so the
        // answer is null before login and after clearAllUserData.
        return new Gson().fromJson(prefs.getString(LOGGED_IN_USER, null), UserModel.class);
    }

    public static String getUserEmailId() {
        UserModel user = getLoggedInUser();
        // This getter and the two below turn that null into "", so nobody logged in gives ""
        // rather than an exception.
        return user == null ? "" : user.getEmail();
    }

    public static String getUserPassword() {
        UserModel user = getLoggedInUser();
        return user == null ? "" : user.getPassword();
    }

    public static String getUserId() {
        UserModel user = getLoggedInUser();
        return user == null ? "" : String.valueOf(user.getUserid());
    }

    /** Forgets the logged-in user and everything stored for them. */
    public static void clearAllUserData() {
        // Removes every key in user_prefs, including those written through setBoolean and
        // setStringKeyValuePrefs; app_prefs is left untouched.
        prefs.edit().clear().apply();
    }

    public static boolean isValidString(String str) {
        // Null fails, and so does whitespace-only text: "  " trims to empty and answers false.
        return str != null && !str.trim().isEmpty();
    }
}
