/*
 * Builds one Retrofit instance for the other-apps API on first use, with Gson reading JSON bodies,
 * and returns that same instance afterwards.
 */
package com.bramerix.audioblock._audio.api_work;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the other-apps API, built once.
 */
public class ApiClient {
    /**
     * Relative paths such as apps resolve against this base, which Retrofit requires to end in a
     * slash.
     */
    public static final String BASE_URL = "https://audio-catalog.example/APPS-API/";
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
