/* Stand-in for the camera view library's listener (see CameraView). */
package com.otaliastudios.cameraview;

public class f {
    /** onOrientationChanged */
    public void a(int orientation) {
    }

    /** onPictureTaken */
    public void a(byte[] jpeg) {
    }
}
