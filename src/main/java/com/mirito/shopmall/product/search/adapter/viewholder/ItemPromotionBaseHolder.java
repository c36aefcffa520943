/*
 * Base for the promotion list holders. It stores an optional data object and listener given at
 * construction or through the setters, and leaves bind, which receives both explicitly, to each
 * subclass.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ItemPromotionBaseHolder<Data, Listener> extends RecyclerView.ViewHolder {

    private static final int VIEW_TYPE_FIRST = 0;
    private static final int VIEW_TYPE_SECOND = 1;
    private static final int VIEW_TYPE_THIRD = 2;

    private Data data;
    private Listener listener;

    public ItemPromotionBaseHolder(View itemView, Data data, Listener listener) {
        super(itemView);
        this.data = data;
        this.listener = listener;
    }

    public ItemPromotionBaseHolder(View itemView) {
        // Passes null for both, so getData and getListener return null until the setters run.
        this(itemView, null, null);
    }

    public abstract void bind(Data data, Listener listener);

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
