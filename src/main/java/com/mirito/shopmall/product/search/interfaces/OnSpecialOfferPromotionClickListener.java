package com.mirito.shopmall.product.search.interfaces;

import android.view.View;

import com.vellalix.common.rsbean.PromotionVO;

/**
 * @interface OnSpecialOfferPromotionClickListener
 * @package com.mirito.shopmall.product.search.interfaces
 */

public interface OnSpecialOfferPromotionClickListener {

    /**
     * @param view
     * @param currentPosition
     * @param promotionVO
     * @return void
     * @method: onSpecialOfferPromotionClick
     * @description: Item 点击监听
     */
    void onSpecialOfferPromotionClick(View view, int currentPosition, PromotionVO promotionVO);
}
