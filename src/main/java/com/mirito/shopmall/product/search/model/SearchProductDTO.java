/*
 * Carries product search criteria with public fields and defaults: the sale mode starts at the
 * "全部" mode from ApiConstants and the search source starts at product search. Multi-valued filters
 * are arrays. The nested SearchSource enum maps each source name to its numeric code.
 */
package com.mirito.shopmall.product.search.model;

import com.vellalix.common.tools.ApiConstants;

import java.io.Serializable;

public class SearchProductDTO implements Serializable {

    private static final long    serialVersionUID = -5894947096860376956L;

    /**
     * 一级品类Id
     */
    public String                firstCategoryId;

    /**
     * 排序
     */
    public int                   sort;

    /**
     * 搜索类型
     */
    public int[]                 searchModes;

    /**
     * 是否升序排序
     */
    public boolean               isAscending;

    /**
     * 销售模式
     */
    public int                   saleModel        = ApiConstants.ProductSaleMode.全部.model;

    /**
     * 专区Id
     */
    public String                specialAreaId;

    /**
     * 品牌Id
     */
    public String[]              brandIds;

    /**
     * 品类Id
     */
    public String[]              categoryIds;

    /**
     * 0 首页本地热销，统采  1 产品搜索页
     */
    public Integer               searchSource = SearchSource.产品搜索.source;

    /**
     * 搜索关键字
     */
    public String                searchKey;

    /**
     * Each constant carries its numeric code in source, which is what gets stored in searchSource.
     */
    public enum SearchSource {

        首页本地热销统采(0), 产品搜索(1);

        SearchSource(int source) {
            this.source = source;
        }

        public int source;
    }

}
