package com.velvoro.mma.celebrityselfie.network;

import a.a.g_2;

import c.a.a.h;
import c.n;

import com.velvoro.mma.celebrityselfie.model.CelebrityResponse;

import java.util.concurrent.TimeUnit;

public class RetrofitClient {

    public static String baseUrl = "https://files.example/";

    public static String apiKey = "YOUR_API_KEY";
    private static n retrofit;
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
     * Builds a new HTTP client on every call and replaces the static retrofit field with the
     * result.
     */
    public n createRetrofit(String url) {

        okhttp3.OkHttpClient.Builder httpClient = new okhttp3.OkHttpClient.Builder();
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor();
        // Level NONE logs nothing; raising it logs every network exchange passing through this
        // interceptor.
        logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.NONE);
        httpClient.addNetworkInterceptor(logging);

        // Failed connections are retried, and reads and connects each give up after 30 seconds.
        httpClient.retryOnConnectionFailure(true);
        retrofit = new n.a_2()
                .a(url)
                .a(h.a())
                .a(c.b.a.a_2.a())
                .a(httpClient.build())
                .a();
        return retrofit;
    }

    /**
     * The client is rebuilt per call, so changes made in createRetrofit apply from the next
     * request on.
     */
    public g_2<CelebrityResponse> getCelebrityCall() {
        CelebrityService celebrityService = createRetrofit(baseUrl).a(CelebrityService.class);
        return celebrityService.loadCelebrities();
    }
}
