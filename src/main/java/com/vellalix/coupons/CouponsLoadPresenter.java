/*
 * Caches the usable coupon list in a lazily created singleton. loadCouponList returns the cached
 * list at once and starts a background refresh that replaces the cache when the server answers.
 * The loading flag keeps only one request in flight at a time.
 */
package com.vellalix.coupons;

import android.app.Activity;

import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rqbean.base.RQBase;
import com.vellalix.common.rsbean.CouponVO;
import com.vellalix.common.rsbean.base.RSBaseDataList;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The signed-in user's usable coupons, loaded from the server and kept, lowest threshold
 * (useOrderAmountFrom) first.
 */
public class CouponsLoadPresenter {

    private static CouponsLoadPresenter instance;

    private List<CouponVO> coupons;
    private boolean loading;

    public static synchronized CouponsLoadPresenter getInstance() {
        if (instance == null) {
            instance = new CouponsLoadPresenter();
        }
        return instance;
    }

    /**
     * The coupons loaded so far, or null while none are. Each call also loads them again, so the
     * next call sees the server's current list.
     */
    public List<CouponVO> loadCouponList(Activity activity) {
        // While a request is pending, further calls just return the cached list without posting
        // again.
        if (!loading) {
            loading = true;
            ApiUtils.post(activity, ApiUrls.获取可用优惠券列表.getUrl(activity), new RQBase(activity),
                    new BaseModelCallback<RSBaseDataList<CouponVO>>() {
                        @Override
                        public void success(RSBaseDataList<CouponVO> result) {
                            // A null data list becomes an empty one, so after the first success
                            // the cache is never null; the copy is sorted, not the response.
                            List<CouponVO> list = result.data != null ? new ArrayList<>(result.data) : new ArrayList<CouponVO>();
                            Collections.sort(list, new Comparator<CouponVO>() {
                                @Override
                                public int compare(CouponVO a, CouponVO b) {
                                    return Double.compare(a.useOrderAmountFrom, b.useOrderAmountFrom);
                                }
                            });
                            // The cache is replaced in one assignment, so a caller holding the old
                            // list keeps its contents unchanged.
                            coupons = list;
                        }

                        @Override
                        public void after() {
                            // Cleared in after() so that the next call can post again.
                            loading = false;
                        }
                    });
        }
        return coupons;
    }
}
