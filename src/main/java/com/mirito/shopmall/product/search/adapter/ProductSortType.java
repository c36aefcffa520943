/*
 * A mutable holder of three public fields, all set together by the constructor; it has no
 * behaviour of its own.
 */
package com.mirito.shopmall.product.search.adapter;

/**
 * A row of the sort panels: the server's sort code, its label, and the direction.
 */
public class ProductSortType {
    public int sortType;
    public String name;
    public boolean ascending;

    public ProductSortType(int sortType, String name, boolean ascending) {
        this.sortType = sortType;
        this.name = name;
        this.ascending = ascending;
    }
}
