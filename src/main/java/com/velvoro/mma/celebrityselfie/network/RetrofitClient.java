/*
 * Builds the Retrofit stack for the celebrity list download. getCelebrityCall asks createRetrofit
 * for a fresh Retrofit and OkHttp client on every call; createRetrofit also stores the result in
 * the static retrofit field. With the plain RxJava2 call adapter, the returned Single does the
 * request on whichever thread subscribes to it.
 */
package com.velvoro.mma.celebrityselfie.network;

import io.reactivex.Single;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.velvoro.mma.celebrityselfie.model.CelebrityResponse;

import java.util.concurrent.TimeUnit;

public class RetrofitClient {

    public static String baseUrl = "https://files.example/";

    public static String apiKey = "YOUR_API_KEY";
    private static Retrofit retrofit;
    public static RetrofitClient instance;
    String TAG = "RetrofitCall";

    public static RetrofitClient getInstance() {
        if (instance == null)
            instance = new RetrofitClient();
        return instance;
    }

    private RetrofitClient() {

    }

    /**
     * Each call builds a new OkHttpClient with 30-second read and connect timeouts, a logging
     * interceptor set to NONE so it records nothing, and retry on connection failure. Retrofit
     * requires the base URL to end in a slash.
     */
    public Retrofit createRetrofit(String url) {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        httpClient.addNetworkInterceptor(logging);

        httpClient.retryOnConnectionFailure(true);
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        return retrofit;
    }

    public Single<CelebrityResponse> getCelebrityCall() {
        CelebrityService celebrityService = createRetrofit(baseUrl).create(CelebrityService.class);
        return celebrityService.loadCelebrities();
    }
}
