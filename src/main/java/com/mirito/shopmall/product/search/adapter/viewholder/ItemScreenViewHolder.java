/*
 * Holds the title, check mark and divider views of one sort or screen option, found once in the
 * constructor.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.shopmall.product.search.R;

public class ItemScreenViewHolder {
    public TextView titleView;
    public ImageView checkedView;
    public TextView dividerView;

    /**
     * The fields are public and are set only here, so callers read them directly.
     */
    public ItemScreenViewHolder(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_search_sort_title);
        checkedView = (ImageView) view.findViewById(R.id.im_search_sort_checked);
        dividerView = (TextView) view.findViewById(R.id.tv_search_sort_divider);
    }
}
