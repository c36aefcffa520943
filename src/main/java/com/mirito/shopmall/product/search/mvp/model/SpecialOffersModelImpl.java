/*
 * An empty implementation of SpecialOffersContract.Model, which declares no methods.
 */
package com.mirito.shopmall.product.search.mvp.model;

import com.mirito.shopmall.product.search.mvp.contract.SpecialOffersContract;

public class SpecialOffersModelImpl implements SpecialOffersContract.Model {

    public SpecialOffersModelImpl() {
    }
}
