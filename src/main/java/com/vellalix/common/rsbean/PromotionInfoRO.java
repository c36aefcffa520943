/*
 * Holds one promotion from a sku's detail answer and formats it for display. promotionType and
 * giftSkuId decide what kind of promotion it is, the price is written with its unit, and the
 * server's time strings are rewritten into shorter forms. The time helpers parse with one fixed
 * input pattern and fall back to the raw string.
 */
package com.vellalix.common.rsbean;

import com.alvovo.tools.utils.StringUtil;
import com.vellalix.common.tools.ApiConstants;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * A promotion a sku takes part in, as its detail page lists it. Times are "yyyy-MM-dd HH:mm:ss".
 */
public class PromotionInfoRO implements Serializable {
    public String promotionId;
    public int promotionType;
    public String showTag;
    public List<String> descList;
    public String startTime;
    public String endTime;
    public Double price;
    public String priceUnit;
    public String giftId;
    public String giftSkuId;

    public boolean isOrderFullGift() {
        return promotionType == ApiConstants.PromotionType.订单满赠.type;
    }

    public boolean isOrderFullReduce() {
        return promotionType == ApiConstants.PromotionType.订单满减.type;
    }

    /**
     * A promotion that only gives one gift sku with the product.
     */
    public boolean isOnlyFullGift() {
        // A gift sku on an order-level full-gift or full-reduce promotion does not make it a
        // single-gift promotion.
        return !StringUtil.isEmpty(giftSkuId) && !isOrderFullGift() && !isOrderFullReduce();
    }

    public boolean showPrice() {
        return price != null && price > 0;
    }

    public String getDisplayPrice() {
        if (!showPrice()) {
            return "";
        }
        // Locale.US fixes the decimal point. E.g. price 9.9 with priceUnit 件 gives "¥9.90/件".
        return "¥" + String.format(Locale.US, "%.2f", price) + (StringUtil.isEmpty(priceUnit) ? "" : "/" + priceUnit);
    }

    /**
     * E.g. "05.01 10:00-05.31 22:00"; empty without times.
     */
    public String getActivityTime() {
        if (StringUtil.isEmpty(startTime) || StringUtil.isEmpty(endTime)) {
            return "";
        }
        // Both ends use the same short pattern, so the year is dropped from the range.
        return format(startTime, "MM.dd HH:mm") + "-" + format(endTime, "MM.dd HH:mm");
    }

    /**
     * The end time, e.g. "2024.05.31 22:00".
     */
    public String getFormatTime() {
        return StringUtil.isEmpty(endTime) ? "" : format(endTime, "yyyy.MM.dd HH:mm");
    }

    private static String format(String time, String pattern) {
        try {
            // Both formatters are made new on each call and never shared. A string that does not
            // match the input pattern is returned unchanged.
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            return new SimpleDateFormat(pattern, Locale.CHINA).format(in.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
