/*
 * Displays a list of product SKUs in a RecyclerView, with every row drawn by the shared product
 * view holder. Callers set the display flags and the batch-add listener through the setters, and
 * then supply data through setProducts or addProducts. onBindViewHolder copies those flags into
 * each holder, so a change only shows on rows bound after it. Setters other than the product ones
 * do not trigger a redraw by themselves.
 */
package com.mirito.shopmall.product.search.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.hotfix.atlas.AtlasManager;
import com.vellalix.productnew.adapter.viewholder.ItemYJPProductViewHolder;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;

import java.util.ArrayList;
import java.util.List;

public class AddCouponProductListAdapter extends RecyclerView.Adapter<ItemYJPProductViewHolder> {

    private List<ProductSkuVO> products;
    private boolean canSelfPick;
    private String presaleTag;
    private int loginType;
    private int userState;
    private OnBatchAddClickListener batchAddClickListener;

    public AddCouponProductListAdapter() {
        products = new ArrayList<>();
    }

    @Override
    public ItemYJPProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout id is looked up by name for this class at runtime rather than taken from an R
        // constant.
        View itemView = inflateItemView(parent,
                AtlasManager.getLayoutResource(getClass(), "item_yjp_product"));
        return new ItemYJPProductViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemYJPProductViewHolder holder, int position) {
        final ProductSkuVO product = products.get(position);
        // Holders are recycled, so every flag and the listener are set again on each bind.
        // Otherwise a reused holder would keep the values from the row it showed before.
        holder.setCanSelfPick(canSelfPick);
        holder.setPresaleTag(presaleTag);
        holder.setLoginType(loginType);
        holder.setUserState(userState);
        holder.setOnBatchAddClickListener(batchAddClickListener);
        // The PromotionType.所有类型 value is passed for every row, so the same promotion type applies
        // to all products in this list.
        holder.show(product, ApiConstants.PromotionType.所有类型.type);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    private View inflateItemView(@NonNull ViewGroup parent,
                                 @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * Replaces the whole list. An empty or null argument leaves the adapter empty, and the view is
     * still redrawn because addProducts always notifies.
     */
    public void setProducts(List<ProductSkuVO> products) {
        this.products.clear();
        addProducts(products);
    }

    public void addProducts(List<ProductSkuVO> products) {
        if (products != null) {
            for (ProductSkuVO sku : products) {
                // updateShow is called on each SKU before it is stored, so rows bind to data that
                // has already been prepared. A null element in the list would throw here.
                sku.updateShow();
                this.products.add(sku);
            }
        }
        notifyDataSetChanged();
    }

    public void setCanSelfPick(boolean canSelfPick) {
        this.canSelfPick = canSelfPick;
    }

    public void setPresaleTag(String presaleTag) {
        this.presaleTag = presaleTag;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public void setOnBatchAddClickListener(OnBatchAddClickListener batchAddClickListener) {
        this.batchAddClickListener = batchAddClickListener;
    }
}
