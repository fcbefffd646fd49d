/*
 * Keeps the set of broadcast targets used so far in SharedPreferences under one string-set key,
 * adds one entry per stored config, and can log or clear that set.
 */
package com.minobex.ui.fragment.live_streaming.Config;

import android.content.SharedPreferences;
import android.util.Log;

import com.wowza.gocoder.sdk.api.broadcast.WZBroadcastConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the broadcast hosts used (host, port, application, stream) in preferences.
 */
public class ConfigPrefs {
    private static final String TAG = "ConfigPrefs";
    private static final String HOSTS = "autocomplete_hosts";

    public static void clearAllAutoCompleteLists(SharedPreferences prefs) {
        prefs.edit().remove(HOSTS).apply();
    }

    public static void storeAutoCompleteHostConfig(SharedPreferences prefs, WZBroadcastConfig config) {
        // The set returned by getStringSet must not be modified in place, so it is copied before
        // adding; storing a config whose entry is already present leaves the set unchanged.
        Set<String> hosts = new HashSet<>(prefs.getStringSet(HOSTS, new HashSet<String>()));
        hosts.add(config.getHostAddress() + ":" + config.getPortNumber() + "/" + config.getApplicationName() + "/" + config.getStreamName());
        prefs.edit().putStringSet(HOSTS, hosts).apply();
    }

    public static void logAutoCompleteLists(SharedPreferences prefs) {
        Log.d(TAG, "hosts: " + prefs.getStringSet(HOSTS, new HashSet<String>()));
    }
}
