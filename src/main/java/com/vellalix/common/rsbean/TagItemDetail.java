/*
 * One detail line of a tag: its text and a colour code.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * One line of a tag's detail, e.g. one full-reduce rule or one shop coupon.
 */
public class TagItemDetail implements Serializable {
    public String tagDesc;
    /**
     * Compared against ColorType.type; no other code than 1 is named here.
     */
    public int colorType;

    /**
     * The colour a line is drawn in: red for a usable one.
     */
    public enum ColorType {
        红色(1);

        public final int type;

        ColorType(int type) {
            this.type = type;
        }
    }
}
