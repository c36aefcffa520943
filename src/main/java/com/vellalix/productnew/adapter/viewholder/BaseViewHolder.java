/*
 * Base holder for the product rows; it keeps its view's context for the toasts and text the
 * subclasses show.
 */
package com.vellalix.productnew.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }
}
