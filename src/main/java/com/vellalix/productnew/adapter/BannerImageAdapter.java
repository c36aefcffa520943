/*
 * Feeds a ViewPager with product images whose page views are recycled RecyclerView holders.
 * instantiateItem takes a type-0 holder from the shared pool or has the owning adapter create one,
 * loads the page's url into it and adds it to the pager. destroyItem removes the view and gives
 * the holder back to the pool. The holder itself is the page key that isViewFromObject matches.
 */
package com.vellalix.productnew.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teldalia.webpimgloader.ImageLoader;
import com.vellalix.productnew.interfaces.OnLargeImageClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a product's images. Each page is an image row of view type 0 made by the owning
 * adapter; rows of pages that leave go back to the shared pool and are reused for the next ones.
 * A tap hands the page's position and all urls to the listener.
 */
public class BannerImageAdapter extends PagerAdapter {

    private static final int TYPE_IMAGE = 0;

    private BaseAdapter adapter;
    private RecyclerView.RecycledViewPool viewPool;
    private List<String> imageUrls;
    private OnLargeImageClickListener listener;

    public BannerImageAdapter(BaseAdapter adapter, RecyclerView.RecycledViewPool viewPool, List<String> imageUrls) {
        this.adapter = adapter;
        this.viewPool = viewPool;
        this.imageUrls = imageUrls;
    }

    public void setListener(OnLargeImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        RecyclerView.ViewHolder holder = viewPool.getRecycledView(TYPE_IMAGE);
        if (holder == null) {
            // The owning adapter's type-0 view must be an ImageView, since the next line casts
            // itemView to one.
            holder = adapter.createViewHolder(container, TYPE_IMAGE);
        }
        ImageView imageView = (ImageView) holder.itemView;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView);
        // Set again on every instantiate, so a reused view reports this page's position rather
        // than the one it last showed.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets a copy, so changing that list leaves the pager's urls
                    // alone.
                    listener.onLargeImageItemClick(v, position, new ArrayList<>(imageUrls));
                }
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) object;
        // The view leaves the pager before its holder returns to the pool, because a view can have
        // only one parent and a pooled view still attached could not be added again later.
        container.removeView(holder.itemView);
        viewPool.putRecycledView(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RecyclerView.ViewHolder) object).itemView;
    }
}
