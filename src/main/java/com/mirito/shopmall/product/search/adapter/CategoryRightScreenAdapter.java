/*
 * Backs the right-hand column of second-level categories in the category filter. It styles the
 * selected row in the same way as the brand list: red text, a visible check mark and a red
 * divider. setCategories guarantees at least one row by inserting a placeholder when the input is
 * empty. getView shortens any name that begins with that placeholder's label down to the label
 * alone.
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

import com.vellalix.common.rsbean.SonSearchCategoryVO;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemScreenViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryRightScreenAdapter extends BaseAdapter {

    private Context context;
    private List<SonSearchCategoryVO> categories;
    private int selectedPosition;

    public CategoryRightScreenAdapter(Context context) {
        this.context = context;
        this.categories = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        // Logs the position and the whole list on every call before reading. An out-of-range
        // position still throws.
        Log.e("pptest", "getSonCategoryVO getItem position : " + position + " , mSonCategoryVOs : " + categories);
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemScreenViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_sort, parent, false);
            viewHolder = new ItemScreenViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemScreenViewHolder) convertView.getTag();
        }
        SonSearchCategoryVO sonCategoryVo = categories.get(position);
        boolean selected = selectedPosition == position;
        String categoryName = sonCategoryVo.categoryName;
        // Any name that starts with the placeholder label is shown as just that label. For
        // example, a name made of the label followed by a category name displays as the bare
        // label. A null categoryName would throw here.
        if(categoryName.startsWith("全部")){
            categoryName = "全部";
        }
        viewHolder.titleView.setText(categoryName);
        viewHolder.titleView.setTextColor(resolveColor(selected ? R.color.red0_v2 : R.color.textblack_v2));
        viewHolder.checkedView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // As in the brand list, the divider is hidden only on the last row.
        viewHolder.dividerView.setVisibility(position + 1 == categories.size() ? View.INVISIBLE : View.VISIBLE);
        viewHolder.dividerView.setBackgroundColor(resolveColor(selected ? R.color.red0_v2 : R.color.divider_v2));
        return convertView;
    }

    public void setCategories(List<SonSearchCategoryVO> sonCategoryVOs) {
        if (sonCategoryVOs == null) {
            sonCategoryVOs = new ArrayList<>();
        }
        // An empty input is never shown as an empty column: a single placeholder with a null first
        // argument is added. It is added to the list that was passed in, so the caller's list is
        // changed too, and a list that cannot be modified would throw.
        if(sonCategoryVOs.isEmpty()){
            sonCategoryVOs.add(new SonSearchCategoryVO(null, "全部"));
        }
        this.categories.clear();
        this.categories.addAll(sonCategoryVOs);
        notifyDataSetChanged();
    }

    /**
     * Callers are responsible for keeping the position within getCount; getView simply compares
     * the number to each row.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private int resolveColor(@ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }
}
