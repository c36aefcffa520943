/*
 * An empty implementation of NewSearchProductsContract.Model, which declares no methods.
 */
package com.mirito.shopmall.product.search.mvp.model;

import com.mirito.shopmall.product.search.mvp.contract.NewSearchProductsContract;

public class NewSearchProductsModelImpl implements NewSearchProductsContract.Model {

    public NewSearchProductsModelImpl() {
    }
}
