/*
 * Holds one tag of a sku as the server sends it. ProductSkuVO finds tags by tagType, reads value
 * as the limit count, and shows only useable tags that have a name.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.tools.ApiConstants;

import java.io.Serializable;
import java.util.List;

/**
 * A tag of a sku (ApiConstants.ProductTagType): its name, text, value (e.g. a limit count), detail
 * lines and, for a promotion tag, the promotion.
 */
public class ProductTagItemVO implements Serializable {
    public int tagType;
    public String tagName;
    public String tagDetail;
    public String remark;
    public String value;
    public boolean useable;
    public List<TagItemDetail> tagItemDetails;
    public PromotionInfoRO ro;

    public ProductTagItemVO(String tagName, String tagDetail, boolean useable) {
        this.tagName = tagName;
        this.tagDetail = tagDetail;
        this.useable = useable;
    }

    /**
     * A tag that says the sku may be returned.
     */
    public boolean isReturnTagType() {
        // These four tag types count as return tags; any other type, including the default 0, does
        // not.
        return tagType == ApiConstants.ProductTagType.无忧退货.tagType
                || tagType == ApiConstants.ProductTagType.超过14天依然可退.tagType
                || tagType == ApiConstants.ProductTagType.可14天内退货.tagType
                || tagType == ApiConstants.ProductTagType.可30天内退货.tagType;
    }
}
