/*
 * An empty implementation of SearchProductsContract.Model, which declares no methods.
 */
package com.mirito.shopmall.product.search.mvp.model;

import com.mirito.shopmall.product.search.mvp.contract.SearchProductsContract;

public class SearchProductsModelImpl implements SearchProductsContract.Model {

    public SearchProductsModelImpl() {
    }
}
