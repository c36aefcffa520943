/*
 * Extends the simple product list item so that, after the superclass has bound the item, it also
 * shows the product tags in a flow layout and fills the coupon, bonus and promotion tag text.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.view.View;

import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.widgets.FlowLayout;
import com.vellalix.common.widgets.ProductListBonusAndCouponTagTextView;
import com.vellalix.productnew.adapter.viewholder.SimpleYJPProductViewHolder;
import com.mirito.shopmall.product.search.R;

import java.util.List;

public class ItemFullReduceProductViewHolder extends SimpleYJPProductViewHolder {
    // 优惠券相关view
    private ProductListBonusAndCouponTagTextView bonusCouponTagView;
    // 商品标签布局
    private FlowLayout productTagFlowLayout;

    public ItemFullReduceProductViewHolder(View itemView) {
        super(itemView);
        bonusCouponTagView = (ProductListBonusAndCouponTagTextView) itemView.findViewById(R.id.layout_accumulate);
        productTagFlowLayout = (FlowLayout) itemView.findViewById(R.id.recycler_product_tag);
    }

    @Override
    public void show(ProductSkuVO item, int pos) {
        super.show(item, pos);

        if ((mLoginType == ApiConstants.LoginType.游客.loginType && item.price <= 0) ||
                mUserState == ApiConstants.UserAuditState.启用.state || item.price <= 0) {

        }

        // 显示红包满减标签
        List productTags = item.getProductTagItems();
        // getProductTagItems must not return null, since isEmpty is called on it. The flow layout
        // is hidden for an empty list but still given that list.
        productTagFlowLayout.setVisibility(productTags.isEmpty() ? View.GONE : View.VISIBLE);
        productTagFlowLayout.setFlowLayout(productTags);

        // 显示优惠券/红包/促销活动标签
        bonusCouponTagView.setTagText(item.setProductTagVO(item), false, null);
    }
}
