/*
 * Declares the roles for a product search whose presenter takes one paged SearchProductDTO query
 * and returns a RequestCall. View adds nothing to BaseView, and Model declares no methods.
 */
package com.mirito.shopmall.product.search.mvp.contract;

import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.temporary.mvpbase.BaseView;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.mirito.shopmall.product.search.model.SearchProductDTO;

public interface NewSearchProductsContract {

    interface View extends BaseView {
    }

    interface Model {
    }

    interface Presenter {
        /**
         * 搜索产品相关
         * @param rqQueryProductList 查询详情参数
         */
       RequestCall loadSearchProducts(RQDataPage<SearchProductDTO> rqQueryProductList);
    }
}
