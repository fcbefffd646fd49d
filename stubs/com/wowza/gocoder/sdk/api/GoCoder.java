package com.wowza.gocoder.sdk.api;

import android.content.Context;

/**
 * Stand-in for the streaming SDK's entry point: init(context, licenceKey) gives the single SDK
 * instance. Plain: it checks no key and opens no connection.
 */
public class GoCoder {

    private static GoCoder instance;

    private final Context context;

    private GoCoder(Context context) {
        this.context = context;
    }

    public static synchronized GoCoder init(Context context, String licenceKey) {
        if (instance == null) instance = new GoCoder(context.getApplicationContext());
        return instance;
    }

    public static synchronized GoCoder getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
