/*
 * Builds a short tag line from a sku. setTagText collects up to two parts, the coupon note and the
 * promotion name, and joins them. In the same pass it sets the colour, click handling and
 * visibility. The three-argument overload always passes enabled as true.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.vellalix.common.rsbean.ProductSkuVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The line under a product's name that tells whether coupons can be used on it and which
 * promotion it takes part in, e.g. "可用券 | 满100减10". It hides when it has nothing to say.
 */
public class ProductListBonusAndCouponTagTextView extends AppCompatTextView {

    public ProductListBonusAndCouponTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With showUnusable a sku that takes no coupons says so (不可用券); a click listener makes the
     * line clickable.
     */
    public void setTagText(ProductSkuVO sku, boolean showUnusable, OnClickListener listener) {
        setTagText(sku, showUnusable, listener, true);
    }

    /**
     * As above; a sku that cannot be bought now has its line in grey.
     */
    public void setTagText(ProductSkuVO sku, boolean showUnusable, OnClickListener listener, boolean enabled) {
        List<String> parts = new ArrayList<>();
        // A sku that takes coupons always says 可用券; 不可用券 appears only when the sku takes none and
        // showUnusable is set.
        if (sku.isUseCoupon) {
            parts.add("可用券");
        } else if (showUnusable) {
            parts.add("不可用券");
        }
        // A null discountInfo, a null name or an empty name adds nothing.
        if (sku.discountInfo != null && sku.discountInfo.attendPromotionName != null
                && !sku.discountInfo.attendPromotionName.isEmpty()) {
            parts.add(sku.discountInfo.attendPromotionName);
        }
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            // The separator goes only before the second part: e.g. isUseCoupon false, showUnusable
            // true and promotion 满100减10 give "不可用券 | 满100减10".
            text.append(text.length() > 0 ? " | " : "").append(part);
        }
        setText(text);
        setTextColor(enabled ? 0xFFE53935 : 0xFF999999);
        setOnClickListener(listener);
        // A null listener also clears clickability, so a view reused from a clickable row stops
        // reacting to taps.
        setClickable(listener != null);
        setVisibility(parts.isEmpty() ? GONE : VISIBLE);
    }
}
