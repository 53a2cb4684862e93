/*
 * Stand-in for the camera view library's CameraView (the camera is a device, not had here), keeping
 * the names CameraActivity calls. It shows a plain frame; start() reports the upright orientation 0,
 * capturePicture() takes a picture: a plain JPEG frame of the view's size handed to the listeners
 * on the main thread.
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
    private final List<CameraListener> listeners = new ArrayList<>();
    private boolean facingFront;
    private boolean flashOn;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(FRAME_COLOR);
    }

    /**
     * The owner is ignored, unlike the library, which opens and closes the camera with the owner's
     * lifecycle.
     */
    public void setLifecycleOwner(LifecycleOwner owner) {
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void start() {
        for (CameraListener listener : listeners) {
            listener.onOrientationChanged(0);
        }
    }

    public void stop() {
    }

    public void destroy() {
        listeners.clear();
    }

    /**
     * No camera is used: the picture is a frame of FRAME_COLOR at the view's size.
     */
    public void capturePicture() {
        Size size = getPictureSize();
        Bitmap frame = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(FRAME_COLOR);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        post(() -> {
            for (CameraListener listener : listeners) {
                listener.onPictureTaken(jpeg.toByteArray());
            }
        });
    }

    /** The new facing is front. */
    public boolean toggleFacing() {
        facingFront = !facingFront;
        return facingFront;
    }

    /** The flash is now on. */
    public boolean toggleFlash() {
        flashOn = !flashOn;
        return flashOn;
    }

    public Size getPictureSize() {
        return new Size(Math.max(getWidth(), 1), Math.max(getHeight(), 1));
    }
}
