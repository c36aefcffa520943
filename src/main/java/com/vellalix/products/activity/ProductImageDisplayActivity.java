/*
 * Builds its whole view in code during onSubCreate: a black FrameLayout holding a full-size
 * ViewPager and a bottom-centred counter. A PagerAdapter over the intent's url list creates an
 * ImageView per page and loads it through ImageLoader, and a page-change listener keeps the
 * counter in step.
 */
package com.vellalix.products.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.webpimgloader.ImageLoader;
import com.vellalix.common.base.BaseActivity;

import java.util.ArrayList;

/**
 * A product's images full screen, one a page, starting at "position" of "images" (a list of
 * image URLs), with "n/total" under them; a tap on an image closes the screen.
 */
public class ProductImageDisplayActivity extends BaseActivity {

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        super.onSubCreate(savedInstanceState);
        final ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        // A missing extra gives 0 pages, so instantiateItem never runs and images.get is never
        // reached with a null list.
        final int total = images != null ? images.size() : 0;
        int position = getIntent().getIntExtra("position", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indicator = new TextView(this);
        indicator.setTextColor(0xFFFFFFFF);
        // 24 dp of bottom padding converted to pixels with the screen density, e.g. 72 px at
        // density 3.
        indicator.setPadding(0, 0, 0, (int) (24 * getResources().getDisplayMetrics().density));
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        // Pages are created and destroyed on demand, so only the few pages the ViewPager keeps
        // around hold ImageViews.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return total;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                ImageLoader.getInstance().displayImage(images.get(index), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                // Undoes the addView of instantiateItem; without it the container would keep pages
                // the pager has dropped.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // index is 0-based, so page 0 reads 1/total.
                indicator.setText((index + 1) + "/" + total);
            }
        });
        if (total > 0) {
            // Clamps the requested start: position 7 with 5 images opens page 4, shown as 5/5, and
            // a negative position opens page 0.
            int start = Math.max(0, Math.min(position, total - 1));
            pager.setCurrentItem(start, false);
            // Set by hand because setCurrentItem to page 0, already current, fires no
            // page-selected event, so the counter would stay empty.
            indicator.setText((start + 1) + "/" + total);
        }
    }
}
