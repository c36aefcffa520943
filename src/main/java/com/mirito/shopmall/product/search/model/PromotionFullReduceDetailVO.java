/*
 * Holds one full-reduction promotion and its tiers of reduction rules for display in product
 * search. Callers fill it through setters and read it through getters, and several getters return
 * a fallback instead of null: 0 for numbers, false for flags and "件" for the rule unit. Each tier
 * is a nested PromotionFullReduceRule whose amounts are stored as strings, with helpers that parse
 * them to double. The toString methods print the raw fields, so they show nulls that the getters
 * would hide.
 */
package com.mirito.shopmall.product.search.model;

import com.vellalix.common.rsbean.base.RSBaseData;
import com.alvovo.tools.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class PromotionFullReduceDetailVO extends RSBaseData<PromotionFullReduceDetailVO> implements Serializable {

    private static final long serialVersionUID = 4161191142452754604L;
    /**
     * 促销ID
     */
    private String promotionId;
    /**
     * 满减优惠
     */
    private String reductionRuleDesc;
    /**
     * 赠品活动名称
     */
    private String promotionName;
    /**
     * 赠品活动备注
     */
    private String remark;

    /**
     * 赠品活动图片
     */
    private String imgUrl;
    /**
     * 赠品活动状态
     */
    private Integer state;
    /**
     * 生效时间
     */
    private Long beginTime;
    /**
     * 失效时间
     */
    private Long endTime;
    /**
     * 产品发放类型
     */
    private Integer productGrantType;
    /**
     * No default is applied to this field; getZoneId may return null.
     */
    private String zoneId;
    /**
     * 是否累计满减
     */
    private Boolean isCumulative;

    /**
     * 是否首单减
     */
    private Boolean isFirstOrderReduce;
    /**
     * 赠品规则类型
     */
    private Integer orderGiftRuleType;

    private String brandId;

    private String categoryGroupId;

    /**
     * A primitive int, so an unset value reads as 0 with no null check needed, unlike the boxed
     * fields above.
     */
    private int satisfyType;

    /**
     * Ordered tiers of this promotion; the getter and setter pass the list reference through as it
     * is.
     */
    private List<PromotionFullReduceRule> ruleItems;

    /**
     * Unlike the other Boolean flags, the getter for this one has no false fallback, so callers
     * must handle null.
     */
    private Boolean showCountdownTime;


    /**
     * 优惠券规则单位（缺省‘件’字）
     */
    private String orderRuleUnit;

    /**
     * 是否已经享受过专享优惠
     */
    private Boolean alreadyEnjoyFirstOrderDiscount;

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    /**
     * Named with an "is" prefix but returns a boxed Boolean that may be null.
     */
    public Boolean isShowCountdownTime() {
        return showCountdownTime;
    }

    public void setShowCountdownTime(Boolean showCountdownTime) {
        this.showCountdownTime = showCountdownTime;
    }

    public Boolean getAlreadyEnjoyFirstOrderDiscount() {
        // A null flag reads as false, so callers can unbox the result in a condition without a
        // NullPointerException.
        return alreadyEnjoyFirstOrderDiscount == null ? false : alreadyEnjoyFirstOrderDiscount;
    }

    public void setAlreadyEnjoyFirstOrderDiscount(Boolean alreadyEnjoyFirstOrderDiscount) {
        this.alreadyEnjoyFirstOrderDiscount = alreadyEnjoyFirstOrderDiscount;
    }

    public String getReductionRuleDesc() {
        return reductionRuleDesc;
    }

    public void setReductionRuleDesc(String reductionRuleDesc) {
        this.reductionRuleDesc = reductionRuleDesc;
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
        // A null state reads as 0, so comparing the result with a number never throws during
        // unboxing.
        return state == null ? 0 : state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getBeginTime() {
        // The conditional mixes int and Long, so 0 is promoted to long and reboxed; an unset time
        // reads as 0L.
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

    public Integer getProductGrantType() {
        return productGrantType == null ? 0 : productGrantType;
    }

    public void setProductGrantType(Integer productGrantType) {
        this.productGrantType = productGrantType;
    }

    /**
     * Accessor names drop the "is" prefix of the field, so bean tools see the property as
     * "cumulative"; a null field reads as false.
     */
    public Boolean getCumulative() {
        return isCumulative == null ? false : isCumulative;
    }

    public void setCumulative(Boolean cumulative) {
        isCumulative = cumulative;
    }

    /**
     * Same pattern as getCumulative: bean property "firstOrderReduce", with null read as false.
     */
    public Boolean getFirstOrderReduce() {
        return isFirstOrderReduce == null ? false : isFirstOrderReduce;
    }

    public void setFirstOrderReduce(Boolean firstOrderReduce) {
        isFirstOrderReduce = firstOrderReduce;
    }

    public Integer getOrderGiftRuleType() {
        return orderGiftRuleType == null ? 0 : orderGiftRuleType;
    }

    public void setOrderGiftRuleType(Integer orderGiftRuleType) {
        this.orderGiftRuleType = orderGiftRuleType;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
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

    public int getSatisfyType() {
        return satisfyType;
    }

    public void setSatisfyType(int satisfyType) {
        this.satisfyType = satisfyType;
    }

    public List<PromotionFullReduceRule> getRuleItems() {
        return ruleItems;
    }

    public void setRuleItems(List<PromotionFullReduceRule> ruleItems) {
        this.ruleItems = ruleItems;
    }

    /**
     * Returns "件" whenever StringUtil.isEmpty reports the stored unit empty, so a rule text always
     * has a unit to append.
     */
    public String getOrderRuleUnit() {
        if (StringUtil.isEmpty(orderRuleUnit)) {
            return "件";
        }
        return this.orderRuleUnit;
    }

    /**
     * One tier of the full reduction, holding a threshold by item count or by order amount and the
     * amount taken off.
     */
    public static class PromotionFullReduceRule implements Serializable {

        private static final long serialVersionUID = 7033776436576477676L;
        //满减优惠Id
        private String ruleId;
        //商品件数
        private Integer productNum;
        /**
         * The order threshold, kept as text; use getOrderAmountDouble for arithmetic.
         */
        private String orderAmount;
        //优惠金额
        private String reductionAmount;

        public String getRuleId() {
            return ruleId;
        }

        public void setRuleId(String ruleId) {
            this.ruleId = ruleId;
        }

        public Integer getProductNum() {

            // A null count reads as 0.
            return productNum == null ? 0 : productNum;
        }

        public void setProductNum(Integer productNum) {
            this.productNum = productNum;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        // 为空或无法解析时返回0
        public double getOrderAmountDouble() {
            // Starts at 0 and stays 0 if the string is empty or parsing throws; for example, "100"
            // gives 100.0 and "1,000" gives 0.
            double num = 0;
            try {
                if (!StringUtil.isEmpty(orderAmount))
                    num = Double.parseDouble(orderAmount);
            } catch (Exception e) {
            }
            return num;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getReductionAmount() {
            return reductionAmount;
        }

        // 为空或无法解析时返回0
        public double getReductionAmountDouble() {
            // Same parsing as getOrderAmountDouble: "20.5" gives 20.5, and null or "abc" gives 0.
            double num = 0;
            try {
                if (!StringUtil.isEmpty(reductionAmount))
                    num = Double.parseDouble(reductionAmount);
            } catch (Exception e) {
            }
            return num;
        }

        public void setReductionAmount(String reductionAmount) {
            this.reductionAmount = reductionAmount;
        }

        @Override
        public String toString() {
            // Prints the raw fields, so a null productNum shows as "null" here even though
            // getProductNum returns 0.
            return "PromotionFullReduceRule{" +
                    "ruleId='" + ruleId + '\'' +
                    ", productNum=" + productNum +
                    ", orderAmount='" + orderAmount + '\'' +
                    ", reductionAmount='" + reductionAmount + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // reductionRuleDesc is printed under the label orderGiftRuleDesc, and showCountdownTime,
        // orderRuleUnit and alreadyEnjoyFirstOrderDiscount are left out; nested rules print
        // through their own toString.
        return "PromotionFullReduceDetailVO{" +
                "promotionId='" + promotionId + '\'' +
                ", orderGiftRuleDesc='" + reductionRuleDesc + '\'' +
                ", promotionName='" + promotionName + '\'' +
                ", remark='" + remark + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", state=" + state +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", productGrantType=" + productGrantType +
                ", isCumulative=" + isCumulative +
                ", isFirstOrderReduce=" + isFirstOrderReduce +
                ", orderGiftRuleType='" + orderGiftRuleType + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", brandId='" + brandId + '\'' +
                ", categoryGroupId='" + categoryGroupId + '\'' +
                ", satisfyType=" + satisfyType +
                ", ruleItems=" + ruleItems +
                '}';
    }
}
