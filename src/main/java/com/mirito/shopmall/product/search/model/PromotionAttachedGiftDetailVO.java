/*
 * Models a full-gift promotion: its id, name, banner, time window and rule settings, plus a list
 * of rules, each holding the gifts, bonuses and coupons it gives. The numeric getters in every
 * class here map a null field to 0, and the first-order flag getter maps null to false, so callers
 * get defaults instead of null. Each rule can build its own display line.
 * getOrderGiftRuleDescFromProductGift builds the prefix and threshold and appends the tip from
 * getMultGiftSupportMaxTip. It then passes the string to getColorText, which needs an Android
 * Context to look up the highlight color.
 */
package com.mirito.shopmall.product.search.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.tools.ApiConstants;
import com.alvovo.tools.utils.StringUtil;
import com.lantarix.util.Tools;
import com.mirito.shopmall.product.search.R;

import java.io.Serializable;
import java.util.List;

/**
 * Each nested type also implements Serializable, because the rule, gift, bonus and coupon lists
 * hang off this object.
 */
public class PromotionAttachedGiftDetailVO extends RSBaseData<PromotionAttachedGiftDetailVO> implements Serializable {

    /**
     * Checked when an instance is deserialized; a mismatch with the stored value makes Java reject
     * the stream.
     */
    private static final long serialVersionUID = -141147149685559307L;

    private String promotionId; //满赠活动ID
    private String promotionName; //满赠活动名称
    private String remark; //满赠活动描述
    private String imgUrl; //banner图片地址
    private Integer state; //活动状态

    /**
     * Unlike the numeric fields, this one has no default in its getter, so it can reach callers as
     * null.
     */
    private Boolean showCountdownTime; // 是否显示倒计时。

    /**
     * getBeginTime and getEndTime turn a null value into 0L, so an unset time compares as earlier
     * than any positive time value.
     */
    private Long beginTime; //开始时间
    private Long endTime; //结束时间

    private String orderGiftRuleDesc; //满赠物品描述
    private String orderRuleUnit; //满赠规则单位，为空时为"件"
    private Integer ruleType; //规则复用情况
    private Integer joinMode; //参与方式
    private String brandId; //品牌Id
    private String categoryGroupId; //配货标签Id
    private String zoneId; //指定专区
    private Integer satisfyType; //满足条件类型
    private Integer giftType; //赠品类型
    /**
     * Stored and returned as given, with no copy and no empty-list default, so readers must allow
     * for null.
     */
    private List<PromotionAttachedRule> ruleItems; //送赠物关联规则集合
    private Boolean alreadyEnjoyFirstOrderDiscount;//用户是否已享受过首单满赠

    public String getOrderRuleUnit() {
        // Falls back to 件 whenever StringUtil.isEmpty reports the stored unit empty; any other
        // value, for example 箱, is returned unchanged.
        return StringUtil.isEmpty(orderRuleUnit) ? "件" : orderRuleUnit;
    }

    public Boolean getAlreadyEnjoyFirstOrderDiscount() {
        // A null flag reads as false, so this getter never returns null.
        return alreadyEnjoyFirstOrderDiscount == null ? false : alreadyEnjoyFirstOrderDiscount;
    }

    public void setAlreadyEnjoyFirstOrderDiscount(Boolean alreadyEnjoyFirstOrderDiscount) {
        this.alreadyEnjoyFirstOrderDiscount = alreadyEnjoyFirstOrderDiscount;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getPromotionId() {
        return promotionId;
    }

    /*
    是否为仅首单满赠活动。
     */
    public boolean isFirstOrderReduce() {
        // getJoinMode turns a null joinMode into 0, so this comparison never unboxes null. It is
        // true only when the stored mode equals the 仅首单满赠 code.
        return ApiConstants.AttachedGiftType.仅首单满赠.type == this.getJoinMode();
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    /**
     * Returns the raw field, null included, so callers should check for null before unboxing it in
     * a condition.
     */
    public Boolean isShowCountdownTime() {
        return showCountdownTime;
    }

    public void setShowCountdownTime(Boolean showCountdownTime) {
        this.showCountdownTime = showCountdownTime;
    }

    public String getOrderGiftRuleDesc() {
        return orderGiftRuleDesc;
    }

    public void setOrderGiftRuleDesc(String orderGiftRuleDesc) {
        this.orderGiftRuleDesc = orderGiftRuleDesc;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Integer getState() {
        // The conditional mixes int 0 with Integer, so null yields a boxed 0. A stored 0 and a
        // missing value therefore look the same to callers.
        return state == null ? 0 : state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getBeginTime() {
        // Here the int 0 is widened to long, so a null beginTime comes back as 0L rather than
        // null.
        return beginTime == null ? 0 : beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public Long getEndTime() {
        return endTime == null ? 0 : endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getRuleType() {
        return ruleType == null ? 0 : ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getJoinMode() {
        // isFirstOrderReduce relies on this default, so an unset join mode is treated as code 0.
        return joinMode == null ? 0 : joinMode;
    }

    public void setJoinMode(Integer joinMode) {
        this.joinMode = joinMode;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getCategoryGroupId() {
        return categoryGroupId;
    }

    public void setCategoryGroupId(String categoryGroupId) {
        this.categoryGroupId = categoryGroupId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public Integer getSatisfyType() {
        return satisfyType == null ? 0 : satisfyType;
    }

    public void setSatisfyType(Integer satisfyType) {
        this.satisfyType = satisfyType;
    }

    public Integer getGiftType() {
        return giftType == null ? 0 : giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    /**
     * No null default here, unlike the numeric getters.
     */
    public List<PromotionAttachedRule> getRuleItems() {
        return ruleItems;
    }

    public void setRuleItems(List<PromotionAttachedRule> ruleItems) {
        this.ruleItems = ruleItems;
    }

    /*
    优惠券
     */
    public static class PromotionCoupon implements Serializable {

        private static final long serialVersionUID = -2275311159906903056L;

        private String giftRuleId; //满赠Id
        private String couponTemplateId; //优惠劵模板ID
        private String coupontemplateName; //优惠劵模板名称
        /**
         * Order amounts and coupon values are kept as strings; nothing in this class parses them.
         */
        private String minOrderAmount; //最低订单金额
        private String maxOrderAmount; //最高订单金额
        private String couponAmount; //面值
        private String couponPercent; //面值百分比
        /**
         * getEffectDate turns null into 0L; getDisableDays and getExpiredDays turn null into 0.
         */
        private Long effectDate; //生效时间
        private Integer disableDays; //失效天数
        private Integer expiredDays; //过期天数

        public static long getSerialVersionUID() {
            return serialVersionUID;
        }

        public String getGiftRuleId() {
            return giftRuleId;
        }

        public void setGiftRuleId(String giftRuleId) {
            this.giftRuleId = giftRuleId;
        }

        public String getCouponTemplateId() {
            return couponTemplateId;
        }

        public void setCouponTemplateId(String couponTemplateId) {
            this.couponTemplateId = couponTemplateId;
        }

        public String getCoupontemplateName() {
            return coupontemplateName;
        }

        public void setCoupontemplateName(String coupontemplateName) {
            this.coupontemplateName = coupontemplateName;
        }

        public String getMinOrderAmount() {
            return minOrderAmount;
        }

        public void setMinOrderAmount(String minOrderAmount) {
            this.minOrderAmount = minOrderAmount;
        }

        public String getMaxOrderAmount() {
            return maxOrderAmount;
        }

        public void setMaxOrderAmount(String maxOrderAmount) {
            this.maxOrderAmount = maxOrderAmount;
        }

        public String getCouponAmount() {
            return couponAmount;
        }

        public void setCouponAmount(String couponAmount) {
            this.couponAmount = couponAmount;
        }

        public String getCouponPercent() {
            return couponPercent;
        }

        public void setCouponPercent(String couponPercent) {
            this.couponPercent = couponPercent;
        }

        public Long getEffectDate() {
            return effectDate == null ? 0 : effectDate;
        }

        public void setEffectDate(Long effectDate) {
            this.effectDate = effectDate;
        }

        public Integer getDisableDays() {
            return disableDays == null ? 0 : disableDays;
        }

        public void setDisableDays(Integer disableDays) {
            this.disableDays = disableDays;
        }

        public Integer getExpiredDays() {
            return expiredDays == null ? 0 : expiredDays;
        }

        public void setExpiredDays(Integer expiredDays) {
            this.expiredDays = expiredDays;
        }

    }

    /*
    红包优惠
     */
    public static class PromotionBonuse implements Serializable {

        private static final long serialVersionUID = 6801148413523409821L;

        private String giftRuleId; //满赠Id
        /**
         * Kept as a string; the bonus class only stores it and does no arithmetic.
         */
        private String bonusAmount; //红包金额
        private Long effectDate; //生效时间
        private Integer disableDays; //失效天数
        private Integer expiredDays; //过期天数

        public static long getSerialVersionUID() {
            return serialVersionUID;
        }

        public String getGiftRuleId() {
            return giftRuleId;
        }

        public void setGiftRuleId(String giftRuleId) {
            this.giftRuleId = giftRuleId;
        }

        public String getBonusAmount() {
            return bonusAmount;
        }

        public void setBonusAmount(String bonusAmount) {
            this.bonusAmount = bonusAmount;
        }

        public Long getEffectDate() {
            return effectDate == null ? 0 : effectDate;
        }

        public void setEffectDate(Long effectDate) {
            this.effectDate = effectDate;
        }

        public Integer getDisableDays() {
            return disableDays == null ? 0 : disableDays;
        }

        public void setDisableDays(Integer disableDays) {
            this.disableDays = disableDays;
        }

        public Integer getExpiredDays() {
            return expiredDays == null ? 0 : expiredDays;
        }

        public void setExpiredDays(Integer expiredDays) {
            this.expiredDays = expiredDays;
        }


    }

    /*
    赠品优惠信息。
     */
    public static class PromotionGift implements Serializable {

        private static final long serialVersionUID = 5642189368121319198L;

        private String giftRuleId; //满赠Id
        private String productSkuGiftId; //赠品产品skuid
        private String productSkuId; //赠品从属专区产品skuid
        private String productName; //赠品名称
        /**
         * getGiveNum returns 0 for a null count.
         */
        private Integer giveNum; //赠送个数
        private String givePriceUnit; //赠品单位

        public static long getSerialVersionUID() {
            return serialVersionUID;
        }

        public String getGiftRuleId() {
            return giftRuleId;
        }

        public void setGiftRuleId(String giftRuleId) {
            this.giftRuleId = giftRuleId;
        }

        public String getProductSkuGiftId() {
            return productSkuGiftId;
        }

        public void setProductSkuGiftId(String productSkuGiftId) {
            this.productSkuGiftId = productSkuGiftId;
        }

        public String getProductSkuId() {
            return productSkuId;
        }

        public void setProductSkuId(String productSkuId) {
            this.productSkuId = productSkuId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public Integer getGiveNum() {
            return giveNum == null ? 0 : giveNum;
        }

        public void setGiveNum(Integer giveNum) {
            this.giveNum = giveNum;
        }

        public String getGivePriceUnit() {
            return givePriceUnit;
        }

        public void setGivePriceUnit(String givePriceUnit) {
            this.givePriceUnit = givePriceUnit;
        }
    }


    /*
    满赠规则
     */
    public static class PromotionAttachedRule implements Serializable {

        private static final long serialVersionUID = -5055710159760676452L;

        private String ruleId; //规则Id
        /**
         * In the description and tip methods, a value equal to the 倍增模式 code adds 每 to the text
         * and enables the max-count tip.
         */
        private Integer giveMode; //赠送模式
        /**
         * In multiplier mode with count-based discounts, productMaxNum / productNum gives the
         * largest number of gift sets shown in the tip.
         */
        private Integer productNum; //产品数
        private Integer productMaxNum; //最高产品数
        /**
         * Both amounts are parsed from strings in the tip method; orderMaxAmount / orderAmount
         * gives the max count for amount-based discounts.
         */
        private String orderAmount; //满足金额
        private String orderMaxAmount; //最高可赠金额
        private List<PromotionGift> giveGifts; //赠品集合
        private List<PromotionBonuse> giveBonuses;//红包集合
        private List<PromotionCoupon> giveCoupons;//优惠券集合

        public static long getSerialVersionUID() {
            return serialVersionUID;
        }

        public String getRuleId() {
            return ruleId;
        }

        public void setRuleId(String ruleId) {
            this.ruleId = ruleId;
        }

        /**
         * The gift description reads giveMode through its null-to-0 getter; the max tip reads
         * giveMode, productNum and productMaxNum directly, inside its try.
         */
        public Integer getGiveMode() {
            return giveMode == null ? 0 : giveMode;
        }

        public void setGiveMode(Integer giveMode) {
            this.giveMode = giveMode;
        }

        public Integer getProductNum() {
            return productNum == null ? 0 : productNum;
        }

        public void setProductNum(Integer productNum) {
            this.productNum = productNum;
        }

        public Integer getProductMaxNum() {
            return productMaxNum == null ? 0 : productMaxNum;
        }

        public void setProductMaxNum(Integer productMaxNum) {
            this.productMaxNum = productMaxNum;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public double getOrderAmountDouble() {
            // Stays 0 when orderAmount is empty or unparseable. For example, "abc" throws
            // NumberFormatException, which is caught and printed, so 0.0 is returned, while "99.5"
            // returns 99.5.
            double amount = 0;
            try {
                if (!StringUtil.isEmpty(orderAmount)) {
                    amount = Double.valueOf(orderAmount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return amount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getOrderMaxAmount() {
            return orderMaxAmount;
        }

        public void setOrderMaxAmount(String orderMaxAmount) {
            this.orderMaxAmount = orderMaxAmount;
        }

        public List<PromotionGift> getGiveGifts() {
            return giveGifts;
        }

        public void setGiveGifts(List<PromotionGift> giveGifts) {
            this.giveGifts = giveGifts;
        }

        public List<PromotionBonuse> getGiveBonuses() {
            return giveBonuses;
        }

        public void setGiveBonuses(List<PromotionBonuse> giveBonuses) {
            this.giveBonuses = giveBonuses;
        }

        public List<PromotionCoupon> getGiveCoupons() {
            return giveCoupons;
        }

        public void setGiveCoupons(List<PromotionCoupon> giveCoupons) {
            this.giveCoupons = giveCoupons;
        }

        /**
         * 满赠用语。
         *
         * @param discountType 优惠模式类型：产品件数模式，订单金额模式，小单位模式。
         * @return {@link CharSequence}
         */
        public CharSequence getOrderGiftRuleDescFromProductGift(Context context, boolean isFirstOrder, int discountType, String unit, int count, double orderPrice) {
            // Builds the prefix first: 首单 when isFirstOrder is set, then 每 in multiplier mode, so
            // both together read 首单每满…. The rest depends on discountType.
            StringBuffer sb = new StringBuffer();
            if (isFirstOrder) {
                sb.append("首单");
            }
            // Uses the defaulting getter, so a null giveMode counts as 0 here and does not throw.
            if (getGiveMode() == ApiConstants.AttachedGiftGiveMode.倍增模式.type) {
                sb.append("每");
            }

            if (discountType == ApiConstants.ShopCartDiscountType.按订单金额.type) {
                // Amount mode ignores count and unit. For example, first order, multiplier mode
                // and orderPrice 500 give 首单每满, then 500 as formatted by Tools.formatDouble, then
                // 元 and the tip.
                return getColorText(context, sb.append("满" + Tools.formatDouble(orderPrice) + "元" + getMultGiftSupportMaxTip(discountType))
                        .toString(), "(赠完即止)");
            } else if (discountType == ApiConstants.ShopCartDiscountType.产品件数.type || discountType == ApiConstants.ShopCartDiscountType.按产品小单位数.type) {
                // Both count modes use the caller's count and unit and ignore orderPrice. For
                // example, count 6, unit 箱 and normal mode give 满6箱 followed by the tip.
                return getColorText(context, sb.append("满" + count + unit + getMultGiftSupportMaxTip(discountType))
                        .toString(), "(赠完即止)");
            } else {
                // Any other discountType returns an empty string and drops the 首单 or 每 prefix
                // already appended.
                return "";
            }
        }

        /**
         * 获取乘数赠品时候，提示的最大赠品数量。
         */
        private String getMultGiftSupportMaxTip(int discountType) {
            // The default tip is returned outside multiplier mode or when no positive max count
            // can be derived. Every tip text contains (赠完即止), which getColorText then colors.
            String tip = "，可获得如下赠品(赠完即止)";
            try {
                // Reads the raw fields, so a null giveMode, productNum or productMaxNum throws on
                // unboxing inside this try. The catch then returns the default tip.
                if (this.giveMode == ApiConstants.AttachedGiftGiveMode.倍增模式.type) {
                    //如果是乘数模式。
                    if (discountType == ApiConstants.ShopCartDiscountType.产品件数.type || discountType == ApiConstants.ShopCartDiscountType.按产品小单位数.type) {
                        int maxCount = 0;
                        // Both counts must be positive, which also keeps the division below from
                        // dividing by zero.
                        if (this.productMaxNum > 0 && this.productNum > 0) {
                            // Integer division rounds down: productMaxNum 10 and productNum 3 give
                            // 3, so the tip ends in x3份. A max below the per-step count gives 0
                            // and keeps the default tip.
                            maxCount = this.productMaxNum / this.productNum;
                            if (maxCount > 0) {
                                tip = "，可获得如下赠品(赠完即止)，最高可获赠赠品 x" + maxCount + "份";
                            }
                        }
                    } else {
                        // Reached for any discountType other than the two count modes, amount mode
                        // included.
                        double orderAmount;
                        if (TextUtils.isEmpty(getOrderAmount())) {
                            orderAmount = 0d;
                        } else {
                            // A non-numeric amount throws NumberFormatException here; the catch
                            // below then returns the default tip.
                            orderAmount = Double.parseDouble(getOrderAmount());
                        }

                        double orderMaxAmount;
                        if (TextUtils.isEmpty(getOrderMaxAmount())) {
                            orderMaxAmount = 0d;
                        } else {
                            orderMaxAmount = Double.parseDouble(getOrderMaxAmount());
                        }
                        // Returns early on zero or negative amounts. A zero orderAmount would
                        // otherwise give an infinite quotient, which the int cast turns into
                        // Integer.MAX_VALUE.
                        if (orderMaxAmount <= 0 || orderAmount <= 0) {
                            return tip;
                        }

                        // The cast truncates: orderMaxAmount 1000 and orderAmount 300 give 3.33…,
                        // cast to 3, so the tip reads x3份.
                        int maxCount = (int) (orderMaxAmount / orderAmount);
                        if (maxCount > 0) {
                            tip = "，可获得如下赠品(赠完即止)，最高可获赠赠品 x" + maxCount + "份";
                        }
                    }
                }
            } catch (Exception e) {
                // Only prints the stack trace. The method then returns whatever tip holds, which
                // is the default when the failure came before a replacement.
                e.printStackTrace();
            }
            return tip;
        }

        /**
         * 给字符串中的特定文字加上颜色。
         *
         * @param context         上下文。
         * @param text            总的文字。
         * @param specifiedString 特定的文字。
         * @return 有指定文字颜色的流式字符串。
         */
        private CharSequence getColorText(Context context, String text, String specifiedString) {
            // Only the first occurrence is colored; when specifiedString is absent, the plain
            // String is returned with no span.
            int index = text.indexOf(specifiedString);
            if (index != -1) {
                // The color is resolved through the given context, so context is dereferenced
                // whenever a match exists.
                ForegroundColorSpan secTextColor = new ForegroundColorSpan(context.getResources().getColor(R.color.textgray5_v2));
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                // The span covers index up to index plus the string's length; for (赠完即止) that is
                // six characters. SPAN_EXCLUSIVE_INCLUSIVE means text inserted right after the
                // span also takes the color.
                ssb.setSpan(secTextColor, index, specifiedString.length() + index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                return ssb;
            }
            return text;
        }

    }
}
