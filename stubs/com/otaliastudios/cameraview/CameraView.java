/*
 * Stand-in for the camera view library's CameraView (the camera is a device, not had here), keeping
 * the names CameraActivity calls. It shows a plain frame; start() reports the upright orientation 0,
 * f() takes a picture: a plain JPEG frame of the view's size handed to the listeners on the main
 * thread. c() toggles the facing and g() the flash.
 */
package com.otaliastudios.cameraview;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private static final int FRAME_COLOR = Color.rgb(90, 110, 130);
    private final List<f> listeners = new ArrayList<>();
    private boolean facingFront;
    private boolean flashOn;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(FRAME_COLOR);
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
    }

    /** addCameraListener */
    public void a(f listener) {
        listeners.add(listener);
    }

    public void start() {
        for (f listener : listeners) {
            listener.a(0);
        }
    }

    public void stop() {
    }

    public void destroy() {
        listeners.clear();
    }

    /** capturePicture */
    public void f() {
        ae size = getPictureSize();
        Bitmap frame = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(FRAME_COLOR);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        post(() -> {
            for (f listener : listeners) {
                listener.a(jpeg.toByteArray());
            }
        });
    }

    /** toggleFacing: the new facing is front. */
    public boolean c() {
        facingFront = !facingFront;
        return facingFront;
    }

    /** toggleFlash: the flash is now on. */
    public boolean g() {
        flashOn = !flashOn;
        return flashOn;
    }

    public ae getPictureSize() {
        return new ae(Math.max(getWidth(), 1), Math.max(getHeight(), 1));
    }
}
