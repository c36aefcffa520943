/*
 * Sets the spacing around each cell in a grid of recommendations from the cell's span index. Cells
 * that span the whole grid, and views without an adapter position, get no offsets.
 */
package com.vellalix.productnew.adapter.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of a grid's recommendation rows (rows one span wide): 8dp between cells and at
 * the outer edges. Full-width rows get no space.
 */
public class RecommndItemDecoration extends RecyclerView.ItemDecoration {

    private GridLayoutManager layoutManager;
    private int space;

    public RecommndItemDecoration(GridLayoutManager layoutManager, Context context) {
        this.layoutManager = layoutManager;
        // 8dp converted to pixels and truncated: at density 3 it is 24, at density 1.5 it is 12.
        this.space = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        if (position == RecyclerView.NO_POSITION || lookup.getSpanSize(position) >= spanCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanIndex = lookup.getSpanIndex(position, spanCount);
        // Edge cells get the full space on their outer side and half on the inner side, so two
        // neighbours add up to one full space. With 2 spans at 24px, the left cell gets 24 and 12,
        // and the right cell gets 12 and 24.
        outRect.left = spanIndex == 0 ? space : space / 2;
        outRect.right = spanIndex == spanCount - 1 ? space : space / 2;
        outRect.top = space;
    }
}
