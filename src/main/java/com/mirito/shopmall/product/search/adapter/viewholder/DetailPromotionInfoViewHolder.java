/*
 * Binds one promotion tag's detail text into a single text view. A null tag or null detail shows
 * an empty string, so a reused row never keeps old text.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.vellalix.common.rsbean.ProductTagItemVO;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;

public class DetailPromotionInfoViewHolder extends BaseViewHolder {
    TextView activeDisc;

    public DetailPromotionInfoViewHolder(View itemView) {
        super(itemView);
        activeDisc = (TextView) itemView.findViewById(R.id.tv_active_disc);

    }

    public void bind(final ProductTagItemVO item) {
        activeDisc.setText(StringUtil.nullToEmpty(item != null ? item.tagDetail : ""));
    }
}
