/*
 * Receives a grid tap with the tapped cell and its picture link.
 */
package com.velvoro.mma.celebrityselfie.view.adapter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, String imageUrl);
}
