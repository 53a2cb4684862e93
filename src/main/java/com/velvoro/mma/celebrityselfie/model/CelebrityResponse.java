package com.velvoro.mma.celebrityselfie.model;

import com.google.gson.a.c_2;

import java.util.List;

public class CelebrityResponse extends android.databinding.a_2 {
    public CelebrityResponse() {
    }

    @c_2(a = "celebrity_links")
    List<String> celebrityPhotoLinks;

    /**
     * Returns the held list itself, not a copy; it is null when nothing has set it.
     */
    public List<String> getCelebrityPhotoLinks() {
        return celebrityPhotoLinks;
    }

    @Override
    public String toString() {
        return "CelebrityResponse{" +
                "celebrityPhotoLinks=" + celebrityPhotoLinks +
                '}';
    }
}
