/*
 * Backs the left-hand, top-level category column of a two-level category filter. It shows one row
 * per SearchCategoryVO, and the selected row is marked only by a white background and darker text,
 * with no check mark or divider. The selection is stored as a position, and setSelectedPosition
 * redraws the whole list.
 */
package com.mirito.shopmall.product.search.adapter;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellalix.common.rsbean.SearchCategoryVO;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemScreenViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryLeftScreenAdapter extends BaseAdapter {

    private Context context;
    private List<SearchCategoryVO> categories;
    private int selectedPosition;

    public CategoryLeftScreenAdapter(Context context){
        this.context = context;
        this.categories = new ArrayList<>();
    }


    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getView, an out-of-range position here is caught and returns null instead of
        // throwing, so callers must check the result.
        try {
            return categories.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemScreenViewHolder viewHolder = null;
        // Rows are recycled through the view tag. The row layout is the same one used by the other
        // screen adapters.
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_sort, parent, false);
            viewHolder = new ItemScreenViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ItemScreenViewHolder) convertView.getTag();
        }
        SearchCategoryVO categoryVO = categories.get(position);
        boolean selected = selectedPosition == position;
        viewHolder.titleView.setText(categoryVO.categoryName);
        viewHolder.titleView.setTextColor(resolveColor(selected ? R.color.textblack_v2 : R.color.textgray1_v2));
        // In this column the check mark and the divider are always hidden, whatever the selection.
        viewHolder.checkedView.setVisibility(View.INVISIBLE);
        viewHolder.dividerView.setVisibility(View.INVISIBLE);
        // The background is set on every bind, so a recycled row that was selected before is reset
        // to transparent.
        convertView.setBackgroundColor(resolveColor(selected ? R.color.white_v2 : R.color.transparent));
        return convertView;
    }

    public void setCategories(List<SearchCategoryVO> categories) {
        // A null argument is treated as empty, which leaves the column with no rows.
        if(categories == null){
            categories = new ArrayList<>();
        }
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    private int resolveColor(@ColorRes int id){
        return ContextCompat.getColor(context, id);
    }
}
