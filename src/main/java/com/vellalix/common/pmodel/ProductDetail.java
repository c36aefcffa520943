/*
 * Gathers what the product-detail screen needs, filled by the nested Builder or the copy
 * constructor and then completed from the loaded sku by setProductPromotionInfo. That method fills
 * only the promotion fields the opener left empty, then works out the promotion's time state.
 * Times may come as text or as epoch milliseconds; the private millis and timeText helpers read
 * either form and always prefer the text when it is not empty.
 */
package com.vellalix.common.pmodel;

import android.text.TextUtils;

import com.vellalix.common.rsbean.DiscountInfo;
import com.vellalix.common.rsbean.ProductSkuRO;
import com.vellalix.common.rsbean.PromotionVO;
import com.vellalix.common.rsbean.ShopVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.widgets.TimeCountDownTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * What the product-detail screen opens: the sku, the images to show first, and the promotion
 * (sale) it is opened in. Times are "yyyy-MM-dd HH:mm:ss", or epoch milliseconds in the *L fields.
 */
public class ProductDetail {

    /**
     * The kind of detail page: a product sold near its expiry date, or a gift.
     */
    public enum DetailType {
        临期(1),
        赠品(2);

        public final int type;

        DetailType(int type) {
            this.type = type;
        }
    }

    public String mSkuId;
    public String mImgUrl;
    public List<String> mImgUrls;
    public ProductSkuRO mSkuRO;
    public int mDetailType;
    public String nearExpireId;
    public int position;
    public String keywords;
    public ShopVO mShopVO;

    /**
     * Holds an ApiConstants.PromotionType code; the code of 所有类型 makes setProductPromotionInfo
     * leave every promotion field as it is.
     */
    public int mSaleType;
    public String mSaleId;
    public String mSaleName;
    public int mSaleState;
    public int mSaleTimeState;
    public boolean mSaleTimeShow;
    /**
     * When a text time and its millisecond twin are both set, the text wins in millis and
     * timeText; the millisecond value is used only when the text is empty or does not parse.
     */
    public String mStartTime;
    public String mEndTime;
    public long mStartTimeL;
    public long mEndTimeL;
    public boolean enjoyUserLevelDiscount;

    public ProductDetail() {
    }

    /**
     * Copies every field one by one. Lists, the sku and the shop are shared by reference, so
     * changing mImgUrls through the copy also changes it for the original.
     */
    public ProductDetail(ProductDetail other) {
        mSkuId = other.mSkuId;
        mImgUrl = other.mImgUrl;
        mImgUrls = other.mImgUrls;
        mSkuRO = other.mSkuRO;
        mDetailType = other.mDetailType;
        nearExpireId = other.nearExpireId;
        position = other.position;
        keywords = other.keywords;
        mShopVO = other.mShopVO;
        mSaleType = other.mSaleType;
        mSaleId = other.mSaleId;
        mSaleName = other.mSaleName;
        mSaleState = other.mSaleState;
        mSaleTimeState = other.mSaleTimeState;
        mSaleTimeShow = other.mSaleTimeShow;
        mStartTime = other.mStartTime;
        mEndTime = other.mEndTime;
        mStartTimeL = other.mStartTimeL;
        mEndTimeL = other.mEndTimeL;
        enjoyUserLevelDiscount = other.enjoyUserLevelDiscount;
    }

    public boolean isGift() {
        return mDetailType == DetailType.赠品.type;
    }

    public boolean isLargeCargo() {
        return mSaleType == ApiConstants.PromotionType.大宗商品.type;
    }

    /**
     * Arrival notices are for products sold as they are: not gifts and not in a promotion.
     */
    public boolean canAlreadyArrivalNotice() {
        return !isGift() && mSaleType == ApiConstants.PromotionType.所有类型.type;
    }

    /**
     * E.g. "2024-05-01 10:00:00 至 2024-05-31 22:00:00".
     */
    public String getPromotionTime() {
        // When a side has neither text nor a positive millisecond value, that side is empty, so a
        // detail with no times gives just " 至 ".
        return timeText(mStartTime, mStartTimeL) + " 至 " + timeText(mEndTime, mEndTimeL);
    }

    /**
     * Takes the sku's promotion (mSaleType already set from it): its id, name, times and whether
     * its countdown shows, where the opener did not give them, and where it stands at serviceTime.
     */
    public void setProductPromotionInfo(ProductSkuRO sku, String serviceTime) {
        if (sku == null || mSaleType == ApiConstants.PromotionType.所有类型.type) {
            return;
        }
        PromotionVO promotion = sku.activityVO;
        DiscountInfo discount = sku.discountInfo;
        // The id comes from the sku's activityVO, and from its discountInfo only when that object
        // is absent. An activityVO whose activityId is null still leaves mSaleId null.
        if (TextUtils.isEmpty(mSaleId)) {
            mSaleId = promotion != null ? promotion.activityId : discount != null ? discount.attendPromotionId : null;
        }
        if (TextUtils.isEmpty(mSaleName)) {
            mSaleName = promotion != null ? promotion.name : discount != null ? discount.attendPromotionName : null;
        }
        if (promotion != null) {
            if (TextUtils.isEmpty(mStartTime)) {
                mStartTime = promotion.startTime;
            }
            if (TextUtils.isEmpty(mEndTime)) {
                mEndTime = promotion.endTime;
                // mSaleTimeShow is taken from the promotion only together with a missing end time,
                // so an opener that gave an end time keeps its own countdown choice.
                mSaleTimeShow = promotion.showCountdownTime;
            }
            // This is an OR, so a true set by the opener is never turned back to false.
            enjoyUserLevelDiscount = enjoyUserLevelDiscount || promotion.enjoyUserLevelDiscount;
        } else if (discount != null && mStartTimeL == 0) {
            mStartTimeL = discount.attendPromotionStartTime;
        }
        long start = millis(mStartTime, mStartTimeL);
        long end = millis(mEndTime, mEndTimeL);
        // The server time is preferred; if serviceTime is empty or does not parse, the device
        // clock is used. Example: with start 1000 and end 2000, a now of 1500 gives 进行中, 2000
        // gives 已结束, and 500 gives 未开始.
        long now = millis(serviceTime, System.currentTimeMillis());
        if (now < start) {
            mSaleTimeState = TimeCountDownTextView.ActiveTimeState.未开始.state;
        } else if (end > 0 && now >= end) {
            mSaleTimeState = TimeCountDownTextView.ActiveTimeState.已结束.state;
        } else {
            mSaleTimeState = TimeCountDownTextView.ActiveTimeState.进行中.state;
        }
    }

    /**
     * Makes a new formatter on each call, so no SimpleDateFormat instance is shared between
     * threads. It parses and formats in the device's default time zone.
     */
    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    private static long millis(String time, long fallback) {
        if (TextUtils.isEmpty(time)) {
            return fallback;
        }
        try {
            return format().parse(time).getTime();
        } catch (ParseException e) {
            return fallback;
        }
    }

    /**
     * Returns the text time as given, or else the milliseconds formatted in the same pattern, or
     * else empty when millis is 0 or negative.
     */
    private static String timeText(String time, long millis) {
        if (!TextUtils.isEmpty(time)) {
            return time;
        }
        return millis > 0 ? format().format(new Date(millis)) : "";
    }

    /**
     * Covers only some fields: position, nearExpireId, mSkuRO, mShopVO and the millisecond times
     * have no setter and are assigned directly. build returns the same instance the setters
     * filled.
     */
    public static class Builder {
        private final ProductDetail detail = new ProductDetail();

        public Builder mSkuId(String skuId) {
            detail.mSkuId = skuId;
            return this;
        }

        public Builder mImgUrl(String imgUrl) {
            detail.mImgUrl = imgUrl;
            return this;
        }

        public Builder imgsUrl(List<String> imgsUrl) {
            detail.mImgUrls = imgsUrl;
            return this;
        }

        public Builder keywords(String keywords) {
            detail.keywords = keywords;
            return this;
        }

        public Builder mDetailType(int detailType) {
            detail.mDetailType = detailType;
            return this;
        }

        public Builder mSaleType(int saleType) {
            detail.mSaleType = saleType;
            return this;
        }

        public Builder mSaleId(String saleId) {
            detail.mSaleId = saleId;
            return this;
        }

        public Builder mSaleName(String saleName) {
            detail.mSaleName = saleName;
            return this;
        }

        public Builder mSaleState(int saleState) {
            detail.mSaleState = saleState;
            return this;
        }

        public Builder mSaleTimeState(int saleTimeState) {
            detail.mSaleTimeState = saleTimeState;
            return this;
        }

        public Builder mSaleTimeShow(boolean saleTimeShow) {
            detail.mSaleTimeShow = saleTimeShow;
            return this;
        }

        public Builder mStartTime(String startTime) {
            detail.mStartTime = startTime;
            return this;
        }

        public Builder mEndTime(String endTime) {
            detail.mEndTime = endTime;
            return this;
        }

        public Builder enjoyUserLevelDiscount(boolean enjoyUserLevelDiscount) {
            detail.enjoyUserLevelDiscount = enjoyUserLevelDiscount;
            return this;
        }

        public ProductDetail build() {
            return detail;
        }
    }
}
