/*
 * Builds analytics events for promotion pages. Each method packs the area, promotion and SKU or
 * share identifiers into a string map through Arg.Builder, then wraps that map in an EvenBaseArg
 * tagged with the "Promotion" page id. trackProductBuy only returns the event it builds. The other
 * four methods send their event through YJPAgent.onEvent themselves. The buy and share methods are
 * static, while the view and recommend methods are instance methods reached through getInstance.
 * Apart from that one lazily created instance, nothing is kept between calls.
 */
package com.mirito.shopmall.product.search.utils;

import com.vellalix.common.agentbean.Arg;
import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;

import java.util.Map;

/**
 * 活动相关页面埋点
 */
public class AnalyzePromotionTools {

    /**
     * Page id attached to every event built in this class, either through the constructor or
     * through setPageID.
     */
    private static final String promotionPageId = "Promotion";
    private static AnalyzePromotionTools instance;

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static AnalyzePromotionTools getInstance() {
        if (instance == null) {
            instance = new AnalyzePromotionTools();
        }
        return instance;
    }

    /**
     * 将活动中的产品加入购物车
     *
     * @param promotionId
     * @param promotionType
     * @param areaId
     * @param skuId
     */
    public static EvenBaseArg trackProductBuy(String promotionId, String promotionType, String areaId, String skuId) {
        // The map keys are the parameter names as the analytics backend receives them, so renaming
        // a key changes the reported data.
        Map<String, String> map = new Arg.Builder()
                .put("AreaId", areaId)
                .put("PromotionId", promotionId)
                .put("PromotionType", promotionType)
                .put("SkuId", skuId)
                .build()
                .getArgs();
        // The event is only built here and nothing in this method sends it, so it is recorded only
        // if the caller passes it to YJPAgent.onEvent.
        return new EvenBaseArg("Promotion_Product_Buy",
                "将活动中的产品加入购物车", promotionPageId, map);
    }

    /**
     * 分享
     *
     * @param areaId
     * @param promotionId
     * @param promotionType
     * @param state
     * @param cityId
     */
    public static void trackShare(String areaId, String promotionId, String promotionType, String state, String cityId) {
        // Share events carry PromotionState and CityId in place of the SkuId used by the product
        // events.
        Map<String, String> map = new Arg.Builder()
                .put("AreaId", areaId)
                .put("PromotionId", promotionId)
                .put("PromotionType", promotionType)
                .put("PromotionState", state)
                .put("CityId", cityId)
                .build()
                .getArgs();

        YJPAgent.onEvent(new EvenBaseArg("Promotion_Share", "分享活动", promotionPageId, map));
    }

    /**
     * 点击活动中的产品
     *
     * @param areaId
     * @param promotionId
     * @param promotionType
     * @param skuId
     */
    public void trackProductView(String areaId, String promotionId, String promotionType, String skuId) {
        Map<String, String> map = new Arg.Builder()
                .put("AreaId", areaId)
                .put("PromotionId", promotionId)
                .put("PromotionType", promotionType)
                .put("SkuId", skuId)
                .build()
                .getArgs();
        // This constructor takes no page id, so the page id is set on the event separately before
        // it is sent.
        EvenBaseArg arg = new EvenBaseArg("Promotion_Product_View",
                "点击活动中的产品", map);
        arg.setPageID(promotionPageId);
        YJPAgent.onEvent(arg);
    }

    /**
     * 点击活动中推荐产品
     *
     * @param areaId
     * @param promotionId
     * @param promotionType
     * @param skuId
     */
    public void trackProductRecommendView(String areaId, String promotionId, String promotionType, String skuId) {
        Map<String, String> map = new Arg.Builder()
                .put("AreaId", areaId)
                .put("PromotionId", promotionId)
                .put("PromotionType", promotionType)
                .put("SkuId", skuId)
                .build()
                .getArgs();
        // Same fields as the product view event, but reported under the recommended-product event
        // name.
        EvenBaseArg arg = new EvenBaseArg("Promotion_ProductRecommend_View",
                "点击活动中推荐产品", map);
        arg.setPageID(promotionPageId);
        YJPAgent.onEvent(arg);
    }

    /**
     * 活动中推荐产品加入购物车
     *
     * @param areaId
     * @param promotionId
     * @param promotionType
     * @param skuId
     */
    public void trackProductRecommendBuy(String areaId, String promotionId, String promotionType, String skuId) {
        Map<String, String> map = new Arg.Builder()
                .put("AreaId", areaId)
                .put("PromotionId", promotionId)
                .put("PromotionType", promotionType)
                .put("SkuId", skuId)
                .build()
                .getArgs();
        // The page id is set before onEvent so that this event is sent with the same "Promotion"
        // page id as the others.
        EvenBaseArg arg = new EvenBaseArg("Promotion_ProductRecommend_Buy",
                "活动中推荐产品加入购物车", map);
        arg.setPageID(promotionPageId);
        YJPAgent.onEvent(arg);
    }
}
