/*
 * An immutable line read back from YDatabase; the id and the source are public final, and the two
 * counts are reached only through getters.
 */
package com.mirito.ydatabase.entity;

/**
 * A line of the cart kept on the device: a sku under one source (sourceIdInfo tells a normal
 * sale from a promotion's). The quantity shown is count + extraCount: extraCount is the part
 * already handed to the shop cart, count the change made on the device since (negative when the
 * quantity went down).
 */
public class ShopCartCache {

    public final String productSkuId;
    public final String sourceIdInfo;
    /**
     * Can be negative: with 3 handed over and the shown quantity lowered to 1, count is -2.
     */
    private final int count;
    private final int extraCount;

    public ShopCartCache(String productSkuId, String sourceIdInfo, int count, int extraCount) {
        this.productSkuId = productSkuId;
        this.sourceIdInfo = sourceIdInfo;
        this.count = count;
        this.extraCount = extraCount;
    }

    public int getCount() {
        return count;
    }

    public int getExtraCount() {
        return extraCount;
    }
}
