/*
 * Camera screen that lays a movable, brightness-adjustable celebrity image over the live preview;
 * on capture it merges the photo and that image into one bitmap for ImagePreviewActivity. onCreate
 * turns the url_key extra into a stored file name, loads that image and places it as a sticker in
 * motionView. CameraView's orientation callbacks run applyOrientation, which resizes motionView,
 * turns the controls, and sets one of four orientation flags while clearing the rest. The capture
 * callback reads those flags and isFlipped to turn the decoded photo upright, then overlays a
 * snapshot of imageZoomContainer. setupSize must run before any sizing, because it fills in the
 * screen and bar sizes.
 */
package com.velvoro.mma.celebrityselfie.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Size;
import com.velvoro.mma.celebrityselfie.image.BitmapUtils;
import com.velvoro.mma.celebrityselfie.view.widget.MotionView;
import com.velvoro.mma.celebrityselfie.view.widget.Sticker;
import com.velvoro.mma.celebrityselfie.view.widget.StickerManager;
import com.slefie.with.john.cena.lestnar.undertaker.tripleh.dwayne.johnson.reigns.hogan.R;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    public static String TAG = "CameraActivity";
    public CameraView cameraView;
    private boolean isCapturing;
    private long lastCaptureTime;
    private Size pictureSize;
    ImageButton takePhotoButton, toggleCameraButton, toggleFlashButton;
    MotionView motionView;
    Sticker sticker;
    String celebrityUrl, celebrityFileName;
    Bitmap celebrityBitmap, photoBitmap;
    RelativeLayout imageZoomContainer;
    SeekBar brightnessBar;
    /**
     * Offset from the touch point to the dragged view's corner; it is taken on ACTION_DOWN so each
     * move keeps the grabbed spot under the finger.
     */
    int touchOffsetX;
    int touchOffsetY;
    int screenWidth;
    int screenHeight;
    /**
     * Pixel heights set by setupSize and subtracted from the screen height whenever motionView or
     * imageZoomContainer is sized.
     */
    public static int toolBarHeight;
    public static int statusBarHeight;

    /**
     * Degrees as delivered by CameraView's orientation callback. The two landscape values are used
     * crosswise in applyOrientation and createPhotoBitmap.
     */
    public static int portraitRotation = 0;
    public static int landscapeRotation = 90;
    public static int landscapeInvertedRotation = 270;
    public static int portraitInvertedRotation = 180;

    /**
     * Written by applyOrientation and read by createPhotoBitmap; all are false until the first
     * orientation callback arrives.
     */
    boolean isLandscapeInverted, isLandscape, isPortrait, isPortraitInverted;

    StickerManager stickerManager;

    /**
     * Inverted on every facing toggle; while true, captured photos are mirrored before they are
     * rotated.
     */
    boolean isFlipped = false;

    private void addSticker(final Bitmap bitmap) {
        Log.d(TAG, "add stiker");

        // Deferred through motionView's queue, so that when called from onCreate it runs only once
        // the view is attached and getWidth returns its size. The first call creates the sticker;
        // later calls, such as brightness changes, give the same entity a new bitmap instead of
        // adding another one.
        motionView.post(new Runnable() {
            @Override
            public void run() {

                if (sticker == null) {
                    sticker = new Sticker(stickerManager, bitmap, motionView.getWidth(), screenHeight);
                    motionView.clearEntities();
                    motionView.addEntity(sticker);
                } else {
                    sticker.setBitmap(bitmap);
                    motionView.updateEntity(sticker);
                }
            }
        });
    }

    private void onPictureTaken(byte[] data) {
        Log.d(TAG, "onPicture Taken: ");
        isCapturing = false;
        Bitmap photoBitmap = createPhotoBitmap(data);

        Log.d(TAG, "photoBitmap loaded: " + photoBitmap.getByteCount());
        // The snapshot uses imageZoomContainer's layout params, which onCreate sets to explicit
        // pixel sizes, so loadBitmapFromView gets valid dimensions.
        Bitmap tempCelebrityBitmap = BitmapUtils.loadBitmapFromView(imageZoomContainer);

        Log.d(TAG, "tempCelebrityBitmap loaded: " + tempCelebrityBitmap.getByteCount());
        // The photo goes underneath, and the result takes the snapshot's size, so any part of the
        // photo beyond it is cut off.
        Bitmap finalImage = BitmapUtils.overlay(photoBitmap, tempCelebrityBitmap, toolBarHeight, statusBarHeight);

        Log.d(TAG, "finalImage loaded: " + finalImage.getByteCount());

        if (pictureSize == null) pictureSize = cameraView.getPictureSize();
        // The finished bitmap goes to the preview through a static setter; only the celebrity file
        // key travels in the Intent.
        ImagePreviewActivity.setPreviewBitmap(finalImage);
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("celebrity_bitmap_key", celebrityFileName);
        startActivity(intent);
        lastCaptureTime = 0;
        pictureSize = null;
    }

    public Bitmap createPhotoBitmap(byte[] data) {
        Log.d(TAG, "createPhotoImage view w: " + motionView.getWidth() + " view h: " + motionView.getHeight());

        // decodeSampledBitmap scales the photo to exactly motionView's current width and height,
        // so the photo lines up with the sticker area it is stacked under.
        photoBitmap = BitmapUtils.decodeSampledBitmap(data, motionView.getWidth(), motionView.getHeight());
        if (isFlipped) {
            photoBitmap = BitmapUtils.flipHorizontally(photoBitmap);
        }

        // Each branch copies the photo through a rotation matrix; the portrait case rotates by 0
        // but still makes a copy.
        if (isPortrait) {
            Log.d(TAG, "orientation Portrait");
            Matrix matrix = new Matrix();
            matrix.setRotate(portraitRotation);
            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
        } else if (isPortraitInverted) {
            Log.d(TAG, "orientation Portrait INV");
            Matrix matrix = new Matrix();
            matrix.setRotate(portraitInvertedRotation);
            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
        } else if (isLandscape) {
            Log.d(TAG, "orientation Landscape");
            Matrix matrix = new Matrix();
            matrix.setRotate(landscapeInvertedRotation);
            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
        } else if (isLandscapeInverted) {
            Log.d(TAG, "orientation Landscape INV");
            Matrix matrix = new Matrix();
            matrix.setRotate(landscapeRotation);
            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
        } else {
            // With no flag set, which happens before any orientation callback, the photo is
            // returned without rotation.
            Log.d(TAG, "HZ WTF");
        }
        return photoBitmap;
    }

    public void setupSize() {
        Log.d(TAG,"setupSize()");
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize excludes system decorations; the values read here are replaced below by
        // getRealSize.
        display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;
        toolBarHeight = getResources().getDimensionPixelSize(R.dimen.tool_bar_height);
        // These bar heights come from dimension resources, not from measuring the real bars.
        statusBarHeight = getResources().getDimensionPixelSize(R.dimen.status_bar_height);

        Log.d(TAG, "setupSize screen width: " + screenWidth + " screenHeight: " + screenHeight);


        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display2 = wm.getDefaultDisplay();
        Point size2 = new Point();
        // getRealSize includes the system bars, so screenWidth and screenHeight end up as the full
        // display size.
        display2.getRealSize(size2);
        String resolution = size2.x + "x" + size2.y;
        Log.d(TAG,"resolution: " + resolution);
        screenWidth = size2.x;
        screenHeight = size2.y;

    }

    public void applyOrientation(int orientation) {
        if (orientation == portraitRotation) {
            Log.d(TAG, "portrait screenWidth: " + screenWidth + " screenHeight: " + screenHeight);

            // In portrait, motionView spans the screen width and the height left below the bars;
            // for example, a 1080x1920 screen with bars totalling 80 px gives 1080x1840.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenHeight - toolBarHeight - statusBarHeight);

            motionView.setLayoutParams(lp);
            Log.d(TAG, "motionView width: " + motionView.getWidth() + " motionView Height: " + motionView.getHeight());

            // The null check is needed because onCreate registers the orientation listener before
            // it creates stickerManager, so an early callback can arrive while it is still null.
            if (stickerManager != null) {
                stickerManager.setRotation(portraitRotation);
            }
            takePhotoButton.setRotation(portraitRotation);
            toggleCameraButton.setRotation(portraitRotation);
            toggleFlashButton.setRotation(portraitRotation);

            isPortrait = true;
            isLandscape = false;
            isPortraitInverted = false;
            isLandscapeInverted = false;

        } else if (orientation == landscapeRotation) {
            Log.d(TAG, "landscape screenWidth: " + screenWidth + " screenHeight: " + screenHeight);
            // Landscape uses a square whose side is the portrait height below the bars, for
            // example 1840x1840 on a 1080x1920 screen with 80 px of bars.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenHeight - toolBarHeight - statusBarHeight, screenHeight - toolBarHeight - statusBarHeight);
            motionView.setLayoutParams(lp);
            motionView.requestLayout();
            Log.d(TAG, "check screenWidth: " + motionView.getWidth() + " screenHeight: " + motionView.getHeight());
            if (stickerManager != null) {
                stickerManager.setRotation(landscapeInvertedRotation);
            }
            takePhotoButton.setRotation(landscapeInvertedRotation);
            toggleCameraButton.setRotation(landscapeInvertedRotation);
            toggleFlashButton.setRotation(landscapeInvertedRotation);

            isLandscape = true;
            isPortrait = false;
            isPortraitInverted = false;
            isLandscapeInverted = false;
        } else if (orientation == portraitInvertedRotation) {
            Log.d(TAG, "landscape inv portrait : " + screenWidth + " screenHeight: " + screenHeight);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenHeight - toolBarHeight - statusBarHeight);

            motionView.setLayoutParams(lp);
            Log.d(TAG, "motionView width: " + motionView.getWidth() + " motionView Height: " + motionView.getHeight());

            if (stickerManager != null) {
                stickerManager.setRotation(portraitInvertedRotation);
            }
            takePhotoButton.setRotation(portraitInvertedRotation);
            toggleCameraButton.setRotation(portraitInvertedRotation);
            toggleFlashButton.setRotation(portraitInvertedRotation);

            isPortraitInverted = true;
            isPortrait = false;
            isLandscape = false;
            isLandscapeInverted = false;
        } else if (orientation == landscapeInvertedRotation) {
            Log.d(TAG, "landscape screenWidth: " + screenWidth + " screenHeight: " + screenHeight);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenHeight - toolBarHeight - statusBarHeight, screenHeight - toolBarHeight - statusBarHeight);
            motionView.setLayoutParams(lp);
            motionView.requestLayout();
            Log.d(TAG, "check screenWidth: " + motionView.getWidth() + " screenHeight: " + motionView.getHeight());
            if (stickerManager != null) {
                stickerManager.setRotation(landscapeRotation);
            }
            takePhotoButton.setRotation(landscapeRotation);
            toggleCameraButton.setRotation(landscapeRotation);
            toggleFlashButton.setRotation(landscapeRotation);

            isLandscapeInverted = true;
            isPortrait = false;
            isLandscape = false;
            isPortraitInverted = false;

        } else {
            Log.e(TAG, "UNKNOWN ORIENTATION");
        }
        // The selected entity is asked to refresh after the sticker rotation and motionView size
        // change.
        if (motionView.getSelectedEntity() != null) {
            motionView.getSelectedEntity().update();
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick");
        switch (v.getId()) {
            case R.id.take_photo:
                cameraView.capturePicture();
                break;
            case R.id.toggle_camera:
                cameraView.toggleFacing();
                // Each facing toggle inverts isFlipped, so photos from the other camera are
                // mirrored in createPhotoBitmap.
                isFlipped = !isFlipped;
                break;
            case R.id.toggle_flash:
                cameraView.toggleFlash();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        Log.d(TAG, "onCreate");
        motionView = findViewById(R.id.main_motion_view);
        motionView.setOnTouchListener(this);
        imageZoomContainer = findViewById(R.id.image_zoom_container);
        brightnessBar = findViewById(R.id.brightness_bar);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
                Log.d(TAG,"onProgressChanged: " + progresValue);
                // The offset is always applied to the original celebrityBitmap, so changes don't
                // add up: progress 50 gives offset 0, and 80 gives +30 no matter what came before.
                Bitmap changeBrightNessBitmap = BitmapUtils.changeBrightness(celebrityBitmap, progress-50);
                addSticker(changeBrightNessBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d(TAG,"onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG,"onStopTrackingTouch");
            }
        });
        // setupSize must come before this, or the container would be sized from zero screen and
        // bar values.
        setupSize();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenHeight - toolBarHeight - statusBarHeight);
        imageZoomContainer.setLayoutParams(lp);
        celebrityUrl = getIntent().getStringExtra("url_key");
        // Requires the url_key extra; a URL without "files/" and ".png" makes getImageKey throw,
        // and a missing extra gives a NullPointerException.
        celebrityFileName = BitmapUtils.getImageKey(celebrityUrl);

        cameraView = findViewById(R.id.camera);
        cameraView.setLifecycleOwner(this);

        takePhotoButton = findViewById(R.id.take_photo);
        takePhotoButton.setOnClickListener(this);

        toggleCameraButton = findViewById(R.id.toggle_camera);
        toggleCameraButton.setOnClickListener(this);

        toggleFlashButton = findViewById(R.id.toggle_flash);
        toggleFlashButton.setOnClickListener(this);

        // Orientation callbacks drive applyOrientation, and the captured JPEG bytes go to the
        // activity's onPictureTaken.
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onOrientationChanged(int orientation) {
                super.onOrientationChanged(orientation);
                applyOrientation(orientation);
            }
            @Override
            public void onPictureTaken(byte[] jpeg) {
                CameraActivity.this.onPictureTaken(jpeg);
            }
        });
        stickerManager = new StickerManager();
        // The image must already be stored under this key in the app's files directory; otherwise
        // the decode returns null.
        celebrityBitmap = BitmapUtils.loadBitmapFromFile(celebrityFileName, this);
        addSticker(celebrityBitmap);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        // The camera is released for good here, while onPause and onResume only stop and restart
        // it.
        cameraView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() ");

        cameraView.start();
    }

    /**
     * Drags motionView by moving its x and y directly; only ACTION_DOWN and ACTION_MOVE are
     * consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "ACTION_DOWN ! raw X: " + motionEvent.getRawX() + " raw y: " + motionEvent.getRawY());
                // For example, a view at x 0 touched at raw x 300 gets offset -300, so a move to
                // 350 places the view at 50.
                touchOffsetX = (int) (view.getX() - motionEvent.getRawX());
                touchOffsetY = (int) (view.getY() - motionEvent.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "ACTION_UP ! raw X: " + motionEvent.getRawX() + " raw y: " + motionEvent.getRawY());
                // On release the offsets are overwritten with the raw position, and the next
                // ACTION_DOWN recomputes them.
                touchOffsetX = (int) motionEvent.getRawX();
                touchOffsetY = (int) motionEvent.getRawY();
                return false;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "ACTION_MOVE ! raw X: " + motionEvent.getRawX() + " raw Y: " + motionEvent.getRawY() + " tolbar+statusbar: " + (toolBarHeight + statusBarHeight));
                // Moves happen only while the finger is inside a margin box: more than
                // toolBarHeight + 50 from the left, 100 short of the container's right edge, more
                // than the bar heights + 100 from the top, and 10 above its bottom. Moves outside
                // it are ignored.
                if (motionEvent.getRawX() < (imageZoomContainer.getWidth() - 100) && motionEvent.getRawX() > toolBarHeight + 50 && motionEvent.getRawY() < imageZoomContainer.getHeight() - 10 && motionEvent.getRawY() > toolBarHeight + statusBarHeight + 100) {
                    Log.e(TAG, "can scroll x + ");
                    view.animate()
                            .x(motionEvent.getRawX() + touchOffsetX)
                            .y(motionEvent.getRawY() + touchOffsetY)
                            .setDuration(0)
                            .start();
                }
                break;
            default:
                return false;
        }
        // Returning true for ACTION_DOWN is what keeps the following move events coming to this
        // listener.
        return true;
    }
}
