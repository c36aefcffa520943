/*
 * Holds the same conditions as RQQueryProductList but with list-valued category and brand filters,
 * and with no paging or user fields. getRequest fills it from an RQQueryProductList.
 */
package com.vellalix.common.rqbean;

import java.util.Collections;
import java.util.List;

/**
 * The search conditions of a product-list page; the paging goes in the RQDataPage around it.
 */
public class SearchProductListReq {
    public String searchKey;
    public String specialAreaId;
    public String labelId;
    public String firstCategoryId;
    public List<String> categoryIds;
    public String categoryGroupId;
    public List<String> brandIds;
    public int saleModel;
    public int sort;
    public boolean isAscending;
    public Integer[] searchModes;
    public Integer searchSource;
    public Boolean canUseCoupon;
    public Boolean onlyCheckSelfSale;
    public String couponTemplateId;

    /**
     * Copies field by field, and the categoryId list and searchModes array are shared rather than
     * copied. A brandId of "b1" becomes the one-item list ["b1"], which cannot be changed; a null
     * brandId leaves brandIds null rather than empty. Paging, address and user fields are not
     * carried over.
     */
    public static SearchProductListReq getRequest(RQQueryProductList rq) {
        SearchProductListReq req = new SearchProductListReq();
        req.searchKey = rq.searchKey;
        req.specialAreaId = rq.specialAreaId;
        req.labelId = rq.labelId;
        req.firstCategoryId = rq.firstCategoryId;
        req.categoryIds = rq.categoryId;
        req.categoryGroupId = rq.categoryGroupId;
        if (rq.brandId != null) {
            req.brandIds = Collections.singletonList(rq.brandId);
        }
        req.saleModel = rq.saleModel;
        req.sort = rq.sort;
        req.isAscending = rq.isAscending;
        req.searchModes = rq.searchModes;
        req.searchSource = rq.searchSource;
        req.canUseCoupon = rq.canUseCoupon;
        req.onlyCheckSelfSale = rq.onlyCheckSelfSale;
        req.couponTemplateId = rq.couponTemplateId;
        return req;
    }
}
