package com.bramerix.audioblock._audio.api_work;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Apiinterface {

    /**
     * The apps of the given platform and type.
     */
    @GET("apps")
    Call<AppListResponse> getData(@Query("platform") String platform, @Query("type") String type);
}
