/*
 * Registration runs in the base constructor, so initService is called before the subclass's own
 * fields are set and must not read them.
 */
package com.zenderix.router;

/**
 * A bundle registers its route service with the router when it is created.
 */
public abstract class CmptRegisterBase {

    protected final String bundleName;

    public CmptRegisterBase(String bundleName) {
        this.bundleName = bundleName;
        ZenderixRouter.register(initService());
    }

    public abstract Class initService();
}
