/*
 * Retrofit interface whose one GET, with a path from the host root, yields the celebrity list as a
 * Single.
 */
package com.velvoro.mma.celebrityselfie.network;

import io.reactivex.Single;
import retrofit2.http.GET;

import com.velvoro.mma.celebrityselfie.model.CelebrityResponse;

public interface CelebrityService {

    @GET("/files/Selfie/wwe/celebrity.json")
    Single<CelebrityResponse> loadCelebrities();
}
