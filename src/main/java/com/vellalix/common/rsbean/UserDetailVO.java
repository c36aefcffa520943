/*
 * Holds the signed-in user's fields. Only the rejection-reason getter turns null into an empty
 * string; the city getters return null as stored.
 */
package com.vellalix.common.rsbean;

/**
 * The signed-in user, as the app's sign-in stores it.
 */
public class UserDetailVO {
    public String userId;
    public String userName;
    public String cityId;
    public String city;
    /** The category system of the user's shop, sent with every request. */
    public Integer categoryClass;
    /** Why the account review was rejected, when it was. */
    public String auditRejectionReason;

    public String getCityId() {
        return cityId;
    }

    public String getCity() {
        return city;
    }

    public String getAuditRejectionReason() {
        return auditRejectionReason == null ? "" : auditRejectionReason;
    }
}
