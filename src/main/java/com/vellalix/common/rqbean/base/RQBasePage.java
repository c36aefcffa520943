/*
 * Adds paging and an address id to RQBase. The address is read at construction and again each time
 * refreshAddressId is called.
 */
package com.vellalix.common.rqbean.base;

import android.content.Context;

import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.tools.SPStorage;

/**
 * A request for one page of a list (pages start at 1), for the user's current delivery address.
 */
public class RQBasePage extends RQBase {
    public int pageSize;
    public int currentPage;
    public String addressId;

    public RQBasePage(Context context, int pageSize, int currentPage) {
        super(context);
        this.pageSize = pageSize;
        this.currentPage = currentPage;
        refreshAddressId(context);
    }

    /**
     * Takes the delivery address the user has chosen now, so that a changed address is asked for.
     */
    public void refreshAddressId(Context context) {
        // With no stored address the id is set to null, clearing any earlier one, so a reused
        // request never keeps an old address.
        UserAddressVO address = SPStorage.getUserAppDefaultAddress(context);
        addressId = address == null ? null : address.addressId;
    }
}
