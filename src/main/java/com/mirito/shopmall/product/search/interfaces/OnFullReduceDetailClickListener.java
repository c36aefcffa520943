package com.mirito.shopmall.product.search.interfaces;

import android.view.View;

import com.vellalix.common.rsbean.ProductTagItemVO;

/**
 * @interface OnFullReduceDetailClickListener
 * @package com.mirito.shopmall.product.search.interfaces
 */

public interface OnFullReduceDetailClickListener {

    /**
     * @param view
     * @param productTagItemVO
     * @return void
     * @method: onFullReduceDetailClick
     * @description: 满减明细
     */
    void onFullReduceDetailClick(View view, ProductTagItemVO productTagItemVO);
}
