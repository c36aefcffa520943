/*
 * Holds only the PromotionCategoryType codes. Callers compare against .type, and the codes run
 * from 1 to 6 in the order listed.
 */
package com.vellalix.common.rsbean;

/**
 * The special-offer categories a caller may open the special-offers screen on.
 */
public class SonProductCategoryVO {

    public enum PromotionCategoryType {
        赚钱精选(1),
        清仓特价(2),
        打折特价(3),
        组合特价(4),
        凑单特价(5),
        限时特价(6);

        public final int type;

        PromotionCategoryType(int type) {
            this.type = type;
        }
    }
}
