/*
 * Holds one page of search results for a promotion: matching SKUs, the categories and brands
 * present in the results, and the hit count. Fields are set and read through plain accessors with
 * no defaults, so the lists may be null. totalPages is a public field outside the accessor pattern
 * and outside toString.
 */
package com.mirito.shopmall.product.search.model;

import com.vellalix.common.rsbean.BrandVO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.SearchCategoryVO;
import com.vellalix.common.rsbean.base.RSBaseData;

import java.io.Serializable;
import java.util.List;

/**
 * 商品列表返回的品牌类型
 *
 */
public class PromotionListWithCategoryVO extends RSBaseData<PromotionListWithCategoryVO> implements Serializable {


    private static final long serialVersionUID = 2329637462493706630L;
    /**
     * 产品列表
     */
    private List<ProductSkuVO> productSkuListVOList;
    /**
     * 分类列表
     */
    private List<SearchCategoryVO> productSearchCategoryVOList;
    /**
     * 品牌
     */
    private List<BrandVO> brandList;
    /**
     * 搜索出商品数量
     */
    private int totalCount;

    /**
     * Public and read or written directly, since there is no getter or setter; defaults to 0.
     */
    public int totalPages;

    public List<ProductSkuVO> getProductSkuListVOList() {
        return productSkuListVOList;
    }

    public void setProductSkuListVOList(List<ProductSkuVO> productSkuListVOList) {
        this.productSkuListVOList = productSkuListVOList;
    }

    public List<SearchCategoryVO> getProductSearchCategoryVOList() {
        return productSearchCategoryVOList;
    }

    public void setProductSearchCategoryVOList(List<SearchCategoryVO> productSearchCategoryVOList) {
        this.productSearchCategoryVOList = productSearchCategoryVOList;
    }

    public List<BrandVO> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<BrandVO> brandList) {
        this.brandList = brandList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        // Prints the three lists and totalCount but not totalPages.
        return "PromotionListWithCategoryVO{" + "productSkuListVOList=" + productSkuListVOList + ", productSearchCategoryVOList=" + productSearchCategoryVOList + ", brandList=" + brandList + ", totalCount=" + totalCount + '}';
    }
}
