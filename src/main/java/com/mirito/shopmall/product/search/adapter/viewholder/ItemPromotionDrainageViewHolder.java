/*
 * Shows a promotion's deduplicated tags in a wrapping row. When the more icon is tapped, it opens
 * PromotionDrainageDialog with the full promotion list, the SKU id and the category id.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.vellalix.common.rsbean.PromotionInfoRO;
import com.vellalix.common.widgets.FlowLayout;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.dialog.PromotionDrainageDialog;

import java.util.ArrayList;
import java.util.List;

public class ItemPromotionDrainageViewHolder extends BaseViewHolder {

  private FlowLayout flowLayout;
  private ImageView moreIconView;
  private View bottomLineView;

  public ItemPromotionDrainageViewHolder(View itemView) {
    super(itemView);

    flowLayout = (FlowLayout) itemView.findViewById(R.id.fLPromotionDrainage);
    moreIconView = (ImageView) itemView.findViewById(R.id.ivPromotionDrainageMore);
    bottomLineView = itemView.findViewById(R.id.bottomLine);
  }

  public void bind(
      final List<PromotionInfoRO> promotions,
      final String skuId,
      final String categoryId,
      boolean showBottomLine) {
    // The tags are rebuilt from scratch on every bind. The dialog below receives the unfiltered
    // list captured at bind time, not these tags.
    flowLayout.setFlowLayout(collectShowTags(promotions));

    moreIconView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            new PromotionDrainageDialog(v.getContext())
                .setData(promotions)
                .setSkuId(skuId)
                .setProductCategoryId(categoryId)
                .show();
          }
        });

    bottomLineView.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
  }

  /**
   * Keeps each non-empty showTag once, in first-seen order. For example, tags A, empty, A, B give
   * [A, B].
   */
  private List<String> collectShowTags(List<PromotionInfoRO> list) {
    List<String> tags = new ArrayList<>();
    for ( PromotionInfoRO promotion : list ) {
      if ( !StringUtil.isEmpty(promotion.showTag) && !tags.contains(promotion.showTag) ) {
        tags.add(promotion.showTag);
      }
    }
    return tags;
  }
}
