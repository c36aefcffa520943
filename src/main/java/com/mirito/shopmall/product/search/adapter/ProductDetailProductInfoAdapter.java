/*
 * Supplies the product-detail block that shows a SKU's base information. The SKU, a countdown
 * listener and a switch-address listener are stored through setters and read later, when views
 * bind, attach or are clicked. onCreateViewHolder inflates the base-info layout, and
 * onBindViewHolder hands the stored SKU to that holder and wires its more icon to the listener.
 * The attach and detach hooks hand a price holder's countdown view to the countdown listener and
 * stop it again.
 */
package com.mirito.shopmall.product.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.common.rsbean.ProductSkuRO;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.vellalix.productnew.interfaces.OnSwitchAddressClickListener;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemProductDetailBaseInfoViewHolder;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemProductDetailPriceViewHolder;
import com.mirito.shopmall.product.search.interfaces.OnProductDetailCountDownListener;

/**
 * 详情页，商品基本信息adapter
 */

public class ProductDetailProductInfoAdapter extends BaseAdapter {

    /**
     * Read only in onBindViewHolder, so a SKU set after a bind shows on the next bind.
     */
    private ProductSkuRO sku;
    private OnProductDetailCountDownListener countDownListener;

    public ProductDetailProductInfoAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);
    }

    /**
     * 创建商品基本信息视图
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_product_detail_base_info, parent, false);
        return new ItemProductDetailBaseInfoViewHolder(view);
    }

    /**
     * Looked up when the icon is clicked, not when it binds, so setting it after binding still
     * works; while null, clicks do nothing.
     */
    private OnSwitchAddressClickListener listener;

    /**
     * 绑定商品基本信息视图
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ItemProductDetailBaseInfoViewHolder baseInfoViewHolder = (ItemProductDetailBaseInfoViewHolder) holder;
        baseInfoViewHolder.showBaseInfo(sku);
        // Each bind sets a new click listener, replacing the one left on a reused holder.
        baseInfoViewHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showProductDetails();
                }
            }
        });

    }

    /**
     * 绑定价格视图
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // Only price holders carry a countdown view; any other holder is passed over.
        if (holder instanceof ItemProductDetailPriceViewHolder) {
            ItemProductDetailPriceViewHolder priceViewHolder = (ItemProductDetailPriceViewHolder) holder;
            // The countdown view goes to the listener to run; onViewDetachedFromWindow stops it
            // when the view leaves the window.
            if (null != countDownListener) {
                countDownListener.onProductDetailCountDown(priceViewHolder.getCountDownView());
            }
        }
    }

    /**
     * 取消绑定价格视图
     */
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        if (holder instanceof ItemProductDetailPriceViewHolder) {
            ItemProductDetailPriceViewHolder priceViewHolder = (ItemProductDetailPriceViewHolder) holder;
            priceViewHolder.getCountDownView().countdownView.stop();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The same type for every position.
        return 5;
    }

    public void setSku(ProductSkuRO sku) {
        this.sku = sku;
    }

    public void setCountDownListener(OnProductDetailCountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    public void setListener(OnSwitchAddressClickListener listener) {
        this.listener = listener;
    }
}
