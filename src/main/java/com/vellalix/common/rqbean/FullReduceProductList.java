/*
 * A request body of public fields. The category and brand filters are lists so that several values
 * can be chosen at once, and ascending flips the order picked by sort.
 */
package com.vellalix.common.rqbean;

import java.util.List;

/**
 * The products of a full-reduce group, with the list's filters and sort order.
 */
public class FullReduceProductList {
    public String reduceGroupId;
    public String specialAreaId;
    public String searchKey;
    public String firstCategoryId;
    public List<String> secondCategoryId;
    public List<String> brandIds;
    /** 0 综合, 2 价格, 3 销量. */
    public int sort;
    public boolean ascending;
}
