package com.mirito.shopmall.product.search.interfaces;

import android.view.View;

import com.vellalix.common.rsbean.ProductTagItemVO;

/**
 * @interface OnLookFullGiftProductClickListener
 * @package com.mirito.shopmall.product.search.interfaces
 */

public interface OnLookFullGiftProductClickListener {

    /**
     * @param view
     * @param promotionType
     * @param promotionContainerId
     * @return void
     * @method: onLookFullGiftProductClick
     * @description: 查看赠品
     */
    void onLookFullGiftProductClick(View view, String promotionType, String promotionContainerId);

    /**
     * @param productTagItemVO
     * @return void
     * @method: onLookFullGiftProductTagClick
     * @description: 显示赠品
     */
    void onLookFullGiftProductTagClick(ProductTagItemVO productTagItemVO);
}
