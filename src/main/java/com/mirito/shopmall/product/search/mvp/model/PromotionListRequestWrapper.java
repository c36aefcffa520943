package com.mirito.shopmall.product.search.mvp.model;

import android.content.Context;

import java.util.List;

/**
 * Every isX method takes a candidate value and answers with a boolean; getPageNo is the only
 * getter.
 */
public interface PromotionListRequestWrapper {

    int getPageNo();

    boolean isContext(Context context);

    boolean isIds(List<Integer> ids);

    boolean isEnabled(boolean enabled);

    boolean isCityId(int cityId);

    boolean isTitle(String title);

    boolean isBrandIds(List<String> brandIds);

    boolean isPageSize(int pageSize);

    boolean isSearchText(String searchText);

    boolean isCategoryIds(List<String> categoryIds);

    boolean isPageNo(int pageNo);

    boolean isShopId(String shopId);

    boolean isLimit(int limit);

    boolean isCategoryId(String categoryId);

    boolean isOffset(int offset);

    boolean isKeyword(String keyword);

    boolean isSortType(int sortType);

    boolean isSortField(String sortField);

    boolean isPromotionType(int promotionType);
}
