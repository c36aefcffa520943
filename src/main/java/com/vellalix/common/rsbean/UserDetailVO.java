package com.vellalix.common.rsbean;

/**
 * The signed-in user, as the app's sign-in stores it.
 */
public class UserDetailVO {
    public String userId;
    public String userName;
    public String cityId;
    public String city;

    public String getCityId() {
        return cityId;
    }

    public String getCity() {
        return city;
    }
}
