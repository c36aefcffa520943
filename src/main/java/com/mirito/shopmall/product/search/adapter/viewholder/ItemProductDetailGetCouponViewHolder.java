/*
 * Shows a row of coupon labels in a flow layout, each drawn red or grey according to a parallel
 * list of booleans, and forwards taps on the row to a listener. showUnderline switches the flow
 * layout's bottom margin between 12dp and 0, and a null coupon list hides the row.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.widgets.FlowLayout;
import com.vellalix.hotfix.atlas.AtlasManager;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.interfaces.OnGetCouponClickListener;

import java.util.List;

public class ItemProductDetailGetCouponViewHolder extends BaseViewHolder {

    public RelativeLayout getCouponLayout;
    private FlowLayout couponFlowLayout;
    private OnGetCouponClickListener couponClickListener;

    public ItemProductDetailGetCouponViewHolder(View view) {
        super(view);
        getCouponLayout = (RelativeLayout) view.findViewById(AtlasManager.getIdResource(this.getClass(), "layout_get_coupon"));
        couponFlowLayout = (FlowLayout) view.findViewById(AtlasManager.getIdResource(this.getClass(), "fl_get_coupon"));
    }

    public void showCoupons(List<String> coupons, final List<Boolean> couponStates, boolean showUnderline) {
        // The margin is changed only when the layout params support margins; otherwise the flag
        // has no effect.
        if (couponFlowLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) couponFlowLayout.getLayoutParams()).bottomMargin = showUnderline ? (int) DisplayUtil.dp2px(12.0F) : 0;
        }
        if (coupons != null) {
            getCouponLayout.setVisibility(View.VISIBLE);
            // The colour callbacks read couponStates by position, so couponStates must be
            // non-null, hold at least as many entries as coupons, and contain no null Boolean,
            // which would fail on unboxing.
            couponFlowLayout.setOnItemColorListener(new FlowLayout.OnItemColorListener() {
                @Override
                public int getBackgroundResource(int position) {
                    return couponStates.get(position) ? R.drawable.search_ic_shop_coupon_red_bg
                            : R.drawable.search_ic_shop_coupon_gray_bg;
                }

                @Override
                public int getTextColor(int position) {
                    return couponStates.get(position) ? R.color.red2_v2 : R.color.text_dealer_gray;
                }
            });
            couponFlowLayout.setFlowLayout(coupons, null);
        } else {
            getCouponLayout.setVisibility(View.GONE);
        }
        // Attached on every call, even when the row is hidden. The listener field is read at click
        // time, so setOnGetCouponClickListener may run before or after showCoupons.
        getCouponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponClickListener != null) {
                    couponClickListener.onGetCouponClick(v);
                }
            }
        });
    }

    public void setOnGetCouponClickListener(OnGetCouponClickListener listener) {
        this.couponClickListener = listener;
    }
}
