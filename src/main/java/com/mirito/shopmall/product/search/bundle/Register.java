/*
 * Registers a bundle with the router base class, logging its name, and names SearchService as the
 * service class initService returns.
 */
package com.mirito.shopmall.product.search.bundle;

import android.util.Log;

import com.zenderix.router.CmptRegisterBase;
import com.mirito.shopmall.product.search.SearchService;

public class Register extends CmptRegisterBase {

    public Register(String bundleName) {
        super(bundleName);
        Log.e("atlas", "Register bundleName : " + bundleName);
    }

    @Override
    public Class initService() {
        return SearchService.class;
    }
}
