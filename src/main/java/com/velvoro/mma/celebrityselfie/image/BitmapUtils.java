/*
 * Static bitmap helpers for the camera screen: decoding a captured JPEG upright and scaled,
 * mirroring, shifting brightness, stacking two bitmaps, snapshotting a view and loading a stored
 * image. Each helper builds a new Bitmap instead of changing its input, though decodeSampledBitmap
 * recycles its own intermediate unrotated copy. getImageKey turns an image URL into the file name
 * that loadBitmapFromFile reads.
 */
package com.velvoro.mma.celebrityselfie.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    public static String TAG = "BitmapUtils";

    /**
     * Finds the power of two that brings both sides strictly below their maxima, and returns 1
     * when neither side exceeds its maximum. Example: 4000x3000 with limits 1080x1920 goes 1 to 2
     * (3000 reaches 1920), then 2 to 4 (2000 reaches 1080); at 4 the sides are 1000 and 750, so 4
     * is returned.
     */
    private static int calculateInSampleSize(int width, int height, int maxWidth, int maxHeight) {
        int inSampleSize = 1;

        if (height > maxHeight || width > maxWidth) {

            // keep doubling the sample size while either side still reaches its maximum
            while ((height / inSampleSize) >= maxHeight
                    || (width / inSampleSize) >= maxWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap flipHorizontally(Bitmap originalImage) {
        Matrix matrix = new Matrix();
        // A scale of -1 on x mirrors left to right, and createBitmap applies it so the copy keeps
        // the original size; the copy's density is then set to the platform default of 160 dpi.
        matrix.preScale(-1.0f, 1.0f);
        Bitmap flippedImage = Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(), matrix, false);
        flippedImage.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return flippedImage;
    }

    public static Bitmap changeBrightness(Bitmap bitmap, float value) {
        Log.d(TAG, "changeBrightness: " + bitmap.getByteCount() + " bw: " + bitmap.getWidth() + " bh: " + bitmap.getHeight());
        // The fifth column adds value to red, green and blue on the 0 to 255 scale while alpha
        // passes through, with results clamped. For example, -20 takes a channel of 100 to 80, and
        // +30 takes 240 to 255.
        ColorMatrix colorMatrix = new ColorMatrix(new float[]
                {
                        1, 0, 0, 0, value,
                        0, 1, 0, 0, value,
                        0, 0, 1, 0, value,
                        0, 0, 0, 1, 0,
                });

        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * The output has bmp2's size and config. bmp1 is drawn first at the origin, and bmp2 is drawn
     * over it, so bmp2's opaque pixels cover bmp1 and any part of bmp1 beyond bmp2's bounds is cut
     * off.
     */
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2, int toolBarHeight, int statusBarHeight) {
        Log.d(TAG, "overlay()");
        Log.d(TAG, "bmp1 w: " + bmp1.getWidth() + " bmp1 h: " + bmp1.getHeight() + " bmp1 cong: " + bmp1.getConfig());
        Log.d(TAG, "bmp2 w: " + bmp2.getWidth() + " bmp2 h: " + bmp2.getHeight() + " bmp2 cong: " + bmp2.getConfig());
        Bitmap bmOverlay = Bitmap.createBitmap(bmp2.getWidth(), bmp2.getHeight(), bmp2.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        return bmOverlay;
    }

    public static Bitmap loadBitmapFromView(View v) {
        Log.d(TAG, "loadBitmapFromView view w: " + v.getWidth() + " view h: " + v.getHeight());
        // The size comes from the layout params, not the measured size, so the view needs explicit
        // pixel width and height in its params; the wrap and match-parent constants are negative
        // and createBitmap rejects them.
        Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }

    /**
     * Reads fileName from the app's internal files directory as ARGB_8888; BitmapFactory returns
     * null when the file is missing or can't be decoded.
     */
    public static Bitmap loadBitmapFromFile(String fileName, Context context) {
        File storageDirectory = context.getFilesDir();
        File file = new File(storageDirectory, fileName);
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    // decodes the data into a bitmap rotated by its EXIF orientation and scaled to the maximum size
    public static Bitmap decodeSampledBitmap(byte[] data, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;

        // A non-positive limit means no limit on that side, and MAX_VALUE marks it for the checks
        // further down.
        if (maxWidth <= 0) {
            maxWidth = Integer.MAX_VALUE;
        }
        if (maxHeight <= 0) {
            maxHeight = Integer.MAX_VALUE;
        }
        Log.d(TAG, "maxWidth: " + maxWidth + " maxHeight: " + maxHeight);

        int orientation = 0;
        boolean mirror = false;
        InputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(data);

            ExifInterface exifReader = new ExifInterface(inputStream);
            int exifOrientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // mirrored values set the flag and fall through to their rotation
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_UNDEFINED:
                default:
                    orientation = 0;
                    mirror = false;
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    orientation = 0;
                    mirror = true;
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    mirror = true;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    mirror = true;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    mirror = true;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
            }
        } catch (IOException e) {
            // When EXIF can't be read, the stack trace is printed and the picture is treated as
            // upright and unmirrored.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }

        if (maxWidth < Integer.MAX_VALUE || maxHeight < Integer.MAX_VALUE) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A header-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Raw height and width of image
            int height = options.outHeight;
            int width = options.outWidth;
            // For 90 and 270 the stored sides are swapped, so the bounds describe the upright
            // picture; a 4000x3000 image tagged 90 counts as 3000x4000.
            if (orientation % 180 != 0) {
                height = options.outWidth;
                width = options.outHeight;
            }
            options.inSampleSize = calculateInSampleSize(width, height, maxWidth, maxHeight);
            options.inJustDecodeBounds = false;
        }
        // decode bitmap
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        // rotate by the EXIF orientation, then mirror left to right where it says so
        if (orientation != 0 || mirror) {
            Matrix matrix = new Matrix();
            matrix.setRotate(orientation);
            if (mirror) matrix.postScale(-1, 1);
            Bitmap original = bitmap;
            bitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
            // createBitmap with this non-identity matrix returns a new bitmap, so recycling the
            // original frees its pixels without touching the result.
            original.recycle();
        }
        Log.d(TAG, "orientation: " + orientation);

        // The bitmap is upright now, so the limits apply to its sides as they are; a side with no
        // limit keeps its size.
        Bitmap returnBitmap = Bitmap.createScaledBitmap(bitmap,
                maxWidth == Integer.MAX_VALUE ? bitmap.getWidth() : maxWidth,
                maxHeight == Integer.MAX_VALUE ? bitmap.getHeight() : maxHeight, true);
        // With both limits set, the result is exactly maxWidth x maxHeight whatever the photo's
        // aspect ratio; an upright 3000x4000 photo with limits 1080x1840 comes out 1080x1840.
        return returnBitmap;
    }

    /**
     * Cuts from the first "files/" up to the first ".png" and swaps slashes for underscores, so
     * ".../files/a/b.png" gives "files_a_b". It throws StringIndexOutOfBoundsException when either
     * marker is missing or ".png" comes first.
     */
    public static String getImageKey (String gsUrl){
        return gsUrl.substring(gsUrl.indexOf("files/"), gsUrl.indexOf(".png")).replace("/", "_");
    }
}
