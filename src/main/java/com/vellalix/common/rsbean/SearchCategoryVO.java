/*
 * One first-level category of the search panel with its second-level children, as the server sends
 * it.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;
import java.util.List;

/**
 * A first-level category of the search panel, with its second-level ones.
 */
public class SearchCategoryVO implements Serializable {
    public String categoryId;
    public String categoryName;
    public String groupName;
    public List<SonSearchCategoryVO> sonCategorys;
}
