/*
 * Binds one gift row: gift image, name, inventory, quantity and an optional rule description. The
 * quantity comes from the row item in both branches. Image, name and inventory come from giftVo
 * when it is present.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.model.FullGiftVO;
import com.teldalia.webpimgloader.ImageLoader;

public class FullGiftViewHolder extends RecyclerView.ViewHolder {

    private TextView gifDesc;
    private ImageView productImage;
    private TextView inventory;
    private TextView productName;
    private TextView num;

    public FullGiftViewHolder(View itemView) {
        super(itemView);

        gifDesc = (TextView) itemView.findViewById(R.id.tv_gif_desc);
        productImage = (ImageView) itemView.findViewById(R.id.iv_product);
        inventory = (TextView) itemView.findViewById(R.id.tv_inventory);
        productName = (TextView) itemView.findViewById(R.id.tv_product_name);
        num = (TextView) itemView.findViewById(R.id.tv_num);
    }

    public void bind(FullGiftVO item) {
        // With no giftVo the image, name and inventory are cleared, so a reused row shows no
        // earlier gift, and the count is shown without the gift's spec.
        if (item.giftVo != null) {
            // Image, name and inventory are read from giftVo only inside this null check.
            ImageLoader.getInstance().displayImage(item.giftVo.giftSkuImg, productImage);
            productName.setText(item.giftVo.getGiftSkuName());
            inventory.setText(item.giftVo.getInventoryAndUnit());
            num.setText(item.getGiftNumberAndUnit());
        } else {
            ImageLoader.getInstance().displayImage(null, productImage);
            productName.setText("");
            inventory.setText("");
            num.setText(item.getGiftNumberAndUnit());
        }
        // The rule text is set even when the view ends up hidden.
        gifDesc.setText(item.orderGiftRuleDesc);
        // The rule description is visible only when the item's show flag is set and its text is
        // non-empty.
        gifDesc.setVisibility(item.showOrderGiftRuleDesc && !StringUtil.isEmpty(item.orderGiftRuleDesc.toString()) ? View.VISIBLE : View.GONE);
    }
}
