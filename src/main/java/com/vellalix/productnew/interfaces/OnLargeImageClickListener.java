/*
 * Passing all urls with the tapped position lets a handler page through every image from that one.
 */
package com.vellalix.productnew.interfaces;

import android.view.View;

import java.util.ArrayList;

/**
 * Told when a banner image is tapped: its position and all the banner's image urls.
 */
public interface OnLargeImageClickListener {
    void onLargeImageItemClick(View v, int position, ArrayList<String> imgUrls);
}
