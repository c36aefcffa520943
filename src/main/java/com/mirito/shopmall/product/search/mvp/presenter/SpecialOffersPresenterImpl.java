/*
 * Builds product, promotion and composite-product list requests for a special-offers screen and
 * posts them through ApiUtils. Each request's callback field hands the result to the bound view,
 * or on failure shows a toast and reports an error. Those callbacks touch the view only while
 * mView is non-null. Several helpers change the RQQueryProductList they are given and return it,
 * moving back to page 1 and asking a BaseActivity host to reload. The navigation helpers fill
 * RouterRules path templates with String.format and open them through ZenderixRouter with the
 * shared mContext.
 */
package com.mirito.shopmall.product.search.mvp.presenter;

import android.os.Handler;

import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.callback.YJPModelCallback;
import com.vellalix.common.model.VoiceSearchSource;
import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.rqbean.PromotionList;
import com.vellalix.common.rqbean.RQQueryActivitys;
import com.vellalix.common.rqbean.RQQueryCompositeProducts;
import com.vellalix.common.rqbean.RQQueryProductList;
import com.vellalix.common.rqbean.SearchProductListReq;
import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.rsbean.CompositeProductVO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.PromotionVO;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.rsbean.SearchProductsDatas;
import com.vellalix.common.rsbean.SonProductCategoryVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseDataList;
import com.vellalix.common.temporary.mvpbase.BasePresenter;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.vellalix.common.widgets.TimeCountDownTextView;
import com.vellalix.productnew.model.CombineDetailDatas;
import com.vellalix.productnew.model.PromotionDetailDatas;
import com.vellalix.products.viewmodel.LayoutSearchProductsHead;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.product.search.mvp.contract.SpecialOffersContract;
import com.mirito.shopmall.product.search.mvp.model.SpecialOffersModelImpl;
import com.mirito.shopmall.product.search.widget.SearchProductsScreenView;

import java.util.ArrayList;

/**
 * Presenter for SpecialOffersContract; mContext and mView come from BasePresenter, and every view
 * update checks mView for null first, so a detached view silently drops results.
 */
public class SpecialOffersPresenterImpl extends BasePresenter<SpecialOffersContract.View> implements SpecialOffersContract.Presenter {


    private SpecialOffersContract.Model model = new SpecialOffersModelImpl();

    /**
     * Always overwrites the caller's saleModel with 全部 before posting to 获取赚钱精选产品列表; the response
     * goes through productsCallback to showProducts.
     */
    @Override
    public RequestCall loadOfferProducts(RQQueryProductList req) {
        req.saleModel = ApiConstants.ProductSaleMode.全部.model;
        return ApiUtils.post(mContext, ApiUrls.获取赚钱精选产品列表.getUrl(mContext), req, productsCallback);
    }


    /**
     * Reuses an existing request so its search filters survive paging:
     * prepareProductList(existing, 3, 20) only sets currentPage 3 and pageSize 20. A null request
     * is created fresh with saleModel 全部; note the constructor takes pageSize before currentPage.
     */
    public RQQueryProductList prepareProductList(RQQueryProductList req, int currentPage, int pageSize) {
        if (req == null) {
            req = new RQQueryProductList(mContext, pageSize, currentPage);
            req.saleModel = ApiConstants.ProductSaleMode.全部.model;
        } else {
            req.currentPage = currentPage;
            req.pageSize = pageSize;
        }
        return req;
    }

    /**
     * Returns null instead of posting when the resolved URL does not start with "http", after
     * showing "网络错误" and reporting error code 3, so callers must handle a null RequestCall.
     */
    @Override
    public RequestCall loadClearanceProducts(RQQueryProductList req) {
        RequestCall call = null;
        String url = ApiUrls.获取产品列表.getUrl(mContext);
        if (!url.startsWith("http")) {
            if (mView != null) {
                mView.onShowToast("网络错误");
                mView.onError(3);
            }
        } else {
            call = ApiUtils.post(mContext, url, toPageRequest(req), productsCallback);
        }
        return call;
    }

    /**
     * Wraps the flat query into the paged body the product-list endpoint expects: paging fields go
     * on the RQDataPage and the filters are converted by SearchProductListReq.getRequest; a null
     * query yields a null body.
     */
    private RQDataPage<SearchProductListReq> toPageRequest(RQQueryProductList req) {
        if (req == null) {
            return null;
        }

        RQDataPage<SearchProductListReq> pageRequest =
                new RQDataPage<>(mContext, req.pageSize, req.currentPage);
        pageRequest.data = SearchProductListReq.getRequest(req);
        return pageRequest;
    }


    /**
     * Same as the other overload, but labelId is applied only when a new request is created; an
     * existing request keeps whatever labelId it already holds.
     */
    public RQQueryProductList prepareProductList(RQQueryProductList req, int
            currentPage, int pageSize, String labelId) {
        if (req == null) {
            req = new RQQueryProductList(mContext, pageSize, currentPage);
            req.saleModel = ApiConstants.ProductSaleMode.全部.model;
            req.labelId = labelId;
        } else {
            req.currentPage = currentPage;
            req.pageSize = pageSize;
        }
        return req;
    }

    /**
     * Each call builds a fresh request, so no filters carry over between pages; results reach the
     * view through compositeCallback as showCompositeProducts.
     */
    @Override
    public RequestCall loadCompositeProducts(String categoryId, int currentPage, int pageSize) {
        RQQueryCompositeProducts req = new RQQueryCompositeProducts(mContext);
        req.categoryId = categoryId;
        req.currentPage = currentPage;
        req.pageSize = pageSize;
        return ApiUtils.post(mContext, ApiUrls.获取组合商品活动列表.getUrl(mContext), req, compositeCallback);
    }

    @Override
    public RequestCall loadPromotions(int promotionType, int currentPage, int pageSize, int
            loginType) {
        RequestCall call;
        // The branch compares loginType against ApiConstants.LoginType.游客. On a match
        // it uses the 获取活动列表旧 endpoint with a flat RQQueryActivitys body. Otherwise it sends a
        // paged PromotionList. Both branches report through promotionCallback.
        if (loginType == ApiConstants.LoginType.游客.loginType) {
            RQQueryActivitys req = new RQQueryActivitys(mContext);
            req.activityType = promotionType;
            req.currentPage = currentPage;
            req.pageSize = pageSize;
            call = ApiUtils.post(mContext, ApiUrls.获取活动列表旧.getUrl(mContext), req, promotionCallback);
        } else {
            // RQDataPage takes pageSize before currentPage, the same order used in toPageRequest;
            // swapping them would ask for the wrong page.
            RQDataPage<PromotionList> req = new RQDataPage<>
                    (mContext, pageSize, currentPage);
            req.data = new PromotionList();
            req.data.promotionType = promotionType;
            call = ApiUtils.post(mContext, ApiUrls.获取活动列表.getUrl(mContext), req, promotionCallback);
        }
        return call;
    }

    /**
     * Picks the endpoint from promotionType: 凑单活动, 打折促销 and 限时惠 each have their own, and any other
     * value, including 清仓特价 or 组合产品, falls to 获取产品精选活动商品列表.
     */
    @Override
    public RequestCall loadPromotionProducts(int promotionType, String promotionId, int currentPage,
                                             int pageSize) {
        String url;
        if (promotionType == ApiConstants.PromotionType.凑单活动.type) {
            url = ApiUrls.获取凑单活动商品列表.getUrl(mContext);
        } else if (promotionType == ApiConstants.PromotionType.打折促销.type) {
            url = ApiUrls.获取打折促销活动产品列表.getUrl(mContext);
        } else if (promotionType == ApiConstants.PromotionType.限时惠.type) {
            url = ApiUrls.获取限时惠产品列表.getUrl(mContext);
        } else {
            url = ApiUrls.获取产品精选活动商品列表.getUrl(mContext);
        }

        // Raw RQDataPage carrying promotionId as its extra argument. A new
        // PromotionProductsCallback per call remembers the type, so the view can tell which list
        // the page belongs to.
        RQDataPage req = new RQDataPage
                (mContext, pageSize, currentPage, promotionId);
        return ApiUtils.post(mContext, url, req, new PromotionProductsCallback(promotionType));
    }

    /**
     * Maps a SonProductCategoryVO category type to an ApiConstants promotion type, for example
     * 限时特价 to 限时惠. An unmatched value returns 产品精选, the same as 赚钱精选.
     */
    public int toPromotionType(int categoryType) {
        if (categoryType == SonProductCategoryVO.PromotionCategoryType.赚钱精选.type) {
            return ApiConstants.PromotionType.产品精选.type;
        } else if (categoryType == SonProductCategoryVO.PromotionCategoryType.清仓特价.type) {
            return ApiConstants.PromotionType.清仓特价.type;
        } else if (categoryType == SonProductCategoryVO.PromotionCategoryType.打折特价.type) {
            return ApiConstants.PromotionType.打折促销.type;
        } else if (categoryType == SonProductCategoryVO.PromotionCategoryType.组合特价.type) {
            return ApiConstants.PromotionType.组合产品.type;
        } else if (categoryType == SonProductCategoryVO.PromotionCategoryType.凑单特价.type) {
            return ApiConstants.PromotionType.凑单活动.type;
        } else if (categoryType == SonProductCategoryVO.PromotionCategoryType.限时特价.type) {
            return ApiConstants.PromotionType.限时惠.type;
        } else {
            return ApiConstants.PromotionType.产品精选.type;
        }
    }

    /**
     * Does nothing for a null view. new Handler() binds to the calling thread's Looper, so this
     * must run on a thread that has one, such as the main thread. The delayed Runnable keeps
     * references to screenView and the arguments until it fires.
     */
    public void refreshScreenSelection(final SearchProductsScreenView screenView, final String searchKey,
                                       final int moreType, final String labelId) {
        if (screenView != null) {
            screenView.resetScreen();

            // Reapply the selection once the screen view has been reset
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SearchProductsDatas mSearchProductsDatas = new SearchProductsDatas.Builder()
                            .mSearchKey(searchKey).mLabelId(labelId).mMoreType(moreType).build();
                    screenView.setSelected(mSearchProductsDatas);
                }
            }, 500);
        }
    }

    /**
     * req must be non-null. A non-empty categoryId becomes a one-element list, while an empty or
     * null one sets the list to null, clearing any category filter. Unlike applyBrand and
     * applySort, this neither resets the page nor triggers a reload.
     */
    public RQQueryProductList setCategoryFilter(RQQueryProductList req, String labelId,
                                                String firstCategoryId, String categoryId) {
        req.labelId = labelId;
        req.firstCategoryId = firstCategoryId;
        ArrayList<String> array = null;
        if (!StringUtil.isEmpty(categoryId)) {
            array = new ArrayList<>();
            array.add(categoryId);
        }
        req.categoryId = array;

        return req;
    }

    /**
     * Goes back to page 1 so the new brand filter starts from the first page. Only a BaseActivity
     * host gets the progress dialog and reload(); with any other context the caller must reload on
     * its own.
     */
    public RQQueryProductList applyBrand(RQQueryProductList req, String brandId) {
        req.brandId = brandId;
        req.currentPage = 1;
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).setProgersssDialogVisible(true);
            ((BaseActivity) mContext).reload();
        }
        return req;
    }

    /**
     * Same flow as applyBrand for sort order: page resets to 1 and a BaseActivity host is shown
     * the progress dialog and reloaded.
     */
    public RQQueryProductList applySort(RQQueryProductList req, boolean isAscending, int sort) {
        req.sort = sort;
        req.isAscending = isAscending;
        req.currentPage = 1;
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).setProgersssDialogVisible(true);
            ((BaseActivity) mContext).reload();
        }
        return req;
    }

    /**
     * With a null req nothing happens, so there is no screen refresh or reload, and null is
     * returned. Otherwise the keyword replaces searchKey and category, brand and sort filters are
     * cleared, while fields such as labelId and saleModel are kept.
     */
    public RQQueryProductList resetSearch(RQQueryProductList req, SearchProductsScreenView filter,
                                          String keyword, int promotionType, String labelId) {
        if (null != req) {
            req.currentPage = 1;
            req.searchKey = keyword;
            req.firstCategoryId = null;
            req.categoryId = null;
            req.brandId = null;
            req.sort = 0;
            req.isAscending = false;

            // 刷新关键字搜索
            int filterMoreType = -1;
            String filterLabelId = null;
            if (promotionType == ApiConstants.PromotionType.产品精选.type) {
                filterMoreType = 1;
            } else {
                filterLabelId = labelId;
            }
            refreshScreenSelection(filter,null,filterMoreType,filterLabelId);

            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).setProgersssDialogVisible(true);
                ((BaseActivity) mContext).reload();
            }
        }
        return req;
    }

    /**
     * promotion must be non-null whenever mContext is set. 订单满减 and 订单满赠 fill their template with
     * the type and activityId directly; every other type passes PromotionDetailDatas as UTF-8
     * JSON, so that object is used only in the else branch.
     */
    public void openPromotionDetail(PromotionVO promotion) {
        if (mContext != null) {
            PromotionDetailDatas mPromotionDetailDatas = new PromotionDetailDatas.Builder()
                    .mEventId(promotion.activityId).mPromotionType(promotion.promotionType).build();
            if (promotion.promotionType == ApiConstants.PromotionType.订单满减.type || promotion
                    .promotionType
                    == ApiConstants.PromotionType.订单满赠.type) {
                String path = String.format(RouterRules.CI_START_FULL_REDUCE_PRODUCT_LIST_NEW_ACTIVITY_TEST,
                        promotion.promotionType, promotion.activityId);
                ZenderixRouter.getClient(mContext).build(path).navigate();
            } else {
                String path = String.format(RouterRules.CI_START_PROMOTION_DETAIL_ACTIVITY,
                        ShopCartStringUtil.getUTF8Json(mPromotionDetailDatas));
                ZenderixRouter.getClient(mContext).build(path).navigate();
            }
        }
    }

    /**
     * A product carrying activityVO opens with its promotion fields filled in; without one it
     * opens as a plain product.
     */
    public void openProductDetail(ProductSkuVO product) {
        if (product.activityVO != null) {
            openPromotionProductDetail(product);
        } else {
            openPlainProductDetail(product);
        }
    }

    /**
     * Only SKU id and image URLs are sent; the template's second argument is filled with an empty
     * string.
     */
    private void openPlainProductDetail(ProductSkuVO product) {
        if (mContext != null) {
            ProductDetail mProductDetail = new ProductDetail.Builder().mSkuId(product
                    .productSkuId).mImgUrl(product.imgUrl).imgsUrl(product.imgsUrl).build();
            String path = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY,
                    ShopCartStringUtil.getUTF8Json(mProductDetail), "");
            ZenderixRouter.getClient(mContext).build(path).navigate();
        }
    }

    /**
     * The toast is informational only: navigation goes ahead even when the promotion has not
     * started or has ended. The sale state sent is always 已发布, whatever the promotion's own state.
     */
    private void openPromotionProductDetail(ProductSkuVO product) {
        if (mContext != null) {
            PromotionVO promotion = product.activityVO;

            String timeStateMessage = buildTimeStateMessage(promotion);
            if (!StringUtil.isEmpty(timeStateMessage)) {
                ToastUtils.show(mContext, timeStateMessage);
            }

            ProductDetail mProductDetail = new ProductDetail.Builder().mSkuId(product
                    .productSkuId).mImgUrl(product.imgUrl).imgsUrl(product.imgsUrl).mSaleType
                    (promotion.promotionType)
                    .mSaleId(promotion.activityId).mSaleName(promotion.name)
                    .mSaleState(ApiConstants.PublishState.已发布.type)
                    .mSaleTimeState(promotion.mTimeState).mSaleTimeShow(promotion.showCountdownTime)
                    .mStartTime(promotion.startTime).mEndTime(promotion.endTime)
                    .enjoyUserLevelDiscount(promotion.enjoyUserLevelDiscount)
                    .build();
            String path = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY,
                    ShopCartStringUtil.getUTF8Json(mProductDetail), "");
            ZenderixRouter.getClient(mContext).build(path).navigate();
        }
    }

    /**
     * Compares mTimeState with TimeCountDownTextView.ActiveTimeState. For 未开始 the suffix depends
     * on type: 限时惠 gets "不能购买", every other type gets "按原价购买". For 已结束 the text is fixed, and any
     * other state returns null, which means no toast.
     */
    private String buildTimeStateMessage(PromotionVO promotion) {
        int stateMode = promotion.mTimeState;
        boolean useBehaviorBtn = promotion.promotionType ==
                ApiConstants.PromotionType.限时惠.type ? true : false;
        if (stateMode == TimeCountDownTextView.ActiveTimeState.未开始.state) {
            return "活动未开始，" + (useBehaviorBtn ? "不能购买" : "按原价购买");
        } else if (stateMode == TimeCountDownTextView.ActiveTimeState.已结束.state) {
            return "活动已结束，不能购买";
        }
        return null;
    }

    /**
     * Only the composite's activityId is forwarded, as mPromotionId, so the detail screen must
     * load everything else from it.
     */
    public void openCompositeDetail(CompositeProductVO composite) {
        if (mContext != null) {
            CombineDetailDatas mCombineDetailDatas = new CombineDetailDatas.Builder().mPromotionId
                    (composite.activityId).build();
            String path = String.format(RouterRules.CI_START_COMBINE_PRODUCT_DETAIL_ACTIVITY,
                    ShopCartStringUtil.getUTF8Json(mCombineDetailDatas));
            ZenderixRouter.getClient(mContext).build(path).navigate();

        }
    }

    /**
     * Writes the keyword into the header's search field and returns true only when both the holder
     * is present and the keyword is non-empty; otherwise the field is left untouched.
     */
    public boolean fillSearchText(LayoutSearchProductsHead mTopSearchViewHolder,
                                  String searchKeyword) {
        boolean hasSearchWord = false;
        if (mTopSearchViewHolder != null && !StringUtil.isEmpty(searchKeyword)) {
            mTopSearchViewHolder.productSearchView.et_search.setText(searchKeyword);
            hasSearchWord = true;
        }
        return hasSearchWord;
    }

    /**
     * Fills the template with the 列表 source, the literal key "requestCode" and the code, so the
     * result can be matched back to this request.
     */
    public void openVoiceSearch(int requestCode) {
        if (mContext != null) {
            String path = String.format(RouterRules.CI_START_VOICE_SEARCH_ACTIVITY_FOR_RESULT,
                    VoiceSearchSource.列表.source, "requestCode", requestCode);
            ZenderixRouter.getClient(mContext).build(path).navigate();
        }
    }

    /**
     * Shared by loadOfferProducts and loadClearanceProducts. On failure the server's desc is shown
     * only when present, but onError(code) is reported whenever the view is attached.
     */
    private YJPModelCallback<RSQueryProductList> productsCallback = new YJPModelCallback<RSQueryProductList>() {

        @Override
        public void success(RSQueryProductList data) {
            if (mView != null) {
                mView.showProducts(data);
            }
        }

        @Override
        public void failed(int code, Exception ex, RSBase rSMessage) {
            if (mView != null) {
                if (rSMessage != null && !StringUtil.isEmpty(rSMessage.desc)) {
                    mView.onShowToast(rSMessage.desc);
                }
                mView.onError(code);
            }
        }
    };

    /**
     * Carries the promotion type from the call that created it, so showProductsPage receives it
     * alongside the products; its failure handling matches productsCallback.
     */
    class PromotionProductsCallback extends YJPModelCallback<RSQueryProductList> {
        private int promotionType;

        /**
         * Private, so only this presenter creates it, once per loadPromotionProducts call.
         */
        private PromotionProductsCallback(int promotionType) {
            this.promotionType = promotionType;
        }

        @Override
        public void success(RSQueryProductList products) {
            if (mView != null) {
                mView.showProductsPage(products, promotionType);
            }
        }

        @Override
        public void failed(int code, Exception ex, RSBase rSMessage) {
            if (mView != null) {
                if (rSMessage != null && !StringUtil.isEmpty(rSMessage.desc)) {
                    mView.onShowToast(rSMessage.desc);
                }
                mView.onError(code);
            }
        }
    }

    /**
     * Receives composite-product pages from loadCompositeProducts and passes them to
     * showCompositeProducts, with the same failure handling as the other callbacks.
     */
    private BaseModelCallback<RSBaseDataList<CompositeProductVO>> compositeCallback = new
            BaseModelCallback<RSBaseDataList<CompositeProductVO>>() {

        @Override
        public void success(RSBaseDataList<CompositeProductVO> data) {
            if (mView != null) {
                mView.showCompositeProducts(data);
            }
        }

        @Override
        public void failed(int code, Exception ex, RSBase rSMessage) {
            if (mView != null) {
                if (rSMessage != null && !StringUtil.isEmpty(rSMessage.desc)) {
                    mView.onShowToast(rSMessage.desc);
                }
                mView.onError(code);
            }
        }
    };

    /**
     * Used by both branches of loadPromotions, so the old-endpoint and paged responses must both
     * parse as RSBaseDataList of PromotionVO.
     */
    private BaseModelCallback<RSBaseDataList<PromotionVO>> promotionCallback = new BaseModelCallback<RSBaseDataList<PromotionVO>>() {

        @Override
        public void success(RSBaseDataList<PromotionVO> datas) {
            if (mView != null) {
                mView.showPromotions(datas);
            }
        }

        @Override
        public void failed(int code, Exception ex, RSBase rSMessage) {
            if (mView != null) {
                if (rSMessage != null && !StringUtil.isEmpty(rSMessage.desc)) {
                    mView.onShowToast(rSMessage.desc);
                }
                mView.onError(code);
            }
        }
    };
}
