/*
 * A generic answer whose data is read as a List of T, with totalCount beside it.
 */
package com.vellalix.common.rsbean.base;

import java.util.List;

/**
 * An answer holding a list, and how many items the whole list has.
 */
public class RSBaseDataList<T> extends RSBase {
    public List<T> data;
    public int totalCount;
}
