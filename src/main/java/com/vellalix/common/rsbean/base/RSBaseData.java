/*
 * A generic answer carrying one object of type T in data, with RSBase's status fields.
 */
package com.vellalix.common.rsbean.base;

public class RSBaseData<T> extends RSBase {
    public T data;
}
