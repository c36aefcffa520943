/*
 * Public fields with no constructor, so every filter starts null or 0. searchModes and
 * supportSwapOrder are boxed and can stay null, whereas searchSource falls back to 0.
 */
package com.vellalix.common.rqbean;

import java.util.List;

/**
 * Asks for the brand panel of a search, within the chosen categories.
 */
public class ProductBrandListSO {
    public String labelId;
    public String firstCategoryId;
    public List<String> categoryIds;
    public String searchKey;
    public int searchSource;
    public String shopId;
    public Integer[] searchModes;
    public Boolean supportSwapOrder;
    public String specialAreaId;
    public String reduceGroupId;
    public String couponTemplateId;
    public List<String> brandIds;
}
