/*
 * Fetches the hot search keywords by posting a base request built from mContext to an ApiUrls
 * endpoint, then passes the returned string list to the view's onHotKeyWords. A new callback is
 * created for each call; it overrides only success and does nothing when no view is attached.
 */
package com.mirito.shopmall.product.search.mvp.presenter;

import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rqbean.base.RQBase;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.temporary.mvpbase.BasePresenter;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.mirito.shopmall.product.search.mvp.contract.KeywordsSearchContract;

import java.util.List;

public class KeywordsSearchPresenterImpl extends BasePresenter<KeywordsSearchContract.View>
        implements KeywordsSearchContract.Presenter {
    public KeywordsSearchPresenterImpl() {
    }

    @Override
    public RequestCall loadHotKeywords() {
        RQBase rqBase =new RQBase(mContext);
        String apiUrl =ApiUrls.获取热搜关键词.getUrl(mContext);
        return ApiUtils.post(mContext, apiUrl, rqBase, new BaseModelCallback<RSBaseData<List<String>>>() {
            public void success(RSBase data) {
                onHotKeywordsLoaded((RSBaseData<List<String>>) data);
            }

            public void onHotKeywordsLoaded(RSBaseData<List<String>> data) {
                if (null!=KeywordsSearchPresenterImpl.this.mView){
                    // The list is handed over unchanged, so any empty-list handling is left to the
                    // view.
                    KeywordsSearchPresenterImpl.this.mView.onHotKeyWords(data.data);
                }
            }
        });
    }
}
