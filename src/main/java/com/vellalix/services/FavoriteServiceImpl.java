/*
 * Sends product follows and unfollows to the server and reports the outcome to the route's caller
 * as an Intent. Both public methods share post, which wraps the list in RQDatas and posts it to
 * the URL of the given ApiUrls entry. The BaseModelCallback turns success or failure into a
 * "resultType" extra, plus "desc" on failure, and answer passes that Intent on. answer runs only
 * from the request's callback, never before ApiUtils reports an outcome.
 */
package com.vellalix.services;

import android.content.Context;
import android.content.Intent;

import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rqbean.FavoriteProductDTO;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.zenderix.router.RouterCallback;

import java.util.List;

/**
 * Bodies of FavoriteService's routes: the follows are kept by the server.
 */
public class FavoriteServiceImpl {

    /**
     * The "resultType" value sent on success. Failures send their own code instead.
     */
    private static final int SUCCESS = 2;

    public void addProductCollect(RouterCallback routerCallback, Context context, List<FavoriteProductDTO> products) {
        post(routerCallback, context, ApiUrls.添加收藏商品, products);
    }

    public void deleteProductCollect(RouterCallback routerCallback, Context context, List<FavoriteProductDTO> products) {
        post(routerCallback, context, ApiUrls.取消收藏商品, products);
    }

    /**
     * A null routerCallback is allowed: the request is still sent and answer drops the outcome.
     */
    private static void post(final RouterCallback routerCallback, Context context, ApiUrls url, List<FavoriteProductDTO> products) {
        ApiUtils.post(context, url.getUrl(context), new RQDatas<>(context, products), new BaseModelCallback<RSBase>() {
            @Override
            public void success(RSBase data) {
                answer(routerCallback, new Intent().putExtra("resultType", SUCCESS));
            }

            @Override
            public void failed(int code, Exception e, RSBase rsBase) {
                // Only the SERVER and NETWORK codes pass through unchanged, and any other code
                // becomes EXCEPTION. desc is null when rsBase is null.
                answer(routerCallback, new Intent().putExtra("resultType", code == SERVER || code == NETWORK ? code : EXCEPTION)
                        .putExtra("desc", rsBase == null ? null : rsBase.desc));
            }
        });
    }

    private static void answer(RouterCallback routerCallback, Intent intent) {
        if (routerCallback != null) {
            routerCallback.callback(new RouterCallback.Result<>(intent));
        }
    }
}
