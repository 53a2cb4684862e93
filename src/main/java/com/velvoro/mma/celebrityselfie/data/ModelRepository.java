/*
 * Lazily created, shared repository for the celebrity list. getCelebrities passes back
 * RetrofitClient's Single unchanged, so the caller decides when the request runs by subscribing.
 */
package com.velvoro.mma.celebrityselfie.data;

import io.reactivex.Single;

import com.velvoro.mma.celebrityselfie.model.CelebrityResponse;
import com.velvoro.mma.celebrityselfie.network.RetrofitClient;

public class ModelRepository {
    private static ModelRepository instance;
    public String TAG = "ModelRepository";

    public static ModelRepository getInstance() {
        // The second null check inside the lock stops two racing threads from both creating an
        // instance.
        if (instance == null) {
            synchronized (ModelRepository.class) {
                if (instance == null)
                    instance = new ModelRepository();
            }
        }
        return instance;
    }

    public Single<CelebrityResponse> getCelebrities() {
        return RetrofitClient.getInstance().getCelebrityCall();
    }

}
