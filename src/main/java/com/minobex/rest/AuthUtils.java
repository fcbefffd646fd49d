package com.minobex.rest;

import android.util.Base64;

/** The credentials sent with authenticated calls. */
public class AuthUtils {

    /** The HTTP Basic value for an account: "Basic " + base64(email:password). */
    public static String basic(String email, String password) {
        return "Basic " + Base64.encodeToString((email + ":" + password).getBytes(), Base64.NO_WRAP);
    }
}
