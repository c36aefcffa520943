/*
 * Shows a RecyclerView list of gift items and passes row taps to onGiftClick, which concrete
 * subclasses implement. The inflater is created once from the constructor's context and reused for
 * every row. setGifts copies the given items into the adapter's own list but does not notify, so
 * the caller must refresh the view afterwards.
 */
package com.mirito.shopmall.product.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.viewholder.FullGiftViewHolder;
import com.mirito.shopmall.product.search.model.FullGiftVO;

import java.util.ArrayList;
import java.util.List;

public abstract class FullGiftAdapter  extends RecyclerView.Adapter<FullGiftViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<FullGiftVO> gifts;

    public FullGiftAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.gifts = new ArrayList<>();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the argument do not
     * affect the list. A null argument clears it.
     */
    public void setGifts(List<FullGiftVO> gifts){
        this.gifts.clear();
        if(gifts != null){
            this.gifts.addAll(gifts);
        }
    }

    @Override
    public FullGiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.search_full_gift_item_product_gift, parent, false);
        return new FullGiftViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FullGiftViewHolder holder, int position) {
        // A position outside the list leaves the holder unbound, with no click listener attached,
        // instead of throwing.
        if(position >= gifts.size() || position < 0){
            return;
        }
        holder.bind(gifts.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read again at click time using the position from binding. If the
                // list has changed since then, the click reports whatever item is now at that
                // index.
                onGiftClick(gifts.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public abstract void onGiftClick(FullGiftVO giftVO);
}
