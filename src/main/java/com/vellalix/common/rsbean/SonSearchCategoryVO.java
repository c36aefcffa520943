/*
 * Holds a second-level category's id and name. The only constructor takes both, though the fields
 * stay public.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * A second-level category of the search panel.
 */
public class SonSearchCategoryVO implements Serializable {
    public String categoryId;
    public String categoryName;

    public SonSearchCategoryVO(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }
}
