/*
 * Binds the common product row with the all-types promotion and adds the partner label under it.
 */
package com.vellalix.productnew.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.alvovo.tools.utils.StringUtil;
import com.alvovo.vellalix.R;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ApiConstants;

/**
 * A row of a product sold by a partner (合作商): the product row plus the partner's name.
 */
public class ItemPartnerProductViewHolder extends ItemYJPProductViewHolder {

    private TextView partnerName;

    public ItemPartnerProductViewHolder(View itemView) {
        super(itemView);
        partnerName = (TextView) itemView.findViewById(R.id.tv_partner_name);
    }

    public void show(ProductSkuVO sku) {
        show(sku, ApiConstants.PromotionType.所有类型.type);
        String name = sku.getShopName();
        partnerName.setText("合作商：" + name);
        // The prefix is set even for an empty name, so the label is hidden rather than showing the
        // prefix alone.
        partnerName.setVisibility(StringUtil.isEmpty(name) ? View.GONE : View.VISIBLE);
    }
}
