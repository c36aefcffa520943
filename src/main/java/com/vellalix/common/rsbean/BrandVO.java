/*
 * A serializable brand id and name, with an isSelected flag that can be changed in place; the
 * constructor sets all three.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

public class BrandVO implements Serializable {
    public String brandId;
    public String brandName;
    public boolean isSelected;

    public BrandVO(String brandId, String brandName, boolean isSelected) {
        this.brandId = brandId;
        this.brandName = brandName;
        this.isSelected = isSelected;
    }
}
