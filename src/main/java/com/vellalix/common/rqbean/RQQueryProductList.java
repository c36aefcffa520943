/*
 * A search page request whose paging and address come from RQBasePage.
 * SearchProductListReq.getRequest copies its conditions into the list-based request shape and
 * turns the single brandId into a list.
 */
package com.vellalix.common.rqbean;

import android.content.Context;

import com.vellalix.common.rqbean.base.RQBasePage;

import java.util.List;

/**
 * One page of a product search: keyword, filters and sort order.
 */
public class RQQueryProductList extends RQBasePage {
    public String searchKey;
    public String specialAreaId;
    public String labelId;
    public String firstCategoryId;
    public List<String> categoryId;
    public String categoryGroupId;
    public String brandId;
    public int saleModel;
    /** 0 综合, 2 价格, 3 销量. */
    public int sort;
    /**
     * Flips the direction of the order picked by sort; it is false by default.
     */
    public boolean isAscending;
    public Integer[] searchModes;
    /** Where the search starts: 0 the product list, 1 another list; null for gather lists. */
    public Integer searchSource;
    public Boolean canUseCoupon;
    public Boolean onlyCheckSelfSale;
    public String couponTemplateId;

    public RQQueryProductList(Context context, int pageSize, int currentPage) {
        super(context, pageSize, currentPage);
    }
}
