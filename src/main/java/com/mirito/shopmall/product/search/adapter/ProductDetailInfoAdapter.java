/*
 * Renders a product information section. Position 0 is a "商品信息" title built in code as a TextView
 * (type 4). Each later position shows one key/value map from infoList through
 * ItemProductDetailInfoViewHolder (type 9), whose layout is looked up by name through
 * AtlasManager.
 */
package com.mirito.shopmall.product.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.hotfix.atlas.AtlasManager;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemProductDetailInfoViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 商品详情的商品信息
 */
public class ProductDetailInfoAdapter extends BaseAdapter {

    public ProductDetailInfoAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);
    }

    private List<Map<String, String>> infoList;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder viewHolder;
        if (viewType == 4) {
            TextView tv = new TextView(parent.getContext());
            // VirtualLayoutManager params make the title span the full width and wrap its height.
            tv.setLayoutParams(new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new BaseViewHolder(tv);
        } else {
            View view = inflater.inflate(AtlasManager.getLayoutResource(getClass(),
                    "layout_productdetail_productinfo_v2"), parent, false);
            viewHolder = new ItemProductDetailInfoViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 4) {
            TextView tv = (TextView) holder.itemView;
            // Styling is applied on each bind rather than at creation, so recycled title views are
            // always restyled.
            tv.setTextColor(0xff333333);
            tv.setTextSize(15f);
            // 12dp of padding on every side, rounded by adding 0.5 before the int cast.
            int padding = (int) ((DisplayUtil.dp2px(12.0f) + 0.5f));
            tv.setPadding(padding, padding, padding, padding);
            tv.setText("商品信息");
        } else {
            // Rows are shifted by the title, so position 1 shows infoList[0]. infoList must be set
            // and hold an entry for every position after 0.
            Map<String, String> showInfo = infoList.get(position - 1);
            ItemProductDetailInfoViewHolder viewHolder = (ItemProductDetailInfoViewHolder) holder;
            viewHolder.showInfo(showInfo);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 第一项为标题(4)，其余为商品信息(9)
        return position == 0 ? 4 : 9;
    }

    /**
     * 设置商品信息列表
     */
    public void setInfoList(List<Map<String, String>> infoList) {
        // Stored by reference, so later changes to that list appear on the next bind.
        this.infoList = infoList;
    }
}
