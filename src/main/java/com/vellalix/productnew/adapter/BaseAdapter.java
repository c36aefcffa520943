/*
 * Ties a section's layout helper and row count together. vlayout gets the constructor's helper
 * from onCreateLayoutHelper, and getItemCount returns the count set on that same helper, so
 * changing a section's size means changing the helper's count unless a subclass overrides it.
 */
package com.vellalix.productnew.adapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;

/**
 * A section of a vlayout page: it lays out its rows with the helper it was given, and it has as
 * many rows as that helper's item count unless a subclass counts them itself.
 */
public abstract class BaseAdapter extends DelegateAdapter.Adapter<BaseViewHolder> {

    protected LayoutHelper layoutHelper;

    public BaseAdapter(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        return layoutHelper.getItemCount();
    }
}
