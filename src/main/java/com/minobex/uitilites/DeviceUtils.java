package com.minobex.uitilites;

import android.provider.Settings;

import com.minobex.MyApplication;

/** Identifies this device to the server at login and sign-up. */
public class DeviceUtils {

    public static String getUniqueDeviceId() {
        return Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
