/*
 * Backs a brand filter list in which one row at a time is marked as selected. setBrands always
 * puts a fixed-label entry at index 0, ahead of the brands supplied, and getView styles each row
 * by comparing its position with selectedPosition. The selection is kept only as a position, so it
 * refers to whatever entry sits at that index after a new list is set.
 */
package com.mirito.shopmall.product.search.adapter;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellalix.common.rsbean.BrandVO;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemScreenViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BrandScreenAdapter extends BaseAdapter {

    private Context context;
    private List<BrandVO> brands;
    /**
     * Starts at 0, so the leading fixed entry counts as selected until setSelectedPosition is
     * called.
     */
    private int selectedPosition;

    public BrandScreenAdapter(Context context){
        this.context = context;
        this.brands = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard convertView reuse: a new row is inflated only when no recycled view is given.
        // The holder is stored in the view tag so later calls can skip the lookups.
        ItemScreenViewHolder viewHolder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_sort, parent, false);
            viewHolder = new ItemScreenViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ItemScreenViewHolder) convertView.getTag();
        }
        BrandVO brandVO = brands.get(position);
        boolean selected = selectedPosition == position;
        viewHolder.titleView.setText(brandVO.brandName);
        viewHolder.titleView.setTextColor(resolveColor(selected ? R.color.red0_v2 : R.color.textblack_v2));
        viewHolder.checkedView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // The divider is hidden only on the last row. With the fixed entry plus two brands (size
        // 3), position 2 gets no divider.
        viewHolder.dividerView.setVisibility(position + 1 == brands.size() ? View.INVISIBLE : View.VISIBLE);
        // The divider colour also follows the selection, not just the text colour and the check
        // mark.
        viewHolder.dividerView.setBackgroundColor(resolveColor(selected ? R.color.red0_v2 : R.color.divider_v2));
        return convertView;
    }

    public void setBrands(List<BrandVO> brands) {
        Log.e("FullReduceProductListNewActivity", "brandVOs ：" + brands);
        if (brands == null) {
            Log.e("FullReduceProductListNewActivity", "brandVOs is null");
            // A null argument is treated as an empty list, so the adapter still shows the fixed
            // entry alone.
            brands = new ArrayList<>();
        }
        this.brands.clear();
        // The fixed-label entry with a null first argument is always inserted at index 0, so the
        // real brands start at position 1. Callers mapping a position back to a brand have to
        // allow for that offset.
        this.brands.add(new BrandVO(null, "全部品牌", false));
        this.brands.addAll(brands);
        Log.e("FullReduceProductListNewActivity", "mBrandVOs : " + this.brands.size());
        notifyDataSetChanged();
    }

    /**
     * Redraws every row, because the old row and the new row both change their styling.
     */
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
