/*
 * Shows a bitmap handed over through a static field, lets the user save it once as a JPEG under
 * external storage, and then share the saved file. setPreviewBitmap must run before the activity
 * starts, because onCreate reads the static field straight into the ImageView. The accept button
 * runs saveImage, which sets savedFile and, if a file was written, the saved flag. The share
 * button, made visible after that first accept tap, passes savedFile's path to the media scanner,
 * whose callback opens a share chooser.
 */
package com.velvoro.mma.celebrityselfie.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.slefie.with.john.cena.lestnar.undertaker.tripleh.dwayne.johnson.reigns.hogan.R;

import java.io.File;
import java.io.FileOutputStream;

public class ImagePreviewActivity extends AppCompatActivity implements View.OnClickListener {

    public String tag = "ImagePreviewActivity";
    /**
     * Static, so it outlives any one instance and holds whatever setPreviewBitmap last received;
     * onCreate and the accept handler both read it.
     */
    static Bitmap previewBitmap;

    ImageView previewImage;
    ImageButton shareButton, acceptButton, backButton;
    RelativeLayout imagesContainer;

    /**
     * Stays false until a save leaves a file on disk, so repeated accept taps don't write
     * duplicate copies.
     */
    boolean saved;
    String bitmapKey;
    /**
     * Assigned by saveImage before writing, so it holds a path even when the write fails; the
     * share button reads it.
     */
    File savedFile;

    public static void setPreviewBitmap(Bitmap bitmap) {
        previewBitmap = bitmap;
    }

    private void saveImage(Bitmap finalBitmap, String imageName) {
        Log.d(tag, "saveImage");
        String root = Environment.getExternalStorageDirectory().toString();
        // Path is external storage root, then the package name, then saved_images; mkdirs also
        // creates missing parents.
        File myDir = new File(root + "/" + getPackageName() + "/saved_images");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        // The millisecond timestamp keeps names apart, e.g. prefix "abc" at time 1234 gives
        // "abc1234.jpg"; a null prefix becomes the text "null".
        String fileName = imageName+System.currentTimeMillis() + ".jpg";
        savedFile = new File(myDir, fileName);
        if (savedFile.exists()) savedFile.delete();

        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            // JPEG at quality 90 of 100; try-with-resources closes the stream even when compress
            // or flush throws.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            savedFile.delete();
        }

        // Success is judged by whether the file exists afterwards. If writing fails, the partly
        // written file is deleted, saved stays false and the accept button can try again.
        File file = new File(myDir, fileName);
        Log.d(tag, "file saved?: " + file.exists());
        if(file.exists()){
            saved = true;
            showSavedToast();
        }

        // Asks the media scanner to index the file so gallery apps list it; this is sent whether
        // or not the file exists.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        intent.setData(contentUri);
        sendBroadcast(intent);
    }

    public void showSavedToast() {

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.toast_layout, null);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * scanFile indexes the path and calls back with a content Uri, which goes out as EXTRA_STREAM,
     * so the chooser only opens after the scan finishes.
     */
    public void shareImage(final String title, String filePath){
        MediaScannerConnection.scanFile(this,
                new String[]{filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent share =  new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_SUBJECT, title);
                        share.putExtra(Intent.EXTRA_TITLE, title);
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        // Opens the chosen app's activity as a separate document task.
                        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                        startActivity(Intent.createChooser(share, "Look at it!"));
                    }
                });

    }

    @Override
    public void onClick(View v) {
        Log.d(tag, "onClick");
        switch (v.getId()){
            case R.id.accept_button:
                Log.d(tag, "save btn");
                if(!saved) {
                    Log.d(tag, "save image just once");
                    saveImage(previewBitmap, bitmapKey);
                    shareButton.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.share_button:
                shareImage("some tittle", savedFile.getPath());
                break;

            case R.id.back_button:
                onBackPressed();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        previewImage = findViewById(R.id.image_preview);
        imagesContainer = findViewById(R.id.images_container);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);
        acceptButton = findViewById(R.id.accept_button);
        acceptButton.setOnClickListener(this);

        Intent intent = getIntent();
        // Used as the saved file's name prefix; null if the launching intent lacks this extra.
        bitmapKey = intent.getStringExtra("celebrity_bitmap_key");
        previewImage.setImageBitmap(previewBitmap);
    }
}
