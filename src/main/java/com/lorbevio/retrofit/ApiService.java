/*
 * Declares a single GET of "videos", relative to the client's base URL, with the JSON body parsed
 * into a VideoList.
 */
package com.lorbevio.retrofit;

import com.lorbevio.model.VideoList;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The video server's requests.
 */
public interface ApiService {

    @GET("videos")
    Call<VideoList> getVideoList();
}
