/*
 * Gson model of the celebrity list JSON. The link strings under the celebrity_links key fill
 * celebrityPhotoLinks, which stays null when that key is absent.
 */
package com.velvoro.mma.celebrityselfie.model;

import android.databinding.BaseObservable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CelebrityResponse extends BaseObservable {
    public CelebrityResponse() {
    }

    @SerializedName("celebrity_links")
    List<String> celebrityPhotoLinks;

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
