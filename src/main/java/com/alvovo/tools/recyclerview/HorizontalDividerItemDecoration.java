/*
 * Draws a strip of one colour below every child of a RecyclerView. The builder resolves the colour
 * and height from resources, getItemOffsets reserves that many pixels beneath each item, and
 * onDraw paints into that gap before the items themselves draw. Without the resources, the height
 * is 1 pixel and the colour is 0, which is fully transparent.
 */
package com.alvovo.tools.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider of one colour and height under each row of a vertical list.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets size pixels of bottom space, and the strip drawn
        // from child.getBottom() fills exactly that space.
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Only children that are currently laid out are visited, and each strip spans the
            // parent's width inside its left and right padding.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int color;
        /**
         * Stays 1 pixel until sizeResId replaces it.
         */
        private int size = 1;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The divider's colour resource.
         */
        public Builder colorResId(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /**
         * The divider's height as a dimension resource.
         */
        public Builder sizeResId(int dimenRes) {
            // getDimensionPixelSize rounds to whole pixels and keeps any non-zero dimension at
            // least 1 pixel wide.
            size = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /**
         * Builds the decoration.
         */
        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
