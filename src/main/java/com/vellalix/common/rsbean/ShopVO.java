/*
 * Holds a dealer's shop header as the server sends it.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.tools.ApiConstants;

import java.io.Serializable;
import java.util.List;

/**
 * A dealer's shop.
 */
public class ShopVO implements Serializable {
    public String shopId;
    public String shopName;
    public String logoImgUrl;
    public boolean showCallSellerBtn;
    public List<String> serviceTelephones;
    public boolean openDealerShop;
    /** ApiConstants.AuditState; a shop the server gives no state is taken as enabled. */
    public Integer state;

    public boolean isEnable() {
        // state is boxed so an absent value stays null. Null, or a value equal to the 启用 code,
        // counts as enabled.
        return state == null || state == ApiConstants.AuditState.启用.state;
    }
}
