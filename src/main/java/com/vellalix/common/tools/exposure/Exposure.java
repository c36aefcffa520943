/*
 * Holds one product impression and turns it into the argument map sent with a Product_Exposure
 * event. The three constructors chain, each adding fields to the one before it. Category and brand
 * are set by no constructor and are assigned through the public fields afterwards. toArgs is
 * package-private and is read by YJPExposurePage when it reports.
 */
package com.vellalix.common.tools.exposure;

import com.vellalix.common.rsbean.ProductSkuVO;

import java.util.HashMap;
import java.util.Map;

/**
 * A product shown in a list: where, whether it was a recommendation, and the promotion, search
 * words, category and brand it was shown under.
 */
public class Exposure {
    /**
     * position, isRecommend and sku are fixed at construction; the other fields stay null unless
     * set.
     */
    public final int position;
    public final boolean isRecommend;
    public final ProductSkuVO sku;
    public String promotionId;
    public String promotionName;
    public String startTime;
    public String keywords;
    public String productCategoryName;
    public String brandName;

    public Exposure(int position, boolean isRecommend, ProductSkuVO sku) {
        this.position = position;
        this.isRecommend = isRecommend;
        this.sku = sku;
    }

    public Exposure(int position, boolean isRecommend, ProductSkuVO sku, String keywords) {
        this(position, isRecommend, sku);
        this.keywords = keywords;
    }

    public Exposure(int position, boolean isRecommend, ProductSkuVO sku, String promotionId, String promotionName,
                    String startTime, String keywords) {
        this(position, isRecommend, sku, keywords);
        this.promotionId = promotionId;
        this.promotionName = promotionName;
        this.startTime = startTime;
    }

    /**
     * The analytics arguments of this exposure; empty values are left out.
     */
    Map<String, Object> toArgs() {
        Map<String, Object> args = new HashMap<>();
        args.put("Position", position);
        args.put("IsRecommend", isRecommend);
        // A null sku leaves SkuId out instead of failing; Position and IsRecommend are always
        // present because they are primitives.
        putIfSet(args, "SkuId", sku != null ? sku.productSkuId : null);
        putIfSet(args, "PromotionId", promotionId);
        putIfSet(args, "PromotionName", promotionName);
        putIfSet(args, "StartTime", startTime);
        putIfSet(args, "Keywords", keywords);
        putIfSet(args, "CategoryName", productCategoryName);
        putIfSet(args, "BrandName", brandName);
        return args;
    }

    private static void putIfSet(Map<String, Object> args, String key, String value) {
        // Null and zero-length strings are both skipped, so a search with no words sends no
        // Keywords key; a string of spaces is still sent.
        if (value != null && value.length() > 0) {
            args.put(key, value);
        }
    }
}
