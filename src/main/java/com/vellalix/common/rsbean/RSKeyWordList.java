/*
 * The server's answer holding a plain list of keyword strings in data.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

import java.util.List;

public class RSKeyWordList extends RSBase {
    public List<String> data;
}
