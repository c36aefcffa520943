/*
 * Adapts one filter panel's items into chips for a vlayout DelegateAdapter. Selection is kept on
 * each item's own isSelected flag, not in the adapter. The adapter copies the item references it
 * is given into its own list, so flag changes made here are visible to anyone holding the same
 * item objects. Selection can be set from outside with selectByTypes or clearSelection, read back
 * with getSelectedItems, or toggled by tapping a chip. In delete mode, taps instead remove chips
 * and report the shortened list. Callers of the bulk methods must trigger a rebind themselves.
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
import com.mirito.shopmall.product.search.model.ProductSearchPanelItemVO;

import java.util.ArrayList;
import java.util.List;

public class SearchProductFilterAdapter extends BaseAdapter {

    /**
     * View type codes. getItemViewType returns whatever value the constructor received, so callers
     * choose one per adapter.
     */
    public final static int TYPE_DEFAULT = 1;
    public final static int TYPE_STYLED = 2;
    /**
     * Chooses the chip layout when a holder is created and the delete button's visibility on bind,
     * so holders created before a switch keep their old layout.
     */
    private boolean deleteMode;
    private DeleteFilterTypeListener deleteListener;

    public interface DeleteFilterTypeListener {
        void onDeleteFilterType(List<ProductSearchPanelItemVO> items);
    }

    /**
     * 集合数据
     **/
    private List<ProductSearchPanelItemVO> items =
            new ArrayList<ProductSearchPanelItemVO>();

    /**
     * 布局
     **/
    private int viewType;

    /**
     * Copies the references from items; a null list leaves the adapter empty.
     */
    public SearchProductFilterAdapter(LayoutHelper layoutHelper, List<ProductSearchPanelItemVO> items, int viewType) {
        super(layoutHelper);
        if (items != null) {
            this.items.addAll(items);
        }
        this.viewType = viewType;
    }

    /**
     * 删除模式
     *
     * @param deleteMode deleteMode
     */
    public void setDeleteMode(boolean deleteMode) {
        // Only stores the flag; nothing is rebound until the caller notifies.
        this.deleteMode = deleteMode;
    }

    /**
     * Replaces the content without notifying, so the caller must trigger a rebind.
     */
    public void setItems(List<ProductSearchPanelItemVO> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * 取消选择
     */
    public void clearSelection() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ProductSearchPanelItemVO item = items.get(i);
                if (null != item && item.isSelected)
                    item.isSelected = false;
            }
        }
    }

    /**
     * 获取选择
     */
    public List<ProductSearchPanelItemVO> getSelectedItems() {
        if (items == null)
            return new ArrayList<ProductSearchPanelItemVO>();
        List<ProductSearchPanelItemVO> itemSelectedList =
                new ArrayList<ProductSearchPanelItemVO>();
        // Keeps list order and skips null entries; an empty adapter gives an empty list.
        for (int i = 0; i < items.size(); i++) {
            ProductSearchPanelItemVO item = items.get(i);

            if (null != item && item.isSelected) {
                itemSelectedList.add(item);
            }
        }
        return itemSelectedList;
    }

    /**
     * 选择
     */
    public void selectByTypes(List<String> searchTypes) {
        // Types are compared as strings, so item type 3 matches the entry "3". Every non-null item
        // is rewritten, so an item whose type is absent gets deselected; searchTypes must not be
        // null.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ProductSearchPanelItemVO item = items.get(i);
                if (item != null) {
                    if (searchTypes.contains(String.valueOf(item.itemType))) {
                        item.isSelected = true;
                    } else {
                        item.isSelected = false;
                    }
                }
            }
        }
    }


    /**
     * Returns each item's type as a string in list order, the same form that selectByTypes matches
     * against.
     */
    public List<String> getItemTypes() {
        List<String> types = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                ProductSearchPanelItemVO item = items.get(i);
                types.add(String.valueOf(item.itemType));
            }
        }
        return types;
    }

    /**
     * Every position reports the same type, the one given at construction.
     */
    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    /**
     * The inflated layout depends on the value of deleteMode at the moment the holder is created.
     */
    public BaseViewHolder buildItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(deleteMode ? R.layout.search_product_filter_item_style : R.layout.search_product_filter_item, parent, false);
        return new RecyclerViewFilterItemHolder(view);
    }

    public void bindItemHolder(BaseViewHolder holder, int position) {

        // Positions outside the list and null items are left unbound, so the holder keeps whatever
        // it last showed.
        if (position >= 0 && position < items.size()) {
            final ProductSearchPanelItemVO item = items.get(position);
            if (item != null) {
                // 绑定数据
                ((RecyclerViewFilterItemHolder) holder).bind(item, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildItemHolder(parent, viewType);
    }

    class RecyclerViewFilterItemHolder extends BaseViewHolder {

        /**
         * 事项名称（标签）
         **/
        private TextView nameView;
        private View deleteButton;

        public RecyclerViewFilterItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            deleteButton = itemView.findViewById(R.id.btn_del);
        }

        /**
         * position is the index at bind time, and both handlers below use it later. Each change is
         * followed by notifyDataSetChanged, so every holder is rebound with a current index.
         */
        private void bind(ProductSearchPanelItemVO item, final int position) {

            nameView.setText(item.itemName);
            // Selected chips get the selected background and red text; the others get the grey
            // background and black text.
            nameView.setBackgroundResource(item.isSelected ? R.drawable.search_bg_selected :
                    R.drawable.bg_f6f6f6_radius_2);
            nameView.setTextColor(nameView.getContext().getResources().getColor(item.isSelected ? R.color.red0_v2 : R.color.text_black));
            deleteButton.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
            // 事项名称
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Outside delete mode a tap flips the item's flag; in delete mode a tap on the
                    // name does nothing.
                    if (!deleteMode) {
                        ProductSearchPanelItemVO item = items.get(position);
                        if (null == item)
                            return;
                        item.isSelected = !item.isSelected;
                        notifyDataSetChanged();
                    }

                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removes the chip at the bound position and rebinds all rows. It then hands
                    // the listener the adapter's own list, not a copy, so any changes the listener
                    // makes to that list change the adapter.
                    if (deleteMode && position >= 0 && items != null && position < items.size()) {
                        items.remove(position);
                        notifyDataSetChanged();
                        if (deleteListener != null) {
                            deleteListener.onDeleteFilterType(items);
                        }

                    }
                }
            });
        }
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setDeleteFilterTypeListener(DeleteFilterTypeListener deleteFilterTypeListener) {
        this.deleteListener = deleteFilterTypeListener;
    }
}
