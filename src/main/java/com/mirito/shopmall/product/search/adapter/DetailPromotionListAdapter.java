/*
 * Builds the promotion section of a product detail page as a sequence of rows. There is an
 * optional promotion-drainage row, then an optional coupon row, then one row for each product tag.
 * Each header row exists only when its list is non-null and non-empty, and both the view type of a
 * position and the tag index are worked out from those same checks. The setters only store
 * references and nothing in this class calls notifyDataSetChanged, so the caller must set all the
 * data first and then refresh the adapter.
 */
package com.mirito.shopmall.product.search.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.common.rsbean.ProductTagItemVO;
import com.vellalix.common.rsbean.PromotionInfoRO;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.viewholder.DetailPromotionViewHolder;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemProductDetailGetCouponViewHolder;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemPromotionDrainageViewHolder;
import com.mirito.shopmall.product.search.interfaces.OnFullReduceDetailClickListener;
import com.mirito.shopmall.product.search.interfaces.OnGetCouponClickListener;
import com.mirito.shopmall.product.search.interfaces.OnLookFullGiftProductClickListener;

import java.util.List;

public class DetailPromotionListAdapter extends BaseAdapter {

    private List<PromotionInfoRO> promotionInfos;
    private List<String> couponNames;
    private List<Boolean> couponStates;
    private List<ProductTagItemVO> productTags;
    private boolean showGatherBlacklistPop;
    private String skuId;
    private String categoryId;
    private boolean canUseFullGiftProduct;
    private OnGetCouponClickListener getCouponListener;
    private OnFullReduceDetailClickListener fullReduceDetailListener;
    private OnLookFullGiftProductClickListener fullGiftListener;

    public DetailPromotionListAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);
    }

    // view types: 14 = promotion drainage, 3 = coupon line, 4 = promotion tag
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 14 or 3 falls through to the tag row, which matches
        // getItemViewType's default of 4.
        BaseViewHolder viewHolder;
        if (viewType == 14) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_promotion_drainage, parent, false);
            viewHolder = new ItemPromotionDrainageViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_product_detail_dealer_coupon, parent, false);
            viewHolder = new ItemProductDetailGetCouponViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_layout_productdetail_activeinfo, parent, false);
            viewHolder = new DetailPromotionViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The view type is worked out again from the position, so the casts below rely on
        // onCreateViewHolder having made the matching holder class for that type.
        int viewType = getItemViewType(position);
        if (viewType == 14) {
            ItemPromotionDrainageViewHolder viewHolder = (ItemPromotionDrainageViewHolder) holder;
            // Tells the drainage row whether any other row follows it in the adapter.
            boolean hasOther = getItemCount() > 1;
            viewHolder.bind(promotionInfos, skuId, categoryId, hasOther);
        } else if (viewType == 3) {
            ItemProductDetailGetCouponViewHolder viewHolder = (ItemProductDetailGetCouponViewHolder) holder;
            viewHolder.setOnGetCouponClickListener(getCouponListener);
            // The coupon row counts as the last row when there are no product tags after it.
            boolean isLast = productTags == null || productTags.isEmpty();
            viewHolder.showCoupons(couponNames, couponStates, isLast);
        } else {
            // Removes the header rows from the position. With both headers present, position 2
            // maps to productTags index 0. With only the coupon row present, position 1 maps to
            // index 0.
            int realPosition = position - getHeaderCount();
            ProductTagItemVO tag = productTags.get(realPosition);
            DetailPromotionViewHolder viewHolder = (DetailPromotionViewHolder) holder;
            viewHolder.setOnLookFullGiftProductClickListener(fullGiftListener);
            viewHolder.setOnFullReduceDetailClickListener(fullReduceDetailListener);
            viewHolder.bind(tag, isCanUseFullGiftProduct(), showGatherBlacklistPop);
            // The section title is shown only on the first tag, and only when no coupon row sits
            // above it. When the coupon row exists it comes first, so the title is not repeated on
            // the tag.
            boolean isFirst = realPosition == 0 && (couponNames == null || couponNames.isEmpty());
            viewHolder.setTitleVisible(isFirst);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 14 is checked first, so a position that could qualify for both header tests becomes
        // the drainage row.
        int viewType = 4;
        if (isPromotionPosition(position)) {
            viewType = 14;
        } else if (isCouponPosition(position)) {
            viewType = 3;
        }
        return viewType;
    }

    private boolean isPromotionPosition(int position) {
        int promotionPos = 0;
        // The drainage row can only be at position 0, and only when there is at least one
        // promotion.
        return position == promotionPos
                && promotionInfos != null
                && !promotionInfos.isEmpty();
    }

    private boolean isCouponPosition(int position) {
        // The coupon row moves to position 1 when the drainage row takes position 0, and it is at
        // position 0 otherwise.
        int couponLinePos = promotionInfos == null || promotionInfos.isEmpty() ? 0 : 1;
        return position == couponLinePos
                && couponNames != null
                && !couponNames.isEmpty();
    }

    /**
     * Counts the header rows that are actually present, from 0 to 2. This uses the same non-null
     * and non-empty tests as the two position checks, so the tag indexes line up with them.
     */
    private int getHeaderCount() {
        int count = 0;
        if (promotionInfos != null && !promotionInfos.isEmpty()) {
            count++;
        }
        if (couponNames != null && !couponNames.isEmpty()) {
            count++;
        }
        return count;
    }

    public void setPromotionInfos(List<PromotionInfoRO> promotionInfos) {
        this.promotionInfos = promotionInfos;
    }

    /**
     * Names and states are stored as a pair and passed together to the coupon row, which is shown
     * only when couponNames is non-empty.
     */
    public void setCouponData(List<String> couponNames, List<Boolean> couponStates) {
        this.couponNames = couponNames;
        this.couponStates = couponStates;
    }

    public void setProductTags(List<ProductTagItemVO> productTags) {
        this.productTags = productTags;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setOnGetCouponClickListener(OnGetCouponClickListener getCouponListener) {
        this.getCouponListener = getCouponListener;
    }

    public void setShowGatherBlacklistPop(boolean showGatherBlacklistPop) {
        this.showGatherBlacklistPop = showGatherBlacklistPop;
    }

    public void setOnFullReduceDetailClickListener(OnFullReduceDetailClickListener fullReduceDetailListener) {
        this.fullReduceDetailListener = fullReduceDetailListener;
    }

    public void setOnLookFullGiftProductClickListener(OnLookFullGiftProductClickListener fullGiftListener) {
        this.fullGiftListener = fullGiftListener;
    }

    public void setCanUseFullGiftProduct(boolean canUseFullGiftProduct){
        this.canUseFullGiftProduct = canUseFullGiftProduct;
    }

    public boolean isCanUseFullGiftProduct(){
        return canUseFullGiftProduct;
    }
}
