/*
 * Joins a delivery address's parts into display text, one string for the region and one for the
 * full address.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * A delivery address of the user.
 */
public class UserAddressVO implements Serializable {
    public String addressId;
    public String province;
    public String city;
    public String county;
    public String street;
    public String detailAddress;

    /**
     * Province, city, county and street, e.g. "湖北省武汉市洪山区珞南街道".
     */
    public String getCityAddress() {
        // Parts are joined with no separator, and null parts become empty. E.g. a null city gives
        // the province followed directly by the county.
        return text(province) + text(city) + text(county) + text(street);
    }

    /**
     * The whole address goods are delivered to.
     */
    public String getProductAddress() {
        // The detail address comes last, straight after the street with no separator.
        return getCityAddress() + text(detailAddress);
    }

    private static String text(String part) {
        return part == null ? "" : part;
    }
}
