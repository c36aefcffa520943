/*
 * Turns the product list screen's search state into a request, picks the endpoint by list kind,
 * posts it through ApiUtils and hands the results to the attached view. filterProducts copies
 * filters from SearchProductsDatas into an RQQueryProductList. loadSearchProducts then uses the
 * same SearchProductsDatas to choose both the URL (getQueryUrl) and the body shape (buildRequest),
 * so those two branch chains must stay aligned. Every use of mView is guarded by a null check, so
 * a detached view receives nothing. Further helpers sum sku totals, match skus by sku id plus sale
 * spec id, and build styled price text with Android spans.
 */
package com.mirito.shopmall.product.search.mvp.presenter;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.callback.ModelCallback;
import com.vellalix.common.callback.YJPModelCallback;
import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.rqbean.RQEventDetail;
import com.vellalix.common.rqbean.RQQueryProductList;
import com.vellalix.common.rqbean.RQQueryUseCouponProducts;
import com.vellalix.common.rqbean.SearchProductListReq;
import com.vellalix.common.rqbean.base.RQBase;
import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.RSEventDetail;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.rsbean.SearchProductsDatas;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseDataList;
import com.vellalix.common.temporary.mvpbase.BasePresenter;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.model.FollowedNotifyVO;
import com.mirito.shopmall.product.search.mvp.contract.SearchProductsContract;
import com.mirito.shopmall.product.search.mvp.model.SearchProductsModelImpl;
import com.lantarix.util.Tools;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SearchProductsPresenterImpl extends BasePresenter<SearchProductsContract.View> implements SearchProductsContract.Presenter {

    private SearchProductsContract.Model model;

    public SearchProductsPresenterImpl() {
        model = new SearchProductsModelImpl();
    }

    /**
     * Mutates both arguments and returns the same rq instance. The literal string "null" in the
     * label, category or brand id is treated as absent; for label and brand it is also cleared on
     * searchDatas itself.
     */
    @Override
    public RQQueryProductList filterProducts(SearchProductsDatas searchDatas, RQQueryProductList rq) {
        if ("null".equals(searchDatas.mLabelId)) {
            searchDatas.mLabelId = null;
        }
        rq.labelId = searchDatas.mLabelId;
        rq.firstCategoryId = searchDatas.mFirstCategoryId;

        // categoryId is reset first so a category from an earlier call does not stay on a reused
        // rq. It becomes a one-element list only for a non-empty id other than "null".
        rq.categoryId = null;

        if (!StringUtil.isEmpty(searchDatas.mCategoryId) && !"null".equals(searchDatas.mCategoryId)) {
            rq.categoryId = new ArrayList<>();
            rq.categoryId.add(searchDatas.mCategoryId);
        }
        if ("null".equals(searchDatas.mBrandId)) {
            searchDatas.mBrandId = null;
        }

        rq.brandId = searchDatas.mBrandId;
        // saleModel is set to the 全部 mode on every call, whatever the input.
        rq.saleModel = ApiConstants.ProductSaleMode.全部.model;
        // searchSource is null for gather lists and for more-type 1, and 0 for more-type 0. Every
        // other more-type gives 1, e.g. mMoreType 5 gives 1.
        if (searchDatas.isGather || searchDatas.mMoreType == 1) {
            rq.searchSource = null;
        } else {
            if (searchDatas.mMoreType == 0)
                rq.searchSource = 0;
            else
                rq.searchSource = 1;
        }
        // canUseCoupon and onlyCheckSelfSale are only ever set to TRUE here and never reset, so a
        // reused rq keeps a TRUE from an earlier call.
        if (searchDatas.isCoupon) {
            rq.canUseCoupon = Boolean.TRUE;

        }

        if (searchDatas.onlyCheckSelfSale) {
            rq.onlyCheckSelfSale = Boolean.TRUE;
        }

        // The coupon template id is sent only for the coupon list, and only when it is non-empty.
        if (!TextUtils.isEmpty(searchDatas.templateId) && searchDatas.mMoreType == SearchProductsDatas.MoreType.可使用优惠券.type) {
            rq.couponTemplateId = searchDatas.templateId;
        }

        // Copied unconditionally, so a null categoryGroupId clears any earlier value.
        rq.categoryGroupId = searchDatas.categoryGroupId;

        return rq;
    }


    /**
     * Returns null without any network call when the URL does not begin with "http" or no body
     * could be built. Before returning, it hides loading, calls showEmpty and reports error 3.
     * Otherwise the callback receives rq.currentPage so it can decide about the loading indicator.
     */
    @Override
    public RequestCall loadSearchProducts(SearchProductsDatas searchDatas, RQQueryProductList rq) {
        String url = getQueryUrl(searchDatas);
        RQBase body = buildRequest(searchDatas, rq);
        if (!url.startsWith("http") || body == null) {
            if (mView != null) {
                mView.setLoadingVisible(false);
                mView.showEmpty();
                mView.showError(3, R.string.servicerr_v2);
            }
            return null;
        }
        ListModelCallback cb = new ListModelCallback(rq.currentPage);
        return ApiUtils.post(mContext, url, body, cb);
    }

    /**
     * Posts all sku ids in one batch and returns null, with no view update, for a non-http URL.
     * The view hears back only when the response holds a non-empty list, which comes tagged with
     * the page that was passed in.
     */
    @Override
    public RequestCall loadFollowedNotify(final int page, List<String> productSkuIds) {
        String url = ApiUrls.批量获取产品sku到货通知.getUrl(mContext);
        RQDatas rq = new RQDatas(mContext, productSkuIds);
        if (!url.startsWith("http")) {
            return null;
        }
        return ApiUtils.post(mContext, url, rq, new BaseModelCallback<RSBaseDataList<FollowedNotifyVO>>() {
            @Override
            public void success(RSBase rsb) {
                RSBaseDataList<FollowedNotifyVO> rs = (RSBaseDataList<FollowedNotifyVO>) rsb;
                handleData(rs);
            }

            public void handleData(RSBaseDataList<FollowedNotifyVO> rs) {
                if (mView != null && rs.data != null && !rs.data.isEmpty()) {
                    mView.showFollowedNotify(page, rs.data);
                }
            }
        });
    }

    /**
     * get查询更多列表的url
     */
    private String getQueryUrl(SearchProductsDatas searchDatas) {
        // isGather takes priority over mMoreType. Unknown more-types fall back to the same product
        // list URL as more-type 0.
        if (searchDatas.isGather) {
            return ApiUrls.查询凑单产品列表.getUrl(mContext);
        } else if (searchDatas.mMoreType == 0) {
            return ApiUrls.获取产品列表.getUrl(mContext);
        } else if (searchDatas.mMoreType == 1) {
            return ApiUrls.获取赚钱精选产品列表.getUrl(mContext);
        } else if (searchDatas.mMoreType == SearchProductsDatas.MoreType.可使用优惠券.type) {
            return ApiUrls.获取可使用优惠券的商品.getUrl(mContext);
        } else if (searchDatas.mMoreType == SearchProductsDatas.MoreType.新品推荐.type) {
            return ApiUrls.获取专区首页新品推荐产品列表.getUrl(mContext);
        } else if (searchDatas.mMoreType == SearchProductsDatas.MoreType.推荐优选.type) {
            return ApiUrls.获取专区首页推荐优选产品列表.getUrl(mContext);
        } else {
            return ApiUrls.获取产品列表.getUrl(mContext);
        }
    }

    /**
     * build查询产品列表的请求base
     */
    private RQBase buildRequest(SearchProductsDatas searchDatas, RQQueryProductList rq) {
        // Follows getQueryUrl's branches. Gather and more-type 1 send rq as is. More-type 0,
        // 可使用优惠券 and unknown types wrap rq in a paged SearchProductListReq. 新品推荐 and 推荐优选 send
        // only page size, page and specialAreaId, so filters set by filterProducts are not sent
        // for them.
        if (searchDatas.isGather) {
            return rq;
        }
        if (searchDatas.mMoreType == 0) {
            return buildProductListRequest(rq);
        } else if (searchDatas.mMoreType == 1) {
            return rq;
        } else if (searchDatas.mMoreType == SearchProductsDatas.MoreType.可使用优惠券.type) {
            return buildProductListRequest(rq);
        } else if (searchDatas.mMoreType == SearchProductsDatas.MoreType.新品推荐.type) {
            return new RQDataPage(mContext, rq.pageSize, rq.currentPage, searchDatas.specialAreaId);
        } else if (searchDatas.mMoreType == SearchProductsDatas.MoreType.推荐优选.type) {
            return new RQDataPage(mContext, rq.pageSize, rq.currentPage, searchDatas.specialAreaId);
        } else {
            return buildProductListRequest(rq);
        }
    }

    /**
     * 搜索产品列表的回调
     */
    class ListModelCallback extends ModelCallback {
        private long startTime = 0;
        private int page = 1;


        public ListModelCallback(int page) {
            // Replaces the default of 1 with the page of the request being sent.
            this.page = page;
        }

        @Override
        protected Class<?> getModleClass() {
            return RSQueryProductList.class;
        }

        @Override
        public void before(Request request) {
            startTime = System.nanoTime();
            if (mView != null) {
                // Only page 1 turns the loading indicator on; later pages start without it.
                if (page == 1) {
                    mView.setLoadingVisible(true);
                }
            }
        }

        @Override
        public void after() {
            long endTime = System.nanoTime();
            if (mView != null) {
                mView.setLoadingVisible(false);
                mView.showEmpty();
            }
        }

        @Override
        public void onNetworknotvalide() {
            // Error codes used with showError: 1 no network, 3 service error (the same code
            // loadSearchProducts reports for a bad URL), 4 service exception.
            if (mView != null)
                mView.showError(1, R.string.nonetwork_v2);
        }

        @Override
        protected void onSuccess(RSBase rsBase) {
            // The cast matches getModleClass, which declares RSQueryProductList as the response
            // type.
            RSQueryProductList rs = (RSQueryProductList) rsBase;
            if (mView != null)
                mView.showProducts(rs);
        }

        @Override
        protected void onSericeErr(RSBase rsBase) {
            if (mView != null)
                mView.showError(3, R.string.servicerr_v2);
        }

        @Override
        protected void onSericeExp(Exception error) {
            if (mView != null)
                mView.showError(4, R.string.serviceexp_v2);
        }
    }

    /**
     * 限时惠活动详情的请求
     */
    public RequestCall requestEventDetail(String data) {
        String url = ApiUrls.获取限时惠活动详情.getUrl(mContext);
        // A bad URL reports progress state 3. A response without data, or a failure, still opens
        // the product, without the sale fields.
        if (!url.startsWith("http")) {
            if (mView != null) {
                mView.showProgress(3);
            }
            return null;
        } else {
            RQEventDetail rq = new RQEventDetail(mContext);
            rq.data = data;
            // The caller's data string goes into rq.data unchanged.
            return ApiUtils.post(mContext, url, rq, new DetailCallback());
        }
    }

    /**
     * 限时活动详情请求的回调
     */
    class DetailCallback extends YJPModelCallback<RSEventDetail> {

        private DetailCallback() {
        }

        @Override
        public void success(RSBase rsBase) {
            RSEventDetail rs = (RSEventDetail) rsBase;
            showDetail(rs);
        }

        @Override
        public void before(Request request) {
        }

        public void showDetail(RSEventDetail rs) {
            if (mView != null) {
                mView.showEventDetail(rs);
            }
        }

        @Override
        public void failed(int errCode, Exception error, RSBase rsBase) {
            if (mView != null) {
                mView.showEventDetail(new RSEventDetail());
            }
        }
    }

    /**
     * 组装查询优惠券商品请求
     */
    private RQQueryUseCouponProducts buildUseCouponRequest(RQQueryProductList rq, SearchProductsDatas searchDatas) {
        return new RQQueryUseCouponProducts(mContext, rq.pageSize, rq.currentPage, searchDatas.templateId);
    }

    /**
     * 组装查询产品请求
     */
    private RQDataPage<SearchProductListReq> buildProductListRequest(RQQueryProductList rq) {
        // Returns null when rq is null, which loadSearchProducts treats as a failed build.
        // Otherwise page size and page go into the wrapper, and rq is converted into its data
        // payload by SearchProductListReq.getRequest.
        RQDataPage<SearchProductListReq> pageRequest = null;
        if (rq != null) {
            pageRequest = new RQDataPage<SearchProductListReq>(mContext, rq.pageSize, rq.currentPage);
            pageRequest.data = SearchProductListReq.getRequest(rq);
        }
        return pageRequest;
    }

    /**
     * Forwards to the view's sku selector along with the list position it belongs to.
     */
    public void showSkuList(List<ProductSkuVO> skuList, ProductSkuVO defaultSku, int position) {
        if (mView != null)
            mView.showSkuSelector(skuList, defaultSku, position);
    }

    public void showExchangeAmountNotice() {
        // Shown directly through mContext rather than through the view. The confirm button is
        // hidden and the cancel button gets a null listener.
        DefaultNoticeDialog notice = new DefaultNoticeDialog(mContext);
        notice.setTitle("温馨提示");
        notice.setContent("换货金额不能小于退货金额");
        notice.hideConfirmBtn();
        notice.setCancelClick("我知道了", null);
        notice.show();
    }

    /**
     * 在列表中查找同一sku和销售规格的当前数量，未找到返回0
     */
    private int findCurrentNumber(ProductSkuVO sku, List<ProductSkuVO> skuList) {
        for (ProductSkuVO returnSku : skuList) {
            if (returnSku.productSkuId.equals(sku.productSkuId) && returnSku.productSaleSpecId.equals(sku.productSaleSpecId)) {
                return returnSku.mCurrentNumber;
            }
        }
        return 0;
    }

    /**
     * 列表中是否已有同一sku和销售规格
     */
    public boolean containsSku(ProductSkuVO sku, List<ProductSkuVO> skuList) {
        for (ProductSkuVO returnSku : skuList) {
            if (returnSku.productSkuId.equals(sku.productSkuId) && returnSku.productSaleSpecId.equals(sku.productSaleSpecId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each item adds (price - reducePrice) × saleSpecQuantity × mCurrentNumber. For example, price
     * 10, reducePrice 2, saleSpecQuantity 6 and 3 units add 8 × 6 × 3 = 144. An empty list gives
     * 0.0.
     */
    public double calculateTotal(List<ProductSkuVO> showAddSkuList) {
        double total = 0.0;

        ProductSkuVO product = null;
        double price = 0.0;
        double reducePrice = 0.0;
        double currSaleSpecQuantity = 0.0;
        int currNumber = 0;
        for (int i = 0; i < showAddSkuList.size(); i++) {
            product = showAddSkuList.get(i);
            price = product.price;
            reducePrice = product.reducePrice;
            currSaleSpecQuantity = product.saleSpecQuantity;
            currNumber = product.mCurrentNumber;
            total += (price - reducePrice) * currSaleSpecQuantity * currNumber;
        }
        return total;
    }

    public SpannableString buildRefundSpan(double refund, double exchange) {
        String refundValue = StringUtil.getCurrencySymbol() + Tools.formatDouble(refund);
        String exchangeValue = StringUtil.getCurrencySymbol() + Tools.formatDouble(exchange);

        // Offsets are recorded while the string is built, so each span covers exactly one amount.
        // The label is 7 characters, so with a one-character symbol and a refund that formats to
        // 12.50, the first red span covers indices 7 to 12 (length 7, length1 13).
        int length = "退货商品货值：".length();
        String contentStr = "退货商品货值：" + refundValue;
        int length1 = contentStr.length();
        contentStr += "，换货商品金额：";
        int length2 = contentStr.length();
        contentStr += exchangeValue;
        int length3 = contentStr.length();

        SpannableString refundSpan = new SpannableString(contentStr);
        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.red2_v2));
        refundSpan.setSpan(fcs, length, length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan fcs1 = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.red2_v2));
        // The second red span runs from the end of the separator label to the end of the string,
        // covering only the exchange amount.
        refundSpan.setSpan(fcs1, length2, length3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return refundSpan;
    }

    public SpannableString buildShortfallSpan(double price, double payPrice) {
        String shortPrice = "需补差价：" + StringUtil.getCurrencySymbol();
        String content;
        // The shortfall is payPrice − price only when positive; otherwise the fixed text "0.00" is
        // used.
        if (payPrice > price) {
            shortPrice += Tools.formatDouble(payPrice - price);
        } else {
            shortPrice += "0.00";
        }
        content = shortPrice;

        int length = "需补差价：".length();
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_black));
        // Colors the 5-character label "需补差价：" black.
        spannableString.setSpan(fcs, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int index = content.indexOf(".");
        if (index == -1) {
            index = content.length();
        }
        // Enlarges 1.3× from index length + 1, which skips the label and one symbol character, up
        // to the first ".", or to the end if there is none. For example, payPrice 25.5 over price
        // 10 gives 15.5; if that formats to 15.50, only "15" at indices 6–7 is enlarged.
        spannableString.setSpan(new RelativeSizeSpan(1.3f), length + 1, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
