/*
 * Shows the shop section of a product detail page. The shop and a supplier listener are kept
 * through setters, and each bind passes the listener and then the shop to the holder built from
 * the supplier layout.
 */
package com.mirito.shopmall.product.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.common.rsbean.ShopVO;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemProductDetailSupplierHolder;

/**
 * 详情页，商家信息adapter
 */

public class ProductDetailShopInfoAdapter extends BaseAdapter {

    private ShopVO shop;
    private ItemProductDetailSupplierHolder.OnSupplierListener supplierListener;

    public ProductDetailShopInfoAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);
    }

    /**
     * 创建商家信息视图
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_product_detail_supplier, parent, false);
        return new ItemProductDetailSupplierHolder(view);
    }

    /**
     * 绑定商家信息视图
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ItemProductDetailSupplierHolder viewHolder = (ItemProductDetailSupplierHolder) holder;
        // Both values are read from fields at bind time, so setters called after a bind take
        // effect on the next bind.
        viewHolder.setOnSupplierListener(supplierListener);
        viewHolder.bindShop(shop);
    }

    @Override
    public int getItemViewType(int position) {
        // The same type for every position.
        return 10;
    }

    public void setShop(ShopVO shop) {
        this.shop = shop;
    }

    public void setOnSupplierListener(ItemProductDetailSupplierHolder.OnSupplierListener supplierListener) {
        this.supplierListener = supplierListener;
    }
}
