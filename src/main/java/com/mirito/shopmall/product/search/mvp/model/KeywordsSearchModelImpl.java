/*
 * An empty implementation of KeywordsSearchContract.Model, which declares no methods.
 */
package com.mirito.shopmall.product.search.mvp.model;

import com.mirito.shopmall.product.search.mvp.contract.KeywordsSearchContract;

public class KeywordsSearchModelImpl implements KeywordsSearchContract.Model {
    public KeywordsSearchModelImpl() {
    }
}
