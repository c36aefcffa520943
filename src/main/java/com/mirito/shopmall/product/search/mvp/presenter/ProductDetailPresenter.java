/*
 * Acts as the presenter for the product detail screen, holding the activity as its context and the
 * target of every callback. It loads the product detail through one of three request shapes and
 * toggles the favorite state through a router call. It also loads the address list and builds the
 * vlayout DelegateAdapter sections the activity stacks into its RecyclerView. Results go back to
 * the activity through onProductDetailLoaded, onFavoriteChanged and onAddressLoaded. The
 * promotion, inventory and address/service factories return null when their section has nothing to
 * show, so callers must skip a null adapter rather than add it.
 */
package com.mirito.shopmall.product.search.mvp.presenter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.RangeGridLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.ExtendType;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.callback.ModelCallback;
import com.vellalix.common.callback.YJPModelCallback;
import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.rqbean.FavoriteProductDTO;
import com.vellalix.common.rqbean.RQGetTimelimitPromotionProduct;
import com.vellalix.common.rqbean.Timelimit;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.ProductSkuRO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.ProductTagItemVO;
import com.vellalix.common.rsbean.RSAddress;
import com.vellalix.common.rsbean.RSGetProductDetail;
import com.vellalix.common.rsbean.ShopVO;
import com.vellalix.common.rsbean.TagItemDetail;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiConstants.ProductTagType;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.commonbusiness.common.tools.Util_V1_V2;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;
import com.vellalix.productnew.interfaces.OnProductItemClickListener;
import com.vellalix.productnew.interfaces.OnRecommendAddShopCartClickListener;
import com.google.gson.reflect.TypeToken;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.GsonTools;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.DetailPromotionListAdapter;
import com.mirito.shopmall.product.search.adapter.InventoryAdapter;
import com.mirito.shopmall.product.search.adapter.ProductDetailAdapter;
import com.mirito.shopmall.product.search.adapter.ProductDetailAddressAndServiceAdapter;
import com.mirito.shopmall.product.search.adapter.ProductDetailImageAdapter;
import com.mirito.shopmall.product.search.adapter.ProductDetailProductInfoAdapter;
import com.mirito.shopmall.product.search.adapter.ProductDetailShopInfoAdapter;
import com.mirito.shopmall.product.search.adapter.RecommendProductsAdapter;
import com.mirito.shopmall.product.search.ui.ProductDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;

public class ProductDetailPresenter {

    /**
     * Supplies the Context for requests, toasts and SPStorage reads, and is passed to the adapters
     * as their click, countdown and supplier listener.
     */
    private ProductDetailActivity activity;

    public ProductDetailPresenter(ProductDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Shared by all three request branches of loadProductDetail, so each branch's response must
     * parse as RSGetProductDetail.
     */
    private ModelCallback productDetailCallback = new ModelCallback() {

        @Override
        protected Class<?> getModleClass() {
            // onSuccess casts the result to RSGetProductDetail, so this class and that cast must
            // stay in step.
            return RSGetProductDetail.class;
        }

        @Override
        public void before(Request request) {
        }

        @Override
        public void after() {
            // Hides the progress dialog and asks the activity to refresh its view. No outcome
            // check happens here.
            activity.setProgersssDialogVisible(false);
            activity.refreshView();
        }

        @Override
        public void onNetworknotvalide() {
            // Each failure kind passes its own code to setNoDataViewShow (network unavailable
            // here, then server error and exception below), so the activity can show a different
            // empty view for each.
            activity.setNoDataViewShow(1, "", 0);
        }

        @Override
        public void onSuccess(RSBase result) {
            RSGetProductDetail data = (RSGetProductDetail) result;
            activity.onProductDetailLoaded(data);
        }

        @Override
        public void onSericeErr(RSBase result) {
            activity.setNoDataViewShow(3, "", 0);
        }

        @Override
        public void onSericeExp(Exception e) {
            activity.setNoDataViewShow(4, "", 0);
        }
    };

    /**
     * Chooses the request body by product kind, and the order of the tests matters. A product
     * whose mSaleType is 限时惠 takes the first branch even if its mDetailType is also 临期. Only the
     * first branch gets the separate URL from getDetailUrl; the 临期 and default branches both post
     * to 获取产品详情. The returned RequestCall lets the caller keep or cancel the request.
     */
    public RequestCall loadProductDetail(ProductDetail productDetail) {
        RequestCall requestCall = null;
        String url = getDetailUrl(productDetail);
        if (productDetail.mSaleType == ApiConstants.PromotionType.限时惠.type) {
            Timelimit rq = new Timelimit();
            rq.productSkuId = productDetail.mSkuId;
            rq.promotionId = productDetail.mSaleId;
            RequestParams requestParams = new RequestParams(activity, rq);
            requestCall = ApiUtils.post(activity, url, requestParams, productDetailCallback);
        } else if (productDetail.mDetailType == ProductDetail.DetailType.临期.type) {
            RequestParams requestParams = new RequestParams(activity);
            // The near-expire id is placed directly in the data field instead of in a request
            // bean.
            requestParams.data = productDetail.nearExpireId;

            requestCall = ApiUtils.post(activity, url, requestParams, productDetailCallback);

        } else {
            RQGetTimelimitPromotionProduct rqRequest = new RQGetTimelimitPromotionProduct(activity);
            rqRequest.productSkuId = productDetail.mSkuId;
            requestCall = ApiUtils.post(activity, url, rqRequest, productDetailCallback);
        }
        return requestCall;
    }

    /**
     * Uses the same sale-type test as the first branch of loadProductDetail; if one changes, the
     * other must change too, or the body and URL will no longer match.
     */
    private String getDetailUrl(ProductDetail productDetail) {
        if (productDetail.mSaleType == ApiConstants.PromotionType.限时惠.type) {
            return ApiUrls.获取限时惠活动产品详情.getUrl(activity);
        }
        return ApiUrls.获取产品详情.getUrl(activity);
    }

    /**
     * @param isFavorite    当前商品是否已关注
     * @param productSkuId  关注的商品id
     * @param supplierOuId  供应商id
     */
    public void toggleFavorite(final boolean isFavorite,String productSkuId, String supplierOuId) {
        // Even a single product goes in a list, because the router rule takes a JSON array. The
        // current state picks the route: an already-favorited product uses the delete rule and any
        // other uses the add rule. The JSON is inserted into the rule's format string.
        final List<FavoriteProductDTO> favoriteProductDTOs = new ArrayList<>();
        FavoriteProductDTO favoriteProductDTO = new FavoriteProductDTO(productSkuId, supplierOuId);
        favoriteProductDTOs.add(favoriteProductDTO);
        String temUrl = isFavorite ? RouterRules.CI_DELETE_PRODUCT_COLLECT : RouterRules.CI_ADD_PRODUCT_COLLECT;
        String url = String.format(temUrl, GsonTools.toJson(favoriteProductDTOs));
        // ExtendType gives the router the generic List<FavoriteProductDTO> type for the
        // "favoriteProductDTO" parameter, so it can rebuild the list from the JSON in the URL.
        ZenderixRouter.getClient(activity).build(url, new ExtendType("favoriteProductDTO", new TypeToken<List<FavoriteProductDTO>>() {
        }.getType())).navigate(new RouterCallback<Intent>() {
            @Override
            public void callback(Result<Intent> result) {
                // A null result or null Intent returns silently, with no toast and no state
                // change.
                if (result == null || result.getData() == null) return;
                // getIntExtra defaults to 0 when "resultType" is missing. No case in
                // onFavoriteResult matches 0, so the user sees nothing.
                int resultType = result.getData().getIntExtra("resultType", 0);
                String desc = result.getData().getStringExtra("desc");
                // Passes on the state from before the toggle; onFavoriteResult inverts it itself.
                onFavoriteResult(isFavorite, resultType, desc);
            }
        });
    }

    /**
     * Interprets the router's result code. Only code 2 changes the state, by reporting the
     * inverted flag: true before the call becomes false. Codes 1, 3 and 4 only show a message, and
     * any other code does nothing.
     */
    public void onFavoriteResult(boolean isFavorite, int resultType, String desc) {
        switch (resultType) {
            case 1://网络异常
                ToastUtils.show(activity, R.string.nonetwork_v2);
                break;
            case 2://关注/取消关注成功
                ToastUtils.show(activity,
                        !isFavorite ? "已关注，商品已加入您的“快捷进货”中，补货更快捷" : "已取消关注，商品已从您的“快捷进货”列表中移除");
                activity.onFavoriteChanged(!isFavorite);
                break;
            case 3://服务器异常
                // Shows the desc from the result Intent, which may be null if the router did not
                // set it.
                ToastUtils.show(activity, desc);
                break;
            case 4://其他异常
                ToastUtils.show(activity, isFavorite ? "取消关注失败" : "关注失败");
                break;
        }
    }

    /**
     * 加载收货地址列表
     */
    public RequestCall loadAddressList() {
        // Stays null when no request is sent, so callers must handle a null RequestCall.
        RequestCall requestCall = null;
        // Sends the request only when a login token exists; with no token it shows a service-error
        // toast and returns null.
        if (!StringUtil.isEmpty(Util_V1_V2.getToken(activity))) {
            // Asks only for addresses in the 启用 audit state, sent as a single-element list.
            RQDatas rq = new RQDatas(activity, Collections.singletonList(ApiConstants.AuditState.启用.state));
            requestCall = ApiUtils.post(activity, ApiUrls.获取收货地址列表.getUrl(activity), rq, addressCallback);
        } else {
            if (activity != null) {
                ToastUtils.show(activity, R.string.servicerr_v2);
            }
        }
        return requestCall;
    }

    /**
     * success hands the cast RSAddress to the activity; failed only shows the server's desc, when
     * there is one.
     */
    private YJPModelCallback<RSAddress> addressCallback = new YJPModelCallback<RSAddress>() {

        @Override
        public void success(RSBase result) {
            RSAddress data = (RSAddress) result;
            onAddressLoaded(data);
        }

        public void onAddressLoaded(RSAddress data) {
            // Guards against a null activity, since the response arrives asynchronously.
            if (activity != null) {
                activity.onAddressLoaded(data);
            }
        }

        @Override
        public void failed(int code, Exception exception, RSBase result) {
            // A failure without a result or without desc text is silent, including network errors
            // that carry only an exception.
            if (result != null && !StringUtil.isEmpty(result.desc)) {
                ToastUtils.show(activity, result.desc);
            }
        }
    };

    /**
     * Builds a one-item square section (aspect ratio 1.0) on white. imageUrls is applied only when
     * isLoadedImageUrls is true; otherwise the list is ignored.
     */
    public DelegateAdapter.Adapter createImageAdapter(ProductSkuRO productSku,
      RecyclerView.RecycledViewPool viewPool, List<String> imageUrls, boolean isLoadedImageUrls) {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        layoutHelper.setAspectRatio(1.0f);
        layoutHelper.setBgColor(Color.WHITE);
        layoutHelper.setItemCount(1);
        ProductDetailImageAdapter imageAdapter = new ProductDetailImageAdapter(layoutHelper,
                viewPool);
        imageAdapter.setProductSku(productSku);
        if (isLoadedImageUrls) {
            imageAdapter.setImageUrls(imageUrls);
        }
        imageAdapter.setOnLargeImageClickListener(activity);
        return imageAdapter;
    }

    /**
     * A single-item section that passes the login type, audit state and the two price hint texts
     * to the adapter, so it can pick which price text to show.
     */
    public DelegateAdapter.Adapter createDetailAdapter(ProductSkuRO productSku,
      ProductDetail productDetail, int loginType, int userState, String priceLoginHint,
      String priceAuditHint) {
        SingleLayoutHelper layoutHelper = new SingleLayoutHelper();
        ProductDetailAdapter detailAdapter = new ProductDetailAdapter(layoutHelper);
        detailAdapter.setProductSku(productSku);
        detailAdapter.setProductDetail(productDetail);
        detailAdapter.setLoginType(loginType);
        detailAdapter.setAuditState(userState);
        detailAdapter.setTouristText(priceLoginHint);
        detailAdapter.setUnauditText(priceAuditHint);
        detailAdapter.setOnPriceReportClickListener(activity);
        detailAdapter.setOnSupplierListener(activity);
        detailAdapter.setCountDownListener(activity);
        return detailAdapter;
    }

    /**
     * Counts rows this way: one row when the promotion list is non-empty (all promotions share
     * it), one row for coupons, and one row per other tag. For example, promotions present, no
     * coupons and two other tags give 1 + 0 + 2 = 3. A count of zero returns null and builds no
     * section.
     */
    public DelegateAdapter.Adapter createPromotionAdapter(ProductSkuRO productSku) {
        List promotionList = productSku
                .getPromotionList();
        Object[] couponData = getShopCouponData(productSku);
        List<ProductTagItemVO> productTags = getOtherTags(productSku);
        int itemCount = 0;
        if (!promotionList.isEmpty()) {
            itemCount++;
        }
        if (couponData != null) {
            itemCount++;
        }
        itemCount += productTags.size();
        if (itemCount != 0) {
            LinearLayoutHelper layoutHelper = new LinearLayoutHelper(
                    0);
            // dp2px returns a float, and adding 0.5f before the int cast rounds to the nearest
            // pixel instead of truncating; the same rounding is used throughout.
            layoutHelper.setMarginTop((int) (DisplayUtil.dp2px(10) + 0.5f));
            layoutHelper.setItemCount(itemCount);
            layoutHelper.setBgColor(Color.WHITE);
            // Padding applies only when a coupon or tag row exists. Top padding is 0 when there is
            // a coupon row and 9dp when there is not; bottom padding is always 9dp in this branch.
            if (couponData != null || !productTags.isEmpty()) {
                int margin = (int) (DisplayUtil.dp2px(9) + 0.5f);
                layoutHelper.setPadding(0, couponData != null ? 0 : margin, 0, margin);
            }
            DetailPromotionListAdapter promotionListAdapter = new DetailPromotionListAdapter(
                    layoutHelper);
            promotionListAdapter.setPromotionInfos(promotionList);
            if (couponData != null) {
                // getShopCouponData puts the names at index 0 and the states at index 1; the casts
                // rely on that layout.
                promotionListAdapter.setCouponData((List<String>) couponData[0],
                        (List<Boolean>) couponData[1]);
            }
            promotionListAdapter.setProductTags(productTags);
            promotionListAdapter.setCanUseFullGiftProduct(productSku.productSkuGifts != null
                    && productSku.productSkuGifts.size() > 0);
            promotionListAdapter.setShowGatherBlacklistPop(productSku.existGatherOrderBlackList);
            promotionListAdapter.setSkuId(productSku.productSkuId);
            promotionListAdapter.setCategoryId(productSku.productCategoryId);
            promotionListAdapter.setOnFullReduceDetailClickListener(activity);
            promotionListAdapter.setOnLookFullGiftProductClickListener(activity);
            promotionListAdapter.setOnGetCouponClickListener(activity);
            return promotionListAdapter;
        }
        return null;
    }

    /**
     * Returns two parallel lists, names and states, that stay aligned by index because both are
     * appended in the same step. Items that are null or have an empty tagDesc are skipped. If
     * every item is skipped, null is returned, the same as having no coupons, and
     * createPromotionAdapter then adds no coupon row.
     */
    private Object[] getShopCouponData(ProductSkuRO product) {
        List<TagItemDetail> shopCouponList = product.getShopCouponList();
        if (shopCouponList == null || shopCouponList.isEmpty()) {
            return null;
        }
        List<Boolean> couponStates = new ArrayList<Boolean>();
        List<String> couponNames = new ArrayList<String>();
        for (TagItemDetail item : shopCouponList) {
            if (item == null || StringUtil.isEmpty(item.tagDesc)) {
                continue;
            }
            // True marks a coupon whose colorType is 红色; every other color is false.
            couponStates.add(item.colorType == TagItemDetail.ColorType.红色.type);
            couponNames.add(item.tagDesc);
        }
        return couponNames.isEmpty() ? null : new Object[]{couponNames, couponStates};
    }

    /**
     * A single-item section with a 10dp top margin. The activity handles both the countdown and
     * the general clicks.
     */
    public DelegateAdapter.Adapter createProductInfoAdapter(ProductSkuRO productSku) {
        SingleLayoutHelper layoutHelper = new SingleLayoutHelper();
        layoutHelper.setMarginTop((int) (DisplayUtil.dp2px(10) + 0.5f));
        ProductDetailProductInfoAdapter adapter = new ProductDetailProductInfoAdapter(layoutHelper);
        adapter.setSku(productSku);
        adapter.setCountDownListener(activity);
        adapter.setListener(activity);
        return adapter;
    }

    /**
     * Returns null when the SKU has no inventory items, so the section is left out.
     */
    public DelegateAdapter.Adapter createInventoryAdapter(ProductSkuRO productSku) {
        if (!hasInventory(productSku)) {
            return null;
        }
        SingleLayoutHelper layoutHelper = new SingleLayoutHelper();
        layoutHelper.setMarginTop((int) (DisplayUtil.dp2px(10) + 0.5f));
        InventoryAdapter adapter = new InventoryAdapter(layoutHelper);
        adapter.setProductSku(productSku);
        return adapter;
    }

    /**
     * False when productSku, inventory or inventoryItemList is null, or when the list is empty.
     */
    private boolean hasInventory(ProductSkuRO productSku) {
        if (productSku != null && productSku.inventory != null && productSku.inventory.inventoryItemList != null) {
            if (!productSku.inventory.inventoryItemList.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public DelegateAdapter.Adapter createAddressServiceAdapter(ProductSkuRO productSku,
                                                               int loginType) {
        // For a guest login, no address is looked up at all, so the address row is never counted.
        boolean isGuestLogin = loginType == ApiConstants.LoginType.游客.loginType;
        UserAddressVO defaultAddress = null;
        boolean hasAddress = false;
        if (!isGuestLogin) {
            defaultAddress = SPStorage.getUserAppDefaultAddress(activity);
            // The usable-address list is checked only when there is no default address. So
            // hasAddress is true only in that case, and the adapter can tell "no default but some
            // exist" apart from "none".
            if (defaultAddress == null) {
                List addresses = SPStorage.getUserUseableAddress(activity);
                hasAddress = addresses != null && !addresses.isEmpty();
            }
        }
        List serviceTypes = productSku.getServiceTypes(activity, loginType);
        int itemCount = 0;
        // One address row when there is a default address or any usable address, one row for
        // service types, and one row for a 优惠通知 tag. For example, a guest with services and no
        // notice tag gets 0 + 1 + 0 = 1. A count of zero returns null.
        if (hasAddress || defaultAddress != null) {
            itemCount++;
        }
        if (!serviceTypes.isEmpty()) {
            itemCount++;
        }
        ProductTagItemVO promotionTag = findPromotionNoticeTag(productSku.productTags);
        itemCount += (promotionTag != null ? 1 : 0);
        if (itemCount != 0) {
            LinearLayoutHelper layoutHelper = new LinearLayoutHelper(
                    0);
            layoutHelper.setMarginTop((int) (DisplayUtil.dp2px(10) + 0.5f));
            layoutHelper.setBgColor(Color.WHITE);
            layoutHelper.setItemCount(itemCount);
            ProductDetailAddressAndServiceAdapter addressAndServiceAdapter = new ProductDetailAddressAndServiceAdapter(
                    layoutHelper);
            addressAndServiceAdapter.setAddress(defaultAddress, hasAddress);
            addressAndServiceAdapter.setPromotion(promotionTag);
            addressAndServiceAdapter.setServiceTypes(serviceTypes);
            addressAndServiceAdapter.setListener(activity);
            return addressAndServiceAdapter;
        }
        return null;
    }

    /**
     * Returns the first tag of type 优惠通知, or null. getOtherTags skips this type, so the notice
     * shows only in the address/service section and not again in the promotion section.
     */
    private ProductTagItemVO findPromotionNoticeTag(List<ProductTagItemVO> tags) {
        if (tags == null || tags.isEmpty()) {
            return null;
        }
        for (ProductTagItemVO tag : tags) {
            if (tag.tagType == ProductTagType.优惠通知.tagType) {
                return tag;
            }
        }
        return null;
    }

    /**
     * A one-item section with no margin or background set here.
     */
    public DelegateAdapter.Adapter createShopInfoAdapter(ShopVO shopVO) {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        layoutHelper.setItemCount(1);
        ProductDetailShopInfoAdapter shopInfoAdapter = new ProductDetailShopInfoAdapter(
                layoutHelper);
        shopInfoAdapter.setShop(shopVO);
        shopInfoAdapter.setOnSupplierListener(activity);
        return shopInfoAdapter;
    }

    public DelegateAdapter.Adapter createRecommendAdapter(List<ProductSkuVO> recommendProductSkus,
                                                          String presaleTag, int loginType, final OnProductItemClickListener productItemClickListener,
                                                          final OnRecommendAddShopCartClickListener recommendAddShopCartClickListener, final OnBatchAddClickListener batchAddClickListener) {

        // Two spans: the title row at index 0 gets span 1 and fills the width, and the product
        // range uses both columns.
        RangeGridLayoutHelper layoutHelper = new RangeGridLayoutHelper(2);
        layoutHelper.setMargin((int) DisplayUtil.dp2px(12), 0, (int) DisplayUtil.dp2px(12), (int) DisplayUtil.dp2px(10));
        layoutHelper.setAspectRatio(1.2763636f);
        layoutHelper.setAutoExpand(false);

        int horItemCount = 2;//每行几个商品
        int items = recommendProductSkus.size();
        // Pads an odd count to even so the last grid row is full. For example, 5 products give 5 +
        // 5 % 2 = 6, and adding the title gives 7 items, with the product range running from 1 to
        // 6.
        items += items % horItemCount;//奇数项补齐为偶数
        items += 1;//加上标题项

        RangeGridLayoutHelper.GridRangeStyle style1 = new RangeGridLayoutHelper.GridRangeStyle();
        style1.setSpanCount(1);
        layoutHelper.addRangeStyle(0, 0, style1);

        RangeGridLayoutHelper.GridRangeStyle style2 = new RangeGridLayoutHelper.GridRangeStyle();
        style2.setAutoExpand(false);
        style2.setSpanCount(horItemCount);
        int margin = (int) (DisplayUtil.dp2px(6) + 0.5f);
        style2.setGap(margin);
        style2.setVGap(margin);
        style2.setHGap(margin);
        // The range ends at items - 1 because index 0 is the title, so it covers every padded
        // product slot.
        layoutHelper.addRangeStyle(1, items - 1, style2);

        layoutHelper.setItemCount(items);

        RecommendProductsAdapter productsAdapter = new RecommendProductsAdapter(layoutHelper);
        productsAdapter.setProducts(recommendProductSkus);
        productsAdapter.setPresaleTag(presaleTag);
        productsAdapter.setLoginType(loginType);
        productsAdapter.setOnProductItemClickListener(productItemClickListener);
        productsAdapter.setOnRecommendAddShopCartClickListener(recommendAddShopCartClickListener);
        productsAdapter.setOnBatchAddClickListener(batchAddClickListener);
        return productsAdapter;
    }

    /**
     * Builds the list of extra tags for the promotion section. A synthetic "会员优惠" tag goes first
     * when the member price message is non-empty. It is followed by the product's own tags in
     * their original order, minus the types that are excluded below. The size of this list sets
     * the tag row count in createPromotionAdapter.
     */
    private List<ProductTagItemVO> getOtherTags(ProductSkuRO product) {
        List<ProductTagItemVO> tags = new ArrayList<ProductTagItemVO>();
        String memberDescription = product.getUserLevelPriceMsg();
        if (!StringUtil.isEmpty(memberDescription)) {
            tags.add(new ProductTagItemVO("会员优惠", memberDescription, true));
        }
        // The excluded types are skipped here; 优惠通知 goes to the address/service section instead.
        // The other types get no row in this section.
        for (ProductTagItemVO item : (List<ProductTagItemVO>) product.getProductTags()) {
            if (item.tagType == ProductTagType.优惠通知.tagType) {
                continue;
            }
            if (item.tagType == ProductTagType.自提优惠.tagType) {
                continue;
            }
            if (item.tagType == ProductTagType.会员专享.tagType) {
                continue;
            }
            if (item.tagType == ProductTagType.店铺优惠券申领.tagType) {
                continue;
            }
            if (item.tagType == ProductTagType.限购.tagType) {
                continue;
            }
            if (item.tagType == ProductTagType.限红包.tagType) {
                continue;
            }
            if (item.tagType == ProductTagType.限优惠券.tagType) {
                continue;
            }
            if (item.tagType == ProductTagType.限累计.tagType) {
                continue;
            }
            if (item.tagType == ProductTagType.无忧退货.tagType) {
                continue;
            }
            if (item.tagType == ProductTagType.满赠.tagType) {
                continue;
            }
            if (item.tagType == ProductTagType.满减.tagType) {
                continue;
            }
            if (item.tagType == ProductTagType.超过14天依然可退.tagType) {
                continue;
            }
            if (item.tagType == ProductTagType.可14天内退货.tagType) {
                continue;
            }
            if (item.tagType == ProductTagType.不支持退货.tagType) {
                continue;
            }
            if (item.tagType == ProductTagType.可30天内退货.tagType) {
                continue;
            }
            // Any tag type not tested above is kept, so a newly added tag type will show here
            // unless a new check skips it.
            tags.add(item);

        }

        return tags;
    }

}
