/*
 * Checks BitmapUtils under Robolectric: size-limited decoding with EXIF orientation, horizontal
 * flipping, clamped per-channel brightness and the file key made from a picture link. Test
 * pictures are built as two coloured halves, so where red and blue land reveals scaling, turning
 * and mirroring.
 */
package com.velvoro.mma.celebrityselfie.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    /** 80x40, left half red, right half blue. */
    private static Bitmap halves() {
        Bitmap bitmap = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Canvas canvas = new Canvas(bitmap);
        // The clip limits drawColor to x 40 to 80, the right half.
        canvas.clipRect(40, 0, 80, 40);
        canvas.drawColor(Color.BLUE);
        return bitmap;
    }

    /**
     * Writes a temp file because ExifInterface edits tags through a file path, then returns only
     * the bytes, which is what decodeSampledBitmap takes; a null orientation writes no tag.
     */
    private static byte[] jpeg(Bitmap bitmap, String exifOrientation) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        if (exifOrientation != null) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, exifOrientation);
            exif.saveAttributes();
        }
        return Files.readAllBytes(file.toPath());
    }

    /**
     * The bounds are loose because JPEG compression shifts pure colours a little.
     */
    private static boolean isRed(int color) {
        return Color.red(color) > 200 && Color.blue(color) < 60;
    }

    private static boolean isBlue(int color) {
        return Color.blue(color) > 200 && Color.red(color) < 60;
    }

    @Test
    public void decodeScalesToTheLimitsAndTurnsByTheExifOrientation() throws Exception {
        // Fitting 80x40 into limits of 40x20 halves both sides; x 5 lies in the left half and x 35
        // in the right.
        Bitmap plain = BitmapUtils.decodeSampledBitmap(jpeg(halves(), null), 40, 20);
        assertEquals(40, plain.getWidth());
        assertEquals(20, plain.getHeight());
        assertTrue(isRed(plain.getPixel(5, 10)) && isBlue(plain.getPixel(35, 10)));

        // Orientation 6: the picture is turned 90 degrees clockwise, so its left half ends on top.
        Bitmap turned = BitmapUtils.decodeSampledBitmap(jpeg(halves(), "6"), 20, 40);
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        assertTrue(isRed(turned.getPixel(10, 5)) && isBlue(turned.getPixel(10, 35)));

        // Orientation 2 mirrors left to right; a limit of 0 leaves that side as it is.
        Bitmap mirrored = BitmapUtils.decodeSampledBitmap(jpeg(halves(), "2"), 0, 20);
        // Only the height is fitted, so the 80x40 picture comes out 80x20 and its aspect is not
        // kept.
        assertEquals(80, mirrored.getWidth());
        assertEquals(20, mirrored.getHeight());
        assertTrue(isBlue(mirrored.getPixel(5, 10)) && isRed(mirrored.getPixel(75, 10)));
    }

    @Test
    public void flipMirrorsAndBrightnessClampsEachChannel() {
        Bitmap flipped = BitmapUtils.flipHorizontally(halves());
        assertTrue(isBlue(flipped.getPixel(5, 10)) && isRed(flipped.getPixel(75, 10)));

        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        pixel.eraseColor(Color.rgb(200, 100, 10));
        // Brightness adds to each channel and clamps to 0..255: 200+80 clamps to 255, 100+80 = 180
        // and 10+80 = 90; with -50, 10-50 clamps to 0.
        assertEquals(Color.rgb(255, 180, 90), BitmapUtils.changeBrightness(pixel, 80).getPixel(0, 0));
        assertEquals(Color.rgb(150, 50, 0), BitmapUtils.changeBrightness(pixel, -50).getPixel(0, 0));
    }

    @Test
    public void imageKeyIsThePathFromFilesUpToPng() {
        // The key keeps the path from its files segment on, joins the segments with underscores
        // and drops the .png ending; scheme, host and port are gone.
        assertEquals("files_Selfie_wwe_celebrity_red",
                BitmapUtils.getImageKey("http://host:8080/files/Selfie/wwe/celebrity_red.png"));
    }
}
