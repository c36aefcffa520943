/*
 * Displays a list of product SKUs for a full-reduce promotion, and restores for each SKU the
 * quantity already saved in the local shop-cart cache. The constructor takes the database instance
 * and the stored user state once. addProducts reads the cache as items arrive, so the shown
 * quantities reflect the cache at load time. Item taps and image taps are passed to optional
 * listeners, and a null listener simply ignores the tap.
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
import com.vellalix.common.tools.SPStorage;
import com.vellalix.hotfix.atlas.AtlasManager;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemFullReduceProductViewHolder;
import com.mirito.shopmall.product.search.interfaces.OnProductImageClickListener;
import com.mirito.shopmall.product.search.interfaces.OnProductItemClickListener;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;

import java.util.ArrayList;
import java.util.List;

public class FullReduceProductListAdapter extends RecyclerView.Adapter<ItemFullReduceProductViewHolder> {

    private List<ProductSkuVO> products;
    private YDatabase database;
    private boolean canSelfPick;
    private String presaleTag;
    private int loginType;
    private int userState;
    private OnProductItemClickListener productItemClickListener;
    private OnProductImageClickListener productImageClickListener;
    private OnBatchAddClickListener batchAddClickListener;

    public FullReduceProductListAdapter() {
        products = new ArrayList<>();
        database = YDatabase.getInstance();
        // The user state is read from storage at construction time only. Later changes to the
        // stored value are not picked up automatically.
        userState = SPStorage.getUserState();
    }

    @Override
    public ItemFullReduceProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateItemView(parent,
                AtlasManager.getLayoutResource(getClass(), "search_item_full_reduce_product"));
        return new ItemFullReduceProductViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemFullReduceProductViewHolder holder, int position) {
        final ProductSkuVO product = products.get(position);
        holder.setCanSelfPick(canSelfPick);
        holder.setPresaleTag(presaleTag);
        holder.setLoginType(loginType);
        holder.setUserState(userState);
        holder.setOnBatchAddClickListener(batchAddClickListener);
        holder.show(product, ApiConstants.PromotionType.所有类型.type);
        // The click listeners are set again on every bind and capture this row's product, so a
        // recycled holder does not report the product it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productItemClickListener != null) {
                    productItemClickListener.onProductItemClick(product, v);
                }
            }
        });
        holder.getProductPicture().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productImageClickListener != null) {
                    productImageClickListener.onProductImageClick(product, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    private View inflateItemView(@NonNull ViewGroup parent,
                                 @LayoutRes int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    /**
     * Returns the adapter's own list rather than a copy, the same as getProductList. Changes made
     * through it show up only after the caller notifies the adapter.
     */
    public List<ProductSkuVO> getProducts() {
        return products;
    }

    /**
     * Clears the list before appending, so this replaces the data. It also goes through the cache
     * lookup in addProducts.
     */
    public void setProducts(List<ProductSkuVO> products) {
        this.products.clear();
        addProducts(products);
    }


    public void addProducts(List<ProductSkuVO> products) {
        if (products != null) {
            for (ProductSkuVO sku : products) {
                sku.updateShow();
                // restore the quantity already in the local shop cart cache
                ShopCartCache cache = database.getShopCartCache(sku.productSkuId,
                        sku.getLocalSourceIdInfo());
                if (cache != null) {
                    // The shown quantity is the cached count plus any extra count. For example, a
                    // count of 3 with an extra count of 0 shows 3, and a count of 3 with an extra
                    // count of 2 shows 5. With no cache entry, the SKU keeps the value it already
                    // had.
                    if (cache.getExtraCount() == 0) {
                        sku.mCurrentNumber = cache.getCount();
                    } else {
                        sku.mCurrentNumber = cache.getCount() + cache.getExtraCount();
                    }
                }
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

    public void setProductItemClickListener(OnProductItemClickListener productItemClickListener) {
        this.productItemClickListener = productItemClickListener;
    }

    public void setOnProductImageClickListener(OnProductImageClickListener productImageClickListener) {
        this.productImageClickListener = productImageClickListener;
    }

    public void setOnBatchAddClickListener(OnBatchAddClickListener batchAddClickListener) {
        this.batchAddClickListener = batchAddClickListener;
    }

    public List<ProductSkuVO> getProductList() {
        return products;
    }
}
