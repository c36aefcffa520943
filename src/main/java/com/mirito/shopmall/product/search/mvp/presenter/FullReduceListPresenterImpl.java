/*
 * Loads a full-reduction promotion's detail and its product pages by posting straight to ApiUrls
 * endpoints with ApiUtils and the presenter's mContext, then routes each response to the attached
 * view. All detail loads share one callback, which shows the detail, or null on failure. Each
 * product load gets its own ListCallBack, which carries the page type, drives the progress
 * indicator around the request and maps failure kinds to string resources. Every callback checks
 * mView for null first, so nothing is shown when no view is attached.
 */
package com.mirito.shopmall.product.search.mvp.presenter;

import com.vellalix.common.callback.YJPModelCallback;
import com.vellalix.common.rqbean.FullReduceProductList;
import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.RSFullReductDetall;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.temporary.mvpbase.BasePresenter;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.alvovo.vellalix.R;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.mirito.shopmall.product.search.mvp.contract.FullReduceListContract;
import com.mirito.shopmall.product.search.mvp.model.FullReduceListModelImpl;

import okhttp3.Request;

public class FullReduceListPresenterImpl extends BasePresenter<FullReduceListContract.View>
        implements FullReduceListContract.Presenter {
    private FullReduceListContract.Model model =new FullReduceListModelImpl();

    /**
     * One instance serves every detail load, since it holds no per-request state.
     */
    private YJPModelCallback<RSFullReductDetall> detailCallback =new YJPModelCallback<RSFullReductDetall>() {
        public void success(RSBase data) {
            onDetailLoaded((RSFullReductDetall) data);
        }

        public void onDetailLoaded(RSFullReductDetall data) {
            if (null!= mView){
                mView.showFullReduceDetail(data);
            }
        }

        @Override
        public void failed(int type, Exception e, RSBase rsBase) {
            if (null!= mView){
                // Failure is reported as a null detail, so the view must handle null.
                mView.showFullReduceDetail(null);
            }
        }
    };

    public FullReduceListPresenterImpl() {
    }

    class ListCallBack extends YJPModelCallback<RSQueryProductList>{
        /**
         * Mutable: before() clears it to 0 for a type-1 load, so after() and failed() then see 0.
         */
        private int pageType;

        public ListCallBack(int pageType) {
            this.pageType=pageType;
        }

        @Override
        public void success(RSBase rsBase) {
            onProductsLoaded((RSQueryProductList) rsBase);
        }

        @Override
        public void before(Request request) {
            // Only type 1 shows progress before the request. For example, pageType 1 calls
            // showProgress(1) here, then after() calls showProgress(0); pageType 2 skips this, and
            // after() calls showProgress(2).
            if (null!=mView&&pageType==1){
                mView.showProgress(pageType);
                pageType=0;
            }
        }

        @Override
        public void after() {
            if (null!=mView){
                mView.showProgress(pageType);
            }
        }

        public void onProductsLoaded(RSQueryProductList data) {
            if (null!=mView){
                mView.showProducts(data);
            }
        }

        @Override
        public void failed(int type, Exception e, RSBase rsBase) {
            if (null!=mView){
                // Defaults to the server error text, so a failure type that matches none of the
                // checks still shows a message.
                int errMsg =R.string.servicerr_v2;
                if (type==NETWORK) {
                    errMsg =R.string.nonetwork_v2;
                }else if (type==SERVER){
                    errMsg =R.string.servicerr_v2;
                }else if (type==EXCEPTION){
                    errMsg =R.string.serviceexp_v2;
                }
                // The view gets the load type (0 once before() has shown the progress of a type-1
                // load), so it knows which page failed.
                mView.showError(pageType,errMsg);
            }
        }
    }

    @Override
    public RequestCall loadFullReduceDetail(RequestParams<String> params) {
        return ApiUtils.post(mContext,ApiUrls.获取满减优惠明细.getUrl(mContext),params,detailCallback);
    }

    @Override
    public RequestCall loadFullReduceProducts(RQDataPage<FullReduceProductList> rqQueryProductList,int pageType) {
        return ApiUtils.post(mContext,ApiUrls.获取满减产品列表.getUrl(mContext),rqQueryProductList,new ListCallBack(pageType));
    }
}
