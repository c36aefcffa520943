/*
 * Declares the roles for a special offers screen. The presenter starts the loads of promotions,
 * promotion products, offer, composite and clearance products, and each returns its RequestCall.
 * The view shows each kind of result, plus a paged product list tagged with its promotion type,
 * and progress.
 */
package com.mirito.shopmall.product.search.mvp.contract;

import com.vellalix.common.rqbean.RQQueryProductList;
import com.vellalix.common.rsbean.CompositeProductVO;
import com.vellalix.common.rsbean.PromotionVO;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.rsbean.base.RSBaseDataList;
import com.vellalix.common.temporary.mvpbase.BaseView;
import com.alvovo.tools.okhttp.request.RequestCall;

public class SpecialOffersContract {

    /**
     * showProducts and showProductsPage both take an RSQueryProductList; only the second also
     * carries the promotion type.
     */
    public interface View extends BaseView{

        /**
         * 展示产品
         */
        void showProducts(RSQueryProductList rsQueryProductList);
        /**
         * 分页展示产品
         */
        void showProductsPage(RSQueryProductList rsQueryProductList, int promotionType);
        /**
         * 展示组合产品
         */
        void showCompositeProducts(RSBaseDataList<CompositeProductVO> rsBaseDataList);
        /**
         * 展示优惠券
         */
        void showPromotions(RSBaseDataList<PromotionVO> rsBaseDataList);
        /**
         * 显示加载状态
         */
        void showProgress(int pageType);
    }

    public interface Model{
    }

    /**
     * The promotion and composite loads take explicit paging; only loadPromotionProducts also
     * passes the promotion type to the view.
     */
    public interface Presenter{
        RequestCall loadPromotions(int promotionType,int pageNumber,int pageSize,int loginType);
        RequestCall loadPromotionProducts(int promotionType, String promotionId, int pageNumber, int pageSize);
        /**
         * The offer and clearance loads take a whole RQQueryProductList query instead of separate
         * paging arguments.
         */
        RequestCall loadOfferProducts(RQQueryProductList rqQueryProductList);
        RequestCall loadCompositeProducts(String categoryId,int pageNumber,int pageSize);
        RequestCall loadClearanceProducts(RQQueryProductList rqQueryProductList);
    }
}
