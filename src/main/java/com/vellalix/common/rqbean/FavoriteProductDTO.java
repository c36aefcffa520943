/*
 * The constructor sets both ids; the fields stay public, so either can still be changed
 * afterwards.
 */
package com.vellalix.common.rqbean;

/**
 * A product to follow or unfollow, with the supplier it is followed at.
 */
public class FavoriteProductDTO {
    public String productSkuId;
    public String supplierOuId;

    public FavoriteProductDTO(String productSkuId, String supplierOuId) {
        this.productSkuId = productSkuId;
        this.supplierOuId = supplierOuId;
    }
}
