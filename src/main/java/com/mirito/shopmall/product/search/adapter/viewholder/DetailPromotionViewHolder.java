/*
 * Renders one promotion tag row: a type badge, a description, an optional time line and one of two
 * arrow icons. bind picks the text layout and click action from the tag type: full gift (only when
 * allowed), order gift or full reduce, gather order, store-wide full reduce, and all other types.
 * Clicks go to two listeners the owner sets separately. Each listener is checked for null when the
 * click happens, so listeners may be set after bind. joinTagDescs builds the store-wide
 * full-reduce text.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.rsbean.ProductTagItemVO;
import com.vellalix.common.rsbean.TagItemDetail;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.vellalix.products.viewmodel.GatherBlacklistPop;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.interfaces.OnFullReduceDetailClickListener;
import com.mirito.shopmall.product.search.interfaces.OnLookFullGiftProductClickListener;

public class DetailPromotionViewHolder extends BaseViewHolder {
    TextView activeType;
    TextView activeDisc;
    TextView title;
    ImageView moreIcon;
    ImageView moreRightIcon;
    TextView activeTime;
    private OnLookFullGiftProductClickListener lookFullGiftListener;
    private OnFullReduceDetailClickListener fullReduceDetailListener;

    public DetailPromotionViewHolder(View itemView) {
        super(itemView);
        activeType = (TextView) itemView.findViewById(R.id.tv_active_type);
        activeDisc = (TextView) itemView.findViewById(R.id.tv_active_disc);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        moreIcon = (ImageView) itemView.findViewById(R.id.ic_active_more);
        moreRightIcon = (ImageView) itemView.findViewById(R.id.ic_active_more_right);
        activeTime = (TextView) itemView.findViewById(R.id.tv_active_time);

    }

    public void bind(final ProductTagItemVO tag, boolean isCanUseFullGiftProduct, boolean showGatherBlacklistPop) {
        // Usable tags get a red stroke and red text; unusable tags get grey.
        activeType.setBackgroundResource(tag.useable ? R.drawable.shape_round_stroke_red : R.drawable.shape_round_stroke_gray);
        activeType.setTextColor(tag.useable ? 0xffe53935 : 0xff666666);
        // The right arrow and the row click are reset before the branches because the holder is
        // reused. Only the order-gift/full-reduce branch shows the right arrow again. The row is
        // clickable only in branches that install a listener.
        moreRightIcon.setVisibility(View.GONE);
        itemView.setOnClickListener(null);
        // A full-gift tag gets the arrow and click only when the caller allows looking up gift
        // products. Without that flag, the tag is tested against the later branches.
        if (tag.tagType == ApiConstants.ProductTagType.满赠.tagType && isCanUseFullGiftProduct) {
            moreIcon.setVisibility(View.VISIBLE);
            activeDisc.setSingleLine(true);
            activeDisc.setEllipsize(TextUtils.TruncateAt.END);
            // The click passes the tag name and remark, not the whole tag, to the full-gift
            // listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lookFullGiftListener != null) {
                        lookFullGiftListener.onLookFullGiftProductClick(v, tag.tagName, tag.remark);
                    }
                }
            });
        } else if (tag.tagType == ApiConstants.ProductTagType.订单满赠.tagType || tag.tagType == ApiConstants.ProductTagType.满减.tagType) {
            // 设置满减 和 订单满赠的右挑转图标
            moreRightIcon.setVisibility(View.VISIBLE);
            moreIcon.setVisibility(View.GONE);
            activeDisc.setSingleLine(true);
            activeDisc.setEllipsize(TextUtils.TruncateAt.END);
            // This type reuses the full-gift listener but calls its tag-based method with the
            // whole tag.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lookFullGiftListener != null)
                        lookFullGiftListener.onLookFullGiftProductTagClick(tag);
                }
            });
        } else if (tag.tagType == ApiConstants.ProductTagType.凑单.tagType) {
            // A gather-order tag opens a popup only when the caller allows it. Otherwise it shows
            // plain multi-line text with no icon, and the row stays unclickable because of the
            // reset above.
            if (showGatherBlacklistPop) {
                moreIcon.setVisibility(View.VISIBLE);
                activeDisc.setSingleLine(false);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new GatherBlacklistPop is built on every click from the holder's
                        // mContext and the tag value.
                        new GatherBlacklistPop(mContext, tag.value);
                    }
                });
            } else {
                activeDisc.setSingleLine(false);
                moreIcon.setVisibility(View.GONE);
            }
        } else if (tag.tagType == ApiConstants.ProductTagType.全场满减.tagType) {
            moreIcon.setVisibility(View.VISIBLE);
            activeDisc.setSingleLine(true);
            activeDisc.setEllipsize(TextUtils.TruncateAt.END);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fullReduceDetailListener != null) {
                        fullReduceDetailListener.onFullReduceDetailClick(v, tag);
                    }
                }
            });
        } else {
            activeDisc.setSingleLine(false);
            moreIcon.setVisibility(View.GONE);
        }
        activeType.setText(StringUtil.nullToEmpty(tag.tagName));
        //全场满减，顺序显示补充信息
        String desc = tag.tagType == ApiConstants.ProductTagType.全场满减.tagType ? joinTagDescs(tag) : tag.tagDetail;
        activeDisc.setText(StringUtil.nullToEmpty(desc));
        activeTime.setText(tag.remark);
        // The time line shows only for full-reduce and order-gift tags with a non-empty remark.
        // The remark text is set for every tag but stays hidden otherwise.
        boolean isShowTime = (tag.tagType == ApiConstants.ProductTagType.满减.tagType || tag.tagType == ApiConstants.ProductTagType.订单满赠.tagType) && !StringUtil.isEmpty(tag.remark);
        activeTime.setVisibility(isShowTime ? View.VISIBLE : View.GONE);
    }

    /**
     * Appends each non-empty tagDesc followed by ";" and then drops the final character. For
     * example, details "A", "", "B" build "A;B;" and return "A;B". It returns null when the tag or
     * its detail list is null, and "" when no detail has text, because the trim is skipped for an
     * empty string.
     */
    private String joinTagDescs(ProductTagItemVO tagItem) {
        String desc = null;
        if (tagItem == null || tagItem.tagItemDetails == null) {
            return null;
        }
        desc = "";
        for (TagItemDetail itemDetail : tagItem.tagItemDetails) {
            if (!StringUtil.isEmpty(itemDetail.tagDesc)) {
                desc += itemDetail.tagDesc;
                desc += ";";
            }
        }
        if (!StringUtil.isEmpty(desc)) {
            desc = desc.substring(0, desc.length() - 1);
        }
        return desc;
    }

    public void setOnLookFullGiftProductClickListener(OnLookFullGiftProductClickListener listener) {
        this.lookFullGiftListener = listener;
    }

    public void setOnFullReduceDetailClickListener(OnFullReduceDetailClickListener listener) {
        this.fullReduceDetailListener = listener;
    }

    public void setTitleVisible(boolean visible) {
        // Hiding uses INVISIBLE, so the title still takes up its space in the layout.
        title.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
