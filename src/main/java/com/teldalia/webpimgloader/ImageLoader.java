/*
 * A lazily made singleton sharing one OkHttp client, a three-thread pool, a main-thread Handler
 * and an LRU cache sized in bytes. displayImage tags the view with its address and shows a cached
 * bitmap at once, or the placeholder. On a cache miss it downloads on the pool and posts the
 * bitmap back, where the tag check drops answers for views that have since been rebound. preload
 * fills the same cache without a view.
 */
package com.teldalia.webpimgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.alvovo.vellalix.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads pictures from the server into image views off the main thread, keeping the decoded
 * pictures in a memory cache. A view shows a grey placeholder until its picture arrives, and
 * keeps it when the address is empty or the picture cannot be had. A view that was given another
 * address meanwhile is left alone.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final OkHttpClient client = new OkHttpClient();
    /**
     * At most three downloads run at once; further ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * sizeOf returns each bitmap's byte count, so 8 × 1024 × 1024 holds about two 1024 × 1024
     * ARGB_8888 pictures at 4 bytes a pixel.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void displayImage(final String url, final ImageView view) {
        // The tag is set first, even to null, so a download started for an earlier address no
        // longer matches it.
        view.setTag(R.id.image_loader_url, url);
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageResource(R.drawable.image_loader_placeholder);
        // Only addresses starting with "http" are fetched, which includes https; anything else
        // keeps the placeholder.
        if (url == null || !url.startsWith("http")) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                // A failed load posts nothing, so the placeholder stays.
                if (bitmap != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the main thread just before setting, because the view may
                            // have been given another address or a resource while the download
                            // ran.
                            if (url.equals(view.getTag(R.id.image_loader_url))) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a drawable resource, dropping any picture still on its way to the view.
     */
    public void displayImage(int resId, ImageView view) {
        // Clearing the tag makes any download still pending fail the equals check.
        view.setTag(R.id.image_loader_url, null);
        view.setImageResource(resId);
    }

    /**
     * Fetches the picture into the cache so that a later display shows it at once.
     */
    public void preload(Context context, final String url) {
        // Skips addresses that displayImage would not fetch and ones that are already cached.
        if (url == null || !url.startsWith("http") || cache.get(url) != null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                load(url);
            }
        });
    }

    private Bitmap load(String url) {
        // Checked again because another task may have cached this address after the caller looked.
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        // try-with-resources closes the response and its body on every path.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                byte[] bytes = response.body().bytes();
                // decodeByteArray returns null for bytes it cannot decode, and then nothing is
                // cached.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
            }
        } catch (Exception e) {
            // Network and I/O errors, including an address the request builder rejects, all end as
            // null.
            bitmap = null;
        }
        return bitmap;
    }
}
