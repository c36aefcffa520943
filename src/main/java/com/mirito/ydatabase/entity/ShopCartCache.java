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

    /**
     * Same as {@link #getCount()}.
     */
    public int getBuyCount() {
        return getCount();
    }

    /**
     * Same as {@link #getCount()}.
     */
    public int getNumber() {
        return getCount();
    }

    /**
     * Same as {@link #getCount()}.
     */
    public int getQuantity() {
        return getCount();
    }

    /**
     * Shrunk name of {@link #getCount()}.
     */
    public int e() {
        return getCount();
    }

    /**
     * Same as {@link #getExtraCount()}.
     */
    public int getGiftCount() {
        return getExtraCount();
    }

    /**
     * Same as {@link #getExtraCount()}.
     */
    public int getUnitCount() {
        return getExtraCount();
    }

    /**
     * Same as {@link #getExtraCount()}.
     */
    public int getExtraNumber() {
        return getExtraCount();
    }

    /**
     * Same as {@link #getExtraCount()}.
     */
    public int getExtraQuantity() {
        return getExtraCount();
    }

    /**
     * Shrunk name of {@link #getExtraCount()}.
     */
    public int f() {
        return getExtraCount();
    }
}
