/*
 * Serializable package data together with a local cart count. The getters replace missing values
 * with defaults: no limit, an empty tag list or an empty level name.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A combination promotion: a package of products sold together at one price. Dates are
 * "yyyy-MM-dd HH:mm:ss"; mCurrentNumber is the count in the local cart.
 */
public class CompositeProductVO implements Serializable {
    public String activityId;
    public String name;
    public String imgUrl;
    public double packagePrice;
    public double regularPrice;
    public String priceUnit;
    public int stockCount;
    public int minDeliverCount;
    /** The most one may buy; 0 or less means no limit. */
    public int limitCount;
    public String beginDate;
    public String endDate;
    public boolean showCountdownTime;
    public boolean enjoyUserLevelDiscount;
    public String userLevelName;
    public List<String> productTags;
    public int mCurrentNumber;

    /**
     * The most that may be bought; Integer.MAX_VALUE means no limit.
     */
    public int getLimitCount() {
        // Example: a limitCount of 0 or -1 gives Integer.MAX_VALUE, and a limitCount of 5 gives 5.
        return limitCount > 0 ? limitCount : Integer.MAX_VALUE;
    }

    /**
     * The tag names, never null.
     */
    public List<String> getProductTags() {
        // A null list gives a fresh empty list on each call, so items added to it are not stored.
        return productTags == null ? new ArrayList<String>() : productTags;
    }

    /**
     * The package the tag views show.
     */
    public CompositeProductVO setProductTagVO(CompositeProductVO composite) {
        return composite;
    }

    public String getUserLevelName() {
        return userLevelName == null ? "" : userLevelName;
    }

    /**
     * The key of the package's line in the local cart, beside its activity id.
     */
    public String getLocalSourceIdInfo() {
        // Wraps this package in a new ProductSkuVO on each call and returns that object's key, so
        // the key follows ProductSkuVO's own rule.
        return new ProductSkuVO(this).getLocalSourceIdInfo();
    }
}
