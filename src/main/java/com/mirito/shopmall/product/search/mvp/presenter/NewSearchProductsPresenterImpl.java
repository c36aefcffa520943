/*
 * Presenter for the new product search, bound to NewSearchProductsContract.View through
 * BasePresenter and built with a no-argument constructor.
 */
package com.mirito.shopmall.product.search.mvp.presenter;

import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.temporary.mvpbase.BasePresenter;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.mirito.shopmall.product.search.model.SearchProductDTO;
import com.mirito.shopmall.product.search.mvp.contract.NewSearchProductsContract;

public class NewSearchProductsPresenterImpl extends BasePresenter<NewSearchProductsContract.View>
        implements NewSearchProductsContract.Presenter {

    public NewSearchProductsPresenterImpl() {
    }

    @Override
    public RequestCall loadSearchProducts(RQDataPage<SearchProductDTO> rqQueryProductList) {
        return null;
    }
}
