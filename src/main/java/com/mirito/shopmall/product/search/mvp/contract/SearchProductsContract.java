/*
 * Declares the roles for a product search results screen. The presenter loads products for a
 * query, and it loads follow notices for the SKU ids of one page. The view shows the products,
 * empty and error states, event detail, a SKU picker and loading state.
 */
package com.mirito.shopmall.product.search.mvp.contract;

import android.support.annotation.StringRes;

import com.vellalix.common.rqbean.RQQueryProductList;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.RSEventDetail;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.rsbean.SearchProductsDatas;
import com.vellalix.common.temporary.mvpbase.BaseView;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.mirito.shopmall.product.search.model.FollowedNotifyVO;

import java.util.List;

public class SearchProductsContract {

    public interface View extends BaseView{
        void showEmpty();
        void showProgress(int pageType);
        void showError(int code,@StringRes int msg);
        /**
         * page is the page whose products the notices belong to, so they can be matched to its rows.
         */
        void showFollowedNotify(int page, List<FollowedNotifyVO> followedNotifyVOs);
        void showEventDetail(RSEventDetail rsEventDetail);
        void showProducts(RSQueryProductList rsQueryProductList);
        void showSkuSelector(List<ProductSkuVO> skus,ProductSkuVO defSku,int position);
        void setLoadingVisible(boolean visible);
    }

    public interface Model{

    }

    public interface Presenter {
        /**
         * The page number travels with the SKU ids so the result can be matched to that page's
         * rows.
         */
        RequestCall loadFollowedNotify(int page,List<String> productSkuIds);
        RequestCall loadSearchProducts(SearchProductsDatas searchProductsDatas,RQQueryProductList rqQueryProductList);
        /**
         * Unlike the two load methods, this returns a query object rather than a RequestCall.
         */
        RQQueryProductList filterProducts(SearchProductsDatas searchProductsDatas, RQQueryProductList rqQueryProductList);
    }
}
