package com.vellalix;

/**
 * The app's route URLs, filled with String.format. Each names the service, its method and the
 * method's parameters by their RouterParam keys; a "%s=%s" slot takes a key and its value
 * (requestCode, flags).
 */
public class RouterRules {

    /**
     * The shared prefix for search routes; the other services' templates spell out their prefixes.
     */
    private static final String SEARCH = "router://SearchService/";

    /**
     * String.format does no URL encoding, so an & or = inside a value would start a new parameter.
     */
    public static final String CI_START_PRODUCT_DETAIL_ACTIVITY = SEARCH + "startProductDetailActivity?params_model=%s&item=%s";
    public static final String CI_START_PRODUCT_DETAIL_ACTIVITY_FOR_RESULT = SEARCH + "startProductDetailActivityForResult?params_model=%s&%s=%s";
    public static final String CI_START_VOICE_SEARCH_ACTIVITY_FOR_RESULT = SEARCH + "startVoiceSearchActivityForResult?params_voice_source=%s&%s=%s";
    /**
     * The only template with no slots; it is used as it is.
     */
    public static final String CI_GET_VOICE_SEARCH_WORDS_KEY = SEARCH + "getVoiceSearchWordsKey";
    public static final String CI_START_SEARCH_PRODUCTS_ACTIVITY = SEARCH + "startSearchProductsActivity?params_datas_model=%s";
    /**
     * Three slots: the data model, item, and the needRefreshShopCart value, in that order.
     */
    public static final String CI_START_OTHER_SEARCH_PRODUCTS_ACTIVITY = SEARCH + "startOtherSearchProductsActivity?params_datas_model=%s&item=%s&needRefreshShopCart=%s";
    public static final String CI_START_OTHER_SEARCH_PRODUCTS_ACTIVITY_BY_FRAGMENT = SEARCH + "startOtherSearchProductsActivityByFragment?params_datas_model=%s&item=%s&needRefreshShopCart=%s";
    public static final String CI_START_FULL_REDUCE_PRODUCT_LIST_NEW_ACTIVITY_TEST = SEARCH + "startFullReduceProductListNewActivityTest?promotionType=%s&promotionId=%s";
    /**
     * Four slots: promotion type, promotion id, then a key and its value.
     */
    public static final String CI_START_FULL_REDUCE_PRODUCT_LIST_NEW_ACTIVITY_TEST_WITH_FLAG = SEARCH + "startFullReduceProductListNewActivityTestWithFlag?promotionType=%s&promotionId=%s&%s=%s";

    public static final String CI_START_SPECIAL_OFFERS_ACTIVITY = "router://PromotionService/startSpecialOffersActivity?promotion_type=%s";
    public static final String CI_START_COMBINE_PRODUCT_DETAIL_ACTIVITY = "router://PromotionService/startCombineProductDetailActivity?params_datas=%s";
    public static final String CI_START_PROMOTION_DETAIL_ACTIVITY = "router://PromotionService/startPromotionDetailActivity?params_datas=%s";
    /**
     * The same route as CI_START_PROMOTION_DETAIL_ACTIVITY, with one extra key-value slot.
     */
    public static final String CI_START_PROMOTION_DETAIL_ACTIVITY_ADD_FLAGS = "router://PromotionService/startPromotionDetailActivity?params_datas=%s&%s=%s";
    public static final String CI_ADD_SHOP_CART = "router://ShopCartService/addShopCart?skuVOs=%s";
    public static final String CI_ADD_DTO_SHOP_CART = "router://ShopCartService/addDtoShopCart?datas=%s";
    /**
     * The query is nothing but the key-value slot.
     */
    public static final String CI_START_ADD_GOODS_ACTIVITY_FOR_RESULT = "router://ShopCartService/startAddGoodsActivityForResult?%s=%s";
    public static final String CI_ADD_PRODUCT_COLLECT = "router://FavoriteService/addProductCollect?favoriteProductDTO=%s";
    public static final String CI_DELETE_PRODUCT_COLLECT = "router://FavoriteService/deleteProductCollect?favoriteProductDTO=%s";
    public static final String CI_START_STORE_DETAIL_ACTIVITY = "router://StoreService/startStoreDetailActivity?isShop=%s&shop=%s";
    public static final String CI_START_STORE_DETAIL_ACTIVITY_ADD_FLAGS = "router://StoreService/startStoreDetailActivity?isShop=%s&shop=%s&%s=%s";
    public static final String CI_START_SHOP_LIST_GROUP_ACTIVITY = "router://StoreService/startShopListGroupActivity?isSearch=%s&keyword=%s";
    /**
     * The product name goes in as given, so spaces or an & in it reach the router unencoded.
     */
    public static final String CI_StartPriceReportActivityService = "router://PriceReportService/startPriceReportActivity?productSkuId=%s&productName=%s";
}
