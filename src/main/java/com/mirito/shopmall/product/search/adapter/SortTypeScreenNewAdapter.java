/*
 * Shows a list of product sort options as rows, and highlights the one row whose index equals the
 * selected position. Each row reuses its view holder, which is stored in the view tag. Replacing
 * the items or changing the selection redraws the whole list.
 */
package com.mirito.shopmall.product.search.adapter;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemScreenViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选item
 */
public class SortTypeScreenNewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Index of the highlighted row. It starts at 0, so the first item shows as selected until a
     * caller changes it. A value outside the list highlights no row.
     */
    private int selectedPosition;
    private List<ProductSortType> items;

    public SortTypeScreenNewAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemScreenViewHolder holder;
        // A holder is inflated and tagged only for a new view. A recycled view already carries its
        // holder in its tag, so it is read back from there.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_sort, parent, false);
            holder = new ItemScreenViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemScreenViewHolder) convertView.getTag();
        }
        ProductSortType item = items.get(position);
        boolean isSelected = selectedPosition == position;
        holder.titleView.setText(item.name);
        // The selected row's title, check mark and divider use the red color. Unselected rows use
        // the normal text and divider colors.
        holder.titleView.setTextColor(resolveColor(isSelected ? R.color.red0_v2 : R.color.textblack_v2));
        holder.checkedView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        // The divider is hidden only on the last row. For example, with three items only position
        // 2 hides it.
        holder.dividerView.setVisibility(position + 1 == items.size() ? View.INVISIBLE : View.VISIBLE);
        holder.dividerView.setBackgroundColor(resolveColor(isSelected ? R.color.red0_v2 : R.color.divider_v2));
        return convertView;
    }

    public void setItems(List<ProductSortType> items) {
        // A null list is ignored and the current items stay. An empty list clears every row.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private int resolveColor(@ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }


}
