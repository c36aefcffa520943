/*
 * Declares the roles for a promotion product screen that covers both order gift and order
 * reduction promotions, identified by the two type constants. The Model posts four requests, a
 * product list and a detail for each kind, and hands each result to a ModelCallback. The Presenter
 * needs only a page type or a promotion id per load. The View shows the promotion list with its
 * type, the gift or reduction detail, event detail, categories, brands, errors and progress.
 */
package com.mirito.shopmall.product.search.mvp.contract;

import android.support.annotation.StringRes;

import com.vellalix.common.callback.ModelCallback;
import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.BrandVO;
import com.vellalix.common.rsbean.RSEventDetail;
import com.vellalix.common.rsbean.SearchCategoryVO;
import com.vellalix.common.temporary.mvpbase.BaseView;
import com.vellalix.common.tools.ApiConstants;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.mirito.shopmall.product.search.model.PromotionAttachedGiftDetailVO;
import com.mirito.shopmall.product.search.model.PromotionFullReduceDetailVO;
import com.mirito.shopmall.product.search.model.PromotionListRequestParamVO;
import com.mirito.shopmall.product.search.model.PromotionListWithCategoryVO;

import java.util.List;

public class FullReduceListNewContract {

    /**
     * Read from ApiConstants.PromotionType when the class is loaded, as is ORDER_REDUCE_TYPE.
     */
    public final static int ORDER_GIFT_TYPE = ApiConstants.PromotionType.订单满赠.type;
    public final static int ORDER_REDUCE_TYPE = ApiConstants.PromotionType.订单满减.type;
    /**
     * Fixed at -1, unlike the other two constants, which come from ApiConstants.PromotionType.
     */
    public final static int NO_PROMOTION_TYPE = -1;

    public interface View extends BaseView {
        /**
         * 显示满赠/满减的产品列表
         */
        void showPromotionList(int type, PromotionListWithCategoryVO promotionListWithCategoryVO);

        /**
         * 显示活动详情
         */
        void showEventDetail(String skuId,String skuImgUrl,List<String> skuImgsUrl,RSEventDetail rsEventDetail);

        /**
         * 显示错误信息
         * @param code 加载类型（失败的那次加载）
         * @param msg 信息
         */
        void showError(int code, @StringRes int msg);

        /**
         * 显示满赠优惠明细
         * @param giftDetailVO 满赠明细
         */
        void showGiftDetail(PromotionAttachedGiftDetailVO giftDetailVO);

        /**
         * 显示满减优惠明细
         * @param reduceDetailVO 满减明细
         */
        void showReduceDetail(PromotionFullReduceDetailVO reduceDetailVO);

        /**
         * 显示分类
         */
        void showCategories(List<SearchCategoryVO> categoryVOS);

        /**
         * 显示品牌列表
         */
        void showBrands(List<BrandVO> brandVOS);

        /**
         * Unlike FullReduceListContract.View, progress is shown and hidden by separate calls that
         * take the same code.
         */
        void showProgress(int code);
        void hideProgress(int code);
    }

    /**
     * FullReduceListModelNewImpl posts each method to its own endpoint and returns the
     * RequestCall. Results reach the caller only through the ModelCallback.
     */
    public interface Model {

        /**
         * 满减优惠相关产品
         *
         * @param rqQueryProductList 查询详情参数
         * @param callback 回调
         */
        RequestCall getReduceProductList(RQDataPage<PromotionListRequestParamVO> rqQueryProductList, ModelCallback callback);

        /**
         * 满赠优惠详情
         *
         * @param getGiftDetailParams 请求参数
         * @param callback 回调
         */
        RequestCall getGiftDetail(RequestParams<String> getGiftDetailParams, ModelCallback callback);

        /**
         * 满减优惠详情
         *
         * @param getReduceDetailParams 请求参数
         * @param callback 回调
         */
        RequestCall getReduceDetail(RequestParams<String> getReduceDetailParams, ModelCallback callback);

        /**
         * 满赠优惠相关产品
         *
         * @param rqQueryProductList 查询详情参数
         * @param callback 回调
         */
        RequestCall getGiftProductList(RQDataPage<PromotionListRequestParamVO> rqQueryProductList, ModelCallback callback);
    }

    /**
     * Unlike FullReduceListContract.Presenter, callers pass no request object, only a page type or
     * a promotion id.
     */
    public interface Presenter {
        /**
         * 活动相关产品
         *
         * @param pageType 分页
         */
        RequestCall loadPromotionProducts(int pageType);

        /**
         * 活动详情
         *
         * @param id 活动id
         */
        RequestCall loadPromotionDetail(String id);
    }
}
