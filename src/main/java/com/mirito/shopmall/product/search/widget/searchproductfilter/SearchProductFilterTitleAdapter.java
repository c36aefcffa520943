/*
 * Supplies a single header row that shows one filter panel's title; the popup places it just
 * before that panel's chip adapter.
 */
package com.mirito.shopmall.product.search.widget.searchproductfilter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.product.search.R;

public class SearchProductFilterTitleAdapter extends BaseAdapter {

    private String title;

    /**
     * The popup passes in a LinearLayoutHelper with an item count of 1, matching getItemCount
     * here.
     */
    public SearchProductFilterTitleAdapter(LayoutHelper layoutHelper, String title) {
        super(layoutHelper);
        this.title = title;
    }

    @Override
    public int getItemViewType(int position) {
        // Filter adapters built by the popup never use TYPE_DEFAULT, so header holders are not
        // reused as chips.
        return SearchProductFilterAdapter.TYPE_DEFAULT;
    }

    public BaseViewHolder buildItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_product_filter_title_item, parent, false);
        return new RecyclerViewFilterTitleItemHolder(view);
    }

    /**
     * Binds the same title at any position, since the adapter has only one row.
     */
    public void bindItemHolder(BaseViewHolder holder, int position) {
        ((RecyclerViewFilterTitleItemHolder) holder).bindTitle(title);
    }

    /**
     * Always one row, whatever the title's value.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildItemHolder(parent, viewType);
    }

    class RecyclerViewFilterTitleItemHolder extends BaseViewHolder {

        private TextView titleView;

        /**
         * Reads tv_name from the title layout, the same id the chip layouts use for their text.
         */
        public RecyclerViewFilterTitleItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        private void bindTitle(String title) {
            titleView.setText(title);
        }
    }

}
