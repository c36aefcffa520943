/*
 * Extends the product row for dealer products. show binds the common row with the all-types
 * promotion, then sets the dealer label. When the user may ask for a price, it swaps the stepper
 * for the apply button, which getApply exposes to the list.
 */
package com.vellalix.productnew.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.alvovo.tools.utils.StringUtil;
import com.alvovo.vellalix.R;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ApiConstants;

/**
 * A row of a dealer's (经销商) product: the product row plus the dealer's name. An approved user
 * who has no price for it gets the apply-for-price button instead of the stepper; while an
 * application is pending the button is disabled.
 */
public class ItemDealerViewHolder extends ItemYJPProductViewHolder {

    private TextView dealerName;
    private TextView apply;

    public ItemDealerViewHolder(View itemView) {
        super(itemView);
        dealerName = (TextView) itemView.findViewById(R.id.tv_dealer_name);
        apply = (TextView) itemView.findViewById(R.id.tv_apply);
    }

    public View getApply() {
        return apply;
    }

    public void show(ProductSkuVO sku) {
        show(sku, ApiConstants.PromotionType.所有类型.type);
        String name = sku.getShopName();
        dealerName.setText("经销商：" + name);
        // The prefix is set even for an empty name, so the label is hidden rather than showing the
        // prefix alone.
        dealerName.setVisibility(StringUtil.isEmpty(name) ? View.GONE : View.VISIBLE);

        // A logged-in, approved user sees the button only for a price of 0 or less; guests and
        // other states never see it.
        boolean canApply = mLoginType != ApiConstants.LoginType.游客.loginType
                && mUserState == ApiConstants.UserAuditState.启用.state && sku.price <= 0;
        apply.setVisibility(canApply ? View.VISIBLE : View.GONE);
        if (canApply) {
            // Runs after the parent's show, which may have just made the stepper visible.
            number_add.setVisibility(View.GONE);
            boolean pending = sku.productState == ApiConstants.ProductState.价格申请待审核.state;
            apply.setEnabled(!pending);
            apply.setText(pending ? "价格审核中" : "申请价格");
        }
    }
}
