/* Stand-in for the camera view library's listener (see CameraView). */
package com.otaliastudios.cameraview;

public class CameraListener {
    public void onOrientationChanged(int orientation) {
    }

    public void onPictureTaken(byte[] jpeg) {
    }
}
