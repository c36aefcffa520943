/*
 * Its Builder has no setters, so build yields an instance with both fields null; the public fields
 * can be assigned on the result directly.
 */
package com.vellalix.productnew.model;

import com.vellalix.common.rsbean.PurchaseColumnListVO;

/**
 * What the full-reduce product list opens: the full-reduce group, and the column it is in.
 */
public class FullReduceDatas {
    public String reduceGroupId;
    public PurchaseColumnListVO item;

    public static class Builder {
        private final FullReduceDatas datas = new FullReduceDatas();

        public FullReduceDatas build() {
            return datas;
        }
    }
}
