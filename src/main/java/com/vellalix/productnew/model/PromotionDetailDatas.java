/*
 * Filled through its Builder's chained setters; build hands back the one instance the Builder
 * holds, so reusing a Builder after build alters the object already returned. mPromotionType is 0
 * until set.
 */
package com.vellalix.productnew.model;

/**
 * What the promotion detail screen opens: the promotion (event) and its type.
 */
public class PromotionDetailDatas {
    public String mEventId;
    public int mPromotionType;

    public static class Builder {
        private final PromotionDetailDatas datas = new PromotionDetailDatas();

        public Builder mEventId(String eventId) {
            datas.mEventId = eventId;
            return this;
        }

        public Builder mPromotionType(int promotionType) {
            datas.mPromotionType = promotionType;
            return this;
        }

        public PromotionDetailDatas build() {
            return datas;
        }
    }
}
