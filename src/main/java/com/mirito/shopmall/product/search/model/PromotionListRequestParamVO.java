/*
 * Carries the filter and sort parameters of a promotion product list request: category, brand and
 * special-area ids, sale model, sort order, search modes, shop, keyword and promotion id. It is a
 * plain serializable bean with no defaults or validation, so every getter returns exactly what was
 * set, including null. Multi-valued filters are Lists here, while SearchProductDTO holds the same
 * filters as arrays.
 */
package com.mirito.shopmall.product.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索参数
 *
 */

public class PromotionListRequestParamVO implements Serializable {

    /**
     * Fixed serialization id; changing it breaks deserialization of previously serialized
     * instances.
     */
    private static final long serialVersionUID = 4471597572365001469L;
    // ------------------------------------------//
    // ----------------主要字段----------------//
    // ------------------------------------------//
    /**
     * 一级品类id
     */
    private String firstCategoryId;
    /**
     * 是否升序
     */
    private Boolean isAscending;
    /**
     * 销售模式
     */
    private Integer saleModel;
    /**
     * 排序
     */
    private Integer sort;
    /**
     * 搜索类型，可多个
     */
    private List<Integer> searchModes;
    /**
     * 专区id
     */
    private String specialAreaId;
    /**
     * 品牌id
     */
    private List<String> brandIds;
    /**
     * 品类id
     */
    private List<String> categoryIds;

    // ------------------------------------------//
    // ----------------非主要字段----------------//
    // ------------------------------------------//
    /**
     * 店铺id
     */
    private String shopId;

    /**
     * 首页本地热销：统采=0 产品搜索=1
     */
    private Integer searchSource;
    /**
     * 搜索关键词
     */
    private String searchKey;
    /**
     * 活动ID
     */
    private Integer promotionId;

    public String getFirstCategoryId() {
        return firstCategoryId;
    }

    public void setFirstCategoryId(String firstCategoryId) {
        this.firstCategoryId = firstCategoryId;
    }

    /**
     * Accessors drop the "is" prefix, so bean tools map this to a property named "ascending".
     */
    public Boolean getAscending() {
        return isAscending;
    }

    public void setAscending(Boolean ascending) {
        isAscending = ascending;
    }

    public Integer getSaleModel() {
        return saleModel;
    }

    public void setSaleModel(Integer saleModel) {
        this.saleModel = saleModel;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    /**
     * Returns the stored list reference, which may be null; the brand and category id getters
     * behave the same way.
     */
    public List<Integer> getSearchModes() {
        return searchModes;
    }

    public void setSearchModes(List<Integer> searchModes) {
        this.searchModes = searchModes;
    }

    public String getSpecialAreaId() {
        return specialAreaId;
    }

    public void setSpecialAreaId(String specialAreaId) {
        this.specialAreaId = specialAreaId;
    }

    public List<String> getBrandIds() {
        return brandIds;
    }

    public void setBrandIds(List<String> brandIds) {
        this.brandIds = brandIds;
    }

    public List<String> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<String> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /**
     * Per the field note, 0 means the homepage local best-seller source and 1 means product
     * search, matching SearchProductDTO.SearchSource.
     */
    public Integer getSearchSource() {
        return searchSource;
    }

    public void setSearchSource(Integer searchSource) {
        this.searchSource = searchSource;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * The promotion id is an Integer here, while PromotionFullReduceDetailVO keeps promotionId as
     * a String.
     */
    public Integer getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Integer promotionId) {
        this.promotionId = promotionId;
    }

}
