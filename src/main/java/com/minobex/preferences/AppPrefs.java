/*
 * Wraps one private SharedPreferences file, app_prefs, behind static getters and setters. Each
 * setter saves with apply, so the next getter sees the value at once while the disk write finishes
 * in the background. Getters fall back to defaults (true, false, 0 or an empty string) for keys
 * never written.
 */
package com.minobex.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.minobex.models.webresponses.CountryResponseModel;

/**
 * App-wide settings kept in SharedPreferences: the first launch, the push token, the sign-up
 * form in progress and the chosen country. MyApplication calls init before any use.
 */
public class AppPrefs {

    private static final String FIRST_TIME_LAUNCH = "first_time_launch";
    /**
     * Null until init runs, and every method here dereferences it, so a call made before init
     * throws NullPointerException.
     */
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstTimeLaunch(false) or clearAllUserData stores false.
        return prefs.getBoolean(FIRST_TIME_LAUNCH, true);
    }

    public static void setFirstTimeLaunch(boolean firstTime) {
        prefs.edit().putBoolean(FIRST_TIME_LAUNCH, firstTime).apply();
    }

    public static String getDeviceToken() {
        return prefs.getString("device_token", "");
    }

    public static void setDeviceToken(String token) {
        prefs.edit().putString("device_token", token).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static int getInterger(String key) {
        // Answers 0 both for a stored 0 and for a key never written, so a caller can't tell the
        // two apart.
        return prefs.getInt(key, 0);
    }

    public static void setInterger(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** Drops everything of the logged-out user; the intro is not shown again. */
    public static void clearAllUserData() {
        // The editor always runs clear before its puts, whatever the call order, so the false
        // survives. Afterwards isFirstTimeLaunch answers false and every other key reads its
        // default.
        prefs.edit().clear().putBoolean(FIRST_TIME_LAUNCH, false).apply();
    }

    public static String getCountryMobileCode() {
        return prefs.getString("country_mobile_code", "");
    }

    public static void setCountryMobileCode(String code) {
        prefs.edit().putString("country_mobile_code", code).apply();
    }

    public static String getCountryId() {
        return prefs.getString("country_id", "");
    }

    public static void setCountryId(String id) {
        prefs.edit().putString("country_id", id).apply();
    }

    public static void setCountryName(String name) {
        prefs.edit().putString("country_name", name).apply();
    }

    public static String getCountryCode() {
        return prefs.getString("country_code", "");
    }

    public static void setCountryCode(String code) {
        prefs.edit().putString("country_code", code).apply();
    }

    public static String getSignUpModel() {
        return prefs.getString("sign_up_model", "");
    }

    public static void saveSignUpModel(String json) {
        prefs.edit().putString("sign_up_model", json).apply();
    }

    public static void setCountries(CountryResponseModel countries) {
        // Gson turns the whole reply into one JSON string stored under countries; null fields are
        // left out of that string.
        prefs.edit().putString("countries", new Gson().toJson(countries)).apply();
    }
}
