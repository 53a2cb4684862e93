/*
 * Shared by every sticker; a changed rotation appears only after each sticker's update runs again.
 */
package com.velvoro.mma.celebrityselfie.view.widget;

/**
 * Holds the rotation, in degrees, that every sticker is drawn with.
 */
public class StickerManager {
    private int rotation;

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }
}
