package com.minobex;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.minobex.preferences.AppPrefs;
import com.minobex.preferences.UserPrefs;

/**
 * The application object: sets up the static preferences and Firebase (its settings come from
 * the string resources) before any screen starts.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppPrefs.init(this);
        UserPrefs.init(this);
        FirebaseApp.initializeApp(this);
    }
}
