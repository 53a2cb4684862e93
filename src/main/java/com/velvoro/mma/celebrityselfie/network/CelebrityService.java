package com.velvoro.mma.celebrityselfie.network;

import a.a.g_2;

import c.c.f;

import com.velvoro.mma.celebrityselfie.model.CelebrityResponse;

public interface CelebrityService {

    /**
     * The JSON at this fixed path must hold the celebrity_links key that CelebrityResponse reads.
     */
    @f(a = "/files/Selfie/wwe/celebrity.json")
    g_2<CelebrityResponse> loadCelebrities();
}
