/*
 * Declares the roles for a screen showing a full-reduction promotion's detail and its products.
 * The presenter starts each load and returns its RequestCall, and the view receives the results,
 * progress and errors.
 */
package com.mirito.shopmall.product.search.mvp.contract;

import android.support.annotation.StringRes;

import com.vellalix.common.rqbean.FullReduceProductList;
import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.RSFullReductDetall;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.temporary.mvpbase.BaseView;
import com.alvovo.tools.okhttp.request.RequestCall;

public class FullReduceListContract {

    /**
     * showFullReduceDetail can receive null, which FullReduceListPresenterImpl passes when the
     * detail request fails.
     */
    public interface View extends BaseView {
        /**
         * 显示产品列表
         * @param rsQueryProductList 产品列表数据
         */
        void showProducts(RSQueryProductList rsQueryProductList);

        /**
         * In FullReduceListPresenterImpl, a type-1 load calls this with 1 before the request and
         * with 0 after it. Any other type calls it only once, after the request, with its own
         * value.
         */
        void showProgress(int pageType);

        /**
         * 显示错误信息
         * @param code 加载类型（失败的那次加载）
         * @param msg 信息
         */
        void showError(int code, @StringRes int msg);

        /**
         * 显示满减优惠明细
         * @param fullReductDetall 满减明细
         */
        void showFullReduceDetail(RSFullReductDetall fullReductDetall);
    }

    public interface Model {
    }

    public interface Presenter {
        /**
         * 满减优惠详情
         * @param params 请求参数
         */
        RequestCall loadFullReduceDetail(RequestParams<String> params);

        /**
         * 满减优惠相关产品
         * @param rqQueryProductList 查询详情参数
         * @param pageType 分页
         */
        RequestCall loadFullReduceProducts(RQDataPage<FullReduceProductList> rqQueryProductList, int pageType);
    }
}
