/*
 * Feeds the picture grid from a list of links and fetches each picture while its cell is bound.
 * onBindViewHolder blanks the cell, tags its ImageView with the link and starts download on an io
 * thread. The file name comes back on the main thread and is decoded into the view only if the tag
 * still holds the same link. The list is held by reference, not copied, and a new one must arrive
 * through setImages so the grid redraws.
 */
package com.velvoro.mma.celebrityselfie.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvoro.mma.celebrityselfie.image.BitmapUtils;
import com.slefie.with.john.cena.lestnar.undertaker.tripleh.dwayne.johnson.reigns.hogan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the celebrity pictures in the grid. Each picture is downloaded once per bind and saved in
 * the app's files dir under BitmapUtils.getImageKey(link), where CameraActivity reads it.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    public static String TAG = "ImageAdapter";
    private static final OkHttpClient client = new OkHttpClient();

    private final Context context;
    /**
     * Must not be null, because getItemCount reads its size.
     */
    private List<String> images;
    private ItemClickListener itemClickListener;

    public ImageAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setImages(List<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageViewHolder holder, int position) {
        final String imageUrl = images.get(position);
        // Without this, a recycled cell would show its previous picture until the new download
        // ends; the tag is what the later result is checked against.
        holder.image.setImageDrawable(null);
        holder.image.setTag(imageUrl);
        // The listener field is read at click time, so a listener set after binding still gets the
        // taps; the link captured here is this position's.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, imageUrl);
            }
        });
        // Every bind starts a new request, even for a link already on disk; a failure, HTTP or
        // network, is only logged and leaves the cell blank.
        Single.fromCallable(() -> download(imageUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileName -> {
                    // The holder may have been rebound to another link meanwhile.
                    if (imageUrl.equals(holder.image.getTag())) {
                        holder.image.setImageBitmap(BitmapUtils.loadBitmapFromFile(fileName, context));
                    }
                }, throwable -> Log.e(TAG, "could not load " + imageUrl, throwable));
    }

    /** Downloads the picture into the files dir and returns its file name; runs off the main thread. */
    private String download(String imageUrl) throws IOException {
        // The key names the file, not the link, so rebinding the same link overwrites the same
        // file.
        File file = new File(context.getFilesDir(), BitmapUtils.getImageKey(imageUrl));
        try (Response response = client.newCall(new Request.Builder().url(imageUrl).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The whole body is read into memory before writing, and the stream is closed
                // before the name is returned, so the decode on the main thread starts after this
                // write is complete.
                out.write(response.body().bytes());
            }
        }
        return file.getName();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
        }
    }
}
