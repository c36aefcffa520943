/*
 * Builds the query for a recommendation list and posts it one page at a time. getRecommendData
 * packs the target number, column and related id into a RecommendListBean. getRecomments wraps
 * that bean in a paged request, posts it to the recommended-products url, and passes the parsed
 * page or the failure code to the listener. The caller keeps the bean and asks again with the next
 * page number.
 */
package com.vellalix.productnew;

import android.content.Context;

import com.alvovo.tools.okhttp.request.RequestCall;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.productnew.model.RecommendListBean;

/**
 * Loads, page by page, the products recommended on a screen (the target): those that go with a
 * search, a product, or a promotion.
 */
public class RecommendProductListPresenter {

    /**
     * Where the recommendations are shown.
     */
    public enum RecommendTarget {
        PRODUCT_SEARCH(1),
        PRODUCT_DETAIL(2),
        ORDER_REDUCTION(3),
        ORDER_ATTACHED_GIFT(4),
        SPECIAL_PREFERENTIAL(5);

        /**
         * The number a caller passes as getRecommendData's target; for example, PRODUCT_DETAIL
         * gives 2.
         */
        public final int target;

        RecommendTarget(int target) {
            this.target = target;
        }
    }

    public interface OnRecommendProductListListener {
        void onRecommends(RSQueryProductList page);

        /**
         * The failure code of BaseModelCallback.
         */
        void onRecommendFailed(int code);
    }

    private final Context context;

    public RecommendProductListPresenter(Context context) {
        this.context = context;
    }

    /**
     * What to recommend for: the target, the column (may be null) and what the screen shows (the
     * search words, the product's sku id or the promotion's id; may be null).
     */
    public RecommendListBean getRecommendData(int target, String specialAreaId, String relatedId) {
        RecommendListBean bean = new RecommendListBean();
        bean.target = target;
        bean.specialAreaId = specialAreaId;
        bean.relatedId = relatedId;
        return bean;
    }

    /**
     * Loads one page (from 1) of the recommendations.
     */
    public RequestCall getRecomments(RecommendListBean bean, int page, int pageSize, final OnRecommendProductListListener listener) {
        // The paged request takes the page size before the page number, so page 2 of 20 is built
        // as (context, 20, 2).
        RQDataPage<RecommendListBean> request = new RQDataPage<>(context, pageSize, page);
        request.data = bean;
        // The posted call is handed back so the caller can keep it. The listener is invoked
        // without a null check and must not be null.
        return ApiUtils.post(context, ApiUrls.获取推荐产品列表.getUrl(context), request, new BaseModelCallback<RSQueryProductList>() {
            @Override
            public void success(RSQueryProductList result) {
                listener.onRecommends(result);
            }

            @Override
            public void failed(int code, Exception e, RSBase rsBase) {
                listener.onRecommendFailed(code);
            }
        });
    }
}
