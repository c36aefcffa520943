/*
 * Three callbacks on one implementer; only the address tap passes data, the address currently
 * shown.
 */
package com.vellalix.productnew.interfaces;

import android.view.View;

import com.vellalix.common.rsbean.UserAddressVO;

/**
 * The product detail's address, detail and service rows hand their taps to the screen.
 */
public interface OnSwitchAddressClickListener {
    void onSwitchAddressClick(View v, UserAddressVO currentAddress);

    void showProductDetails();

    void showProductService();
}
