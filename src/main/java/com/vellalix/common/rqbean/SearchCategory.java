/*
 * The constructor sets the three fields every category query needs, and the rest start null or 0.
 * categoryClass is boxed and can stay null, while saleModel and searchSource fall back to 0.
 */
package com.vellalix.common.rqbean;

/**
 * Asks for the category panel of a search.
 */
public class SearchCategory {
    public String labelId;
    public String searchKey;
    public int searchSource;
    public String shopId;
    public Integer[] searchModes;
    public Boolean supportSwapOrder;
    public int saleModel;
    public Integer categoryClass;
    public String specialAreaId;
    public String reduceGroupId;
    public String couponTemplateId;

    public SearchCategory(String labelId, String searchKey, int searchSource) {
        this.labelId = labelId;
        this.searchKey = searchKey;
        this.searchSource = searchSource;
    }
}
