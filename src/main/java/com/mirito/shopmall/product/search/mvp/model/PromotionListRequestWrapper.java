package com.mirito.shopmall.product.search.mvp.model;

import android.content.Context;

import java.util.List;

/**
 * Every setter takes a value for the request and answers whether it was set; getPageSize is the
 * only getter.
 */
public interface PromotionListRequestWrapper {

    int getPageSize();

    boolean hasContext(Context context);

    boolean hasIntegerIds(List<Integer> integerIds);

    boolean isFlagSet(boolean isFlag);

    boolean hasCityId(int saleModel);

    boolean hasSpecialAreaId(String specialAreaId);

    boolean hasBrandIds(List<String> brandIds);

    boolean setPageSize(int pageSize);

    boolean hasSearchText(String searchText);

    boolean hasStringList(List<String> brandIds);

    boolean hasPageNo(int pageNo);

    boolean hasShopId(String shopId);

    boolean hasLimit(int limit);

    boolean hasCategoryId(String categoryId);

    boolean hasOffset(int offset);

    boolean hasKeyword(String keyword);

    boolean setCurrentPage(int currentPage);

    boolean hasSortField(String sortField);

    boolean hasPromotionType(int sort);
}
