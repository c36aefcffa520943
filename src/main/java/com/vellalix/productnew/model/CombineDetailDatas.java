/*
 * Built with its Builder, which fills the single public field; build returns the same instance
 * each time, so later Builder calls change objects already handed out.
 */
package com.vellalix.productnew.model;

/**
 * What the combination detail screen opens: the combination promotion.
 */
public class CombineDetailDatas {
    public String mPromotionId;

    public static class Builder {
        private final CombineDetailDatas datas = new CombineDetailDatas();

        public Builder mPromotionId(String promotionId) {
            datas.mPromotionId = promotionId;
            return this;
        }

        public CombineDetailDatas build() {
            return datas;
        }
    }
}
