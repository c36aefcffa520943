/*
 * The server's answer for one full-reduce group, with its details in the nested FullReduceDetail
 * read from data.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

/**
 * A full-reduce group: its rule text and, when shown, when it ends.
 */
public class RSFullReductDetall extends RSBase {
    public FullReduceDetail data;

    public static class FullReduceDetail {
        public String reduceDesc;
        public boolean showCountDown;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String endTime;
    }
}
