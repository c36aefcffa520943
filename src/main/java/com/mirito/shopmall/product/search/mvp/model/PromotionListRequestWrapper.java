/*
 * Describes a mutable holder for promotion list query fields: paging, sort, search modes and
 * source, categories, brands, shop, special area, search key and promotion. The add methods take
 * one brand, category or search mode, while the matching setters take a list.
 */
package com.mirito.shopmall.product.search.mvp.model;

import android.content.Context;

import java.util.List;

/**
 * Every setter takes a value for the request and answers whether it was set; getCurrentPage is the
 * only getter.
 */
public interface PromotionListRequestWrapper {

    int getCurrentPage();

    /**
     * Takes a Context rather than a value, unlike the other setters.
     */
    boolean refreshAddressId(Context context);

    boolean setSearchModes(List<Integer> searchModes);

    boolean setAscending(boolean ascending);

    boolean setSaleModel(int saleModel);

    boolean setSpecialAreaId(String specialAreaId);

    boolean setCategoryIds(List<String> categoryIds);

    boolean setPageSize(int pageSize);

    boolean setShopId(String shopId);

    boolean setBrandIds(List<String> brandIds);

    boolean setPromotionId(int promotionId);

    boolean addBrandId(String brandId);

    boolean setSearchSource(int searchSource);

    boolean addCategoryId(String categoryId);

    boolean addSearchMode(int searchMode);

    boolean setFirstCategoryId(String firstCategoryId);

    boolean setCurrentPage(int currentPage);

    boolean setSearchKey(String searchKey);

    boolean setSortMode(int sort);
}
