/*
 * Follows a picked picture from the main grid into CameraActivity and through the photo preview.
 * On the camera side it covers the sticker's colour, brightness, dragging, device turning and
 * camera toggling. It then covers taking, saving once and sharing the merged photo. A shadow
 * replaces MediaScannerConnection.scanFile so a scan completes at once with a file Uri, letting
 * the save path finish inside the test.
 */
package com.velvoro.mma.celebrityselfie.view;

import static com.velvoro.mma.celebrityselfie.view.MainActivityTest.startMain;
import static com.velvoro.mma.celebrityselfie.view.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velvoro.mma.celebrityselfie.image.BitmapUtils;
import com.slefie.with.john.cena.lestnar.undertaker.tripleh.dwayne.johnson.reigns.hogan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import server.FileServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SelfieFlowTest.ShadowScanner.class)
public class SelfieFlowTest {
    private FileServer server;

    /** The host's media scanner answers each scan with the file's own Uri. */
    @Implements(MediaScannerConnection.class)
    public static class ShadowScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Answers at once on the calling thread and reports only the first path; the MIME
            // types are ignored.
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    @Before
    public void serveStubFiles() throws Exception {
        server = MainActivityTest.serve(new File("stubs/server"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Picks the first served picture with both permissions granted, as the main screen does. */
    private CameraActivity openCamera() throws Exception {
        MainActivity main = startMain();
        waitFor(() -> main.recyclerView.getChildCount() == 3);
        // Granting before the tap makes it start CameraActivity directly instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.recyclerView.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The started intent, which carries the picked link, is replayed into a real
        // CameraActivity; the 100 ms idle lets its posted work run before the test reads the
        // screen.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return camera;
    }

    private static int centre(View view) {
        // Renders the view into a bitmap and samples its middle pixel, where a centred sticker
        // lies.
        Bitmap bitmap = BitmapUtils.loadBitmapFromView(view);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same moment and there are no meta keys; the 50 ms idle
        // lets posted handlers run.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void cameraShowsThePickedPictureAsAStickerThatCanBeChangedMovedAndTurned() throws Exception {
        CameraActivity camera = openCamera();
        int sticker = centre(camera.imageZoomContainer);
        assertEquals(Color.rgb(0xD3, 0x2F, 0x2F), sticker);

        // Full brightness must move the middle pixel off its starting colour.
        camera.brightnessBar.setProgress(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(sticker, centre(camera.imageZoomContainer));

        touch(camera.motionView, MotionEvent.ACTION_DOWN, 150, 250);
        touch(camera.motionView, MotionEvent.ACTION_MOVE, 160, 262);
        // Down at (150, 250) and a move to (160, 262) give deltas of 10 and 12, which become the
        // view's x and y, so a drag shifts the view from zero by the finger's travel.
        assertEquals(10f, camera.motionView.getX(), 0.5f);
        assertEquals(12f, camera.motionView.getY(), 0.5f);

        camera.applyOrientation(90);
        // A device turned 90 degrees turns the buttons and the stickers to 270.
        assertEquals(270f, camera.takePhotoButton.getRotation(), 0f);
        assertEquals(270f, camera.toggleFlashButton.getRotation(), 0f);
        assertEquals(270, camera.stickerManager.getRotation());

        camera.findViewById(R.id.toggle_camera).performClick();
        assertTrue(camera.isFlipped);
    }

    @Test
    public void takenPhotoIsMergedSavedOnceAndShared() throws Exception {
        CameraActivity camera = openCamera();
        camera.findViewById(R.id.take_photo).performClick();
        // idle runs the capture and merge, so the preview activity has been started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        Bitmap merged = ImagePreviewActivity.previewBitmap;
        // Two pixels in from the left and three up from the bottom, outside the sticker, the
        // camera frame shows through; red and blue are matched within 6.
        int corner = merged.getPixel(2, merged.getHeight() - 3);
        assertEquals(90, Color.red(corner), 6);
        assertEquals(130, Color.blue(corner), 6);
        // The sticker is merged at the middle with its colour unchanged.
        assertEquals(Color.rgb(0xD3, 0x2F, 0x2F), merged.getPixel(merged.getWidth() / 2, merged.getHeight() / 2));

        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        preview.findViewById(R.id.accept_button).performClick();
        // A second accept must not save a second copy, so exactly one file is found.
        preview.findViewById(R.id.accept_button).performClick();
        // Saves go to external storage under the package name and saved_images, and are named from
        // the picture's image key with a jpg ending.
        File[] saved = new File(Environment.getExternalStorageDirectory(), preview.getPackageName() + "/saved_images").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("files_Selfie_wwe_celebrity_red") && saved[0].getName().endsWith(".jpg"));
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(View.VISIBLE, preview.shareButton.getVisibility());
        // The first broadcast sent is a media-scan request.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(preview.getApplication()).getBroadcastIntents().get(0).getAction());

        preview.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The chooser wraps an ACTION_SEND whose stream Uri points at the saved file.
        assertEquals(saved[0].getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        preview.findViewById(R.id.back_button).performClick();
        assertTrue(preview.isFinishing());
    }
}
