/*
 * Backs the layout's images attribute: the RecyclerView must already hold an ImageAdapter, which
 * is cast, not created, and the adapter is handed the list object itself rather than a copy.
 */
package com.velvoro.mma.celebrityselfie.view.adapter;

import android.databinding.BindingAdapter;
import android.databinding.ObservableList;
import android.support.v7.widget.RecyclerView;

public class ImagesBindingAdapter {

    /**
     * Hands the view model's list to the grid's ImageAdapter; a null list leaves the grid as it is.
     */
    @BindingAdapter("images")
    public static void bindImages(RecyclerView recyclerView, ObservableList<String> images) {
        ImageAdapter adapter = (ImageAdapter) recyclerView.getAdapter();
        if (adapter != null && images != null) {
            adapter.setImages(images);
        }
    }
}
