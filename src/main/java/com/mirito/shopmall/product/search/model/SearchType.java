/*
 * Search target type: PRODUCT has code 0 and DEALER has code 1.
 */
package com.mirito.shopmall.product.search.model;

/**
 * 搜索逻辑类型，产品或者商户
 *
 */
public enum SearchType {

  PRODUCT(0), DEALER(1);

  SearchType(int type) {
    this.type = type;
  }

  public int type;

}
