/*
 * Computes its drawing matrix only in update, which the constructor and setBitmap call, so a new
 * manager rotation shows only after update runs again. The bitmap must be non-null and have
 * nonzero sides. Example: a 300x200 box and a 100x100 bitmap give a scale of min(3, 2) = 2. The
 * bitmap is drawn 200x200, moved by (50, 0), then turned about (150, 100).
 */
package com.velvoro.mma.celebrityselfie.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A bitmap fitted, aspect kept, into width x height, centred there and turned by the manager's
 * rotation about its centre.
 */
public class Sticker {
    private final StickerManager manager;
    private final int width;
    private final int height;
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;

    public Sticker(StickerManager manager, Bitmap bitmap, int width, int height) {
        this.manager = manager;
        this.width = width;
        this.height = height;
        setBitmap(bitmap);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        update();
    }

    /**
     * Recomputes the drawing matrix from the bitmap, the size and the manager's rotation.
     */
    public void update() {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        matrix.postRotate(manager.getRotation(), width / 2f, height / 2f);
    }

    void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
