/*
 * Posts one request for the column list through ApiUtils and hands every returned column to
 * PurchaseColumnListVO.putItem. It then reports the list, or null, to the caller's listener on the
 * main thread.
 */
package com.vellalix.common.tools;

import android.content.Context;

import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rqbean.base.RQBase;
import com.vellalix.common.rsbean.PurchaseColumnListVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseDataList;

import java.util.List;

/**
 * Loads the shop's columns (special areas) for the user's city, and caches each one so that
 * PurchaseColumnListVO.getItem finds it.
 */
public class PurchaseColumnListPresenter {

    /**
     * Called on the main thread from ApiUtils' delivery.
     */
    public interface OnCallbackListener {
        /**
         * The columns, or null when they could not be loaded.
         */
        void onCallbackData(List<PurchaseColumnListVO> columnList);
    }

    private final Context context;

    public PurchaseColumnListPresenter(Context context) {
        this.context = context;
    }

    public void getData(final OnCallbackListener listener) {
        // The RequestCall that post returns is not kept, so nothing here can cancel the request.
        ApiUtils.post(context, ApiUrls.获取专区列表.getUrl(context), new RQBase(context),
                new BaseModelCallback<RSBaseDataList<PurchaseColumnListVO>>() {
                    @Override
                    public void success(RSBaseDataList<PurchaseColumnListVO> result) {
                        // A success without data caches nothing and passes null, just as a failure
                        // does.
                        if (result.data != null) {
                            for (PurchaseColumnListVO column : result.data) {
                                PurchaseColumnListVO.putItem(column);
                            }
                        }
                        listener.onCallbackData(result.data);
                    }

                    @Override
                    public void failed(int code, Exception e, RSBase rsBase) {
                        // Every failure code, offline included, ends as null; the code and the
                        // error are not passed on.
                        listener.onCallbackData(null);
                    }
                });
    }
}
