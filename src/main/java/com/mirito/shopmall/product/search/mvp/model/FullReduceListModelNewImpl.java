/*
 * Implements FullReduceListNewContract.Model by posting each request body to an endpoint URL
 * resolved from ApiUrls with the stored Context. Each result goes to the caller's ModelCallback,
 * and each method returns the RequestCall from ApiUtils.post. The four methods differ only in the
 * ApiUrls entry they use: the list methods send a paged RQDataPage and the detail methods a
 * RequestParams<String>.
 */
package com.mirito.shopmall.product.search.mvp.model;

import android.content.Context;

import com.vellalix.common.callback.ModelCallback;
import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.mirito.shopmall.product.search.model.PromotionListRequestParamVO;
import com.mirito.shopmall.product.search.mvp.contract.FullReduceListNewContract;

public class FullReduceListModelNewImpl implements FullReduceListNewContract.Model {

    /**
     * Set once in the constructor; used both to resolve each URL and for every ApiUtils.post call.
     */
    private Context context;

    public FullReduceListModelNewImpl(Context context) {
        this.context = context;
    }

    @Override
    public RequestCall getReduceProductList(RQDataPage<PromotionListRequestParamVO> rqQueryProductList, ModelCallback callback) {
        // The URL is resolved on each call rather than cached.
        String apiUrl = ApiUrls.获得全场满减产品列表.getUrl(context);
        return ApiUtils.post(context, apiUrl, rqQueryProductList, callback);
    }

    @Override
    public RequestCall getGiftDetail(RequestParams<String> getGiftDetailParams, ModelCallback callback) {
        String apiUrl = ApiUrls.获得全场满赠活动详情.getUrl(context);
        return ApiUtils.post(context, apiUrl, getGiftDetailParams, callback);
    }

    @Override
    public RequestCall getReduceDetail(RequestParams<String> getReduceDetailParams, ModelCallback callback) {
        String apiUrl = ApiUrls.获得全场满减活动详情.getUrl(context);
        return ApiUtils.post(context, apiUrl, getReduceDetailParams, callback);
    }

    @Override
    public RequestCall getGiftProductList(RQDataPage<PromotionListRequestParamVO> rqQueryProductList, ModelCallback callback) {
        String apiUrl = ApiUrls.获得全场满赠产品列表.getUrl(context);
        return ApiUtils.post(context, apiUrl, rqQueryProductList, callback);
    }

}
