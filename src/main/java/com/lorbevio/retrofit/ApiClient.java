package com.lorbevio.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the video server's client once. The server's address is the setting "video.server.url",
 * by default the stand-in server on this machine.
 */
public class ApiClient {

    public static final String BASE_URL = System.getProperty("video.server.url", "http://localhost:8080/");

    private static Retrofit retrofit;

    public static ApiService getApiService() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(ApiService.class);
    }
}
