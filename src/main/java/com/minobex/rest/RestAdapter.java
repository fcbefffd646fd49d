package com.minobex.rest;

import android.content.Context;

import com.minobex.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the RestService for the server's base URL: the system property "minobex.base.url" when
 * set, else the string resource base_url. The service is kept while the base URL stays the same.
 */
public class RestAdapter {

    private static String baseUrl;
    private static RestService restService;

    public static synchronized RestService getAdapter(Context context) {
        String url = System.getProperty("minobex.base.url", context.getString(R.string.base_url));
        if (restService == null || !url.equals(baseUrl)) {
            restService = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RestService.class);
            baseUrl = url;
        }
        return restService;
    }
}
