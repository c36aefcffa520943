/*
 * Backs a list of sort options. setSortTypes copies the given options in, setSelectedPosition
 * marks one, and getView renders each option with a title, a check mark and a divider, all colored
 * red for the selected row. Row views are recycled through an ItemScreenViewHolder stored in the
 * view's tag.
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

// 排序方式列表适配器
public class SortTypeScreenAdapter extends BaseAdapter {
    private Context context;
    private List<ProductSortType> sortTypes;
    /**
     * Starts at 0, so the first option is selected until setSelectedPosition is called. No range
     * check is made, and a value that matches no row leaves every row unchecked.
     */
    private int selectedPosition;

    public SortTypeScreenAdapter(Context ctx) {
        this.context = ctx;
        this.sortTypes = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return sortTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return sortTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemScreenViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_sort, parent, false);
            holder = new ItemScreenViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemScreenViewHolder) convertView.getTag();
        }

        ProductSortType sortType = sortTypes.get(position);
        boolean checked = selectedPosition == position;

        holder.titleView.setText(sortType.name);
        holder.titleView.setTextColor(getColor(checked ? R.color.red0_v2 : R.color.textblack_v2));
        holder.checkedView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);

        // The last row hides its divider; INVISIBLE keeps the row's height the same as the others.
        holder.dividerView.setVisibility(position + 1 == sortTypes.size() ? View.INVISIBLE : View.VISIBLE);
        holder.dividerView.setBackgroundColor(getColor(checked ? R.color.red0_v2 : R.color.divider_v2));

        return convertView;
    }

    public void setSortTypes(List<ProductSortType> items) {
        // A null list is ignored and the current options are kept.
        if (items != null) {
            sortTypes.clear();
            sortTypes.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private int getColor(@ColorRes int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

}
