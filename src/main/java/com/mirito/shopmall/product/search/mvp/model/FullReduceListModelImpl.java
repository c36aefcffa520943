/*
 * An empty implementation of FullReduceListContract.Model, which declares no methods.
 */
package com.mirito.shopmall.product.search.mvp.model;

import com.mirito.shopmall.product.search.mvp.contract.FullReduceListContract;

public class FullReduceListModelImpl implements FullReduceListContract.Model {

    public FullReduceListModelImpl() {
    }
}
