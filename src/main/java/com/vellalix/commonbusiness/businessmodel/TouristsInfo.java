/*
 * A plain holder with one public field, the id of the browsed city.
 */
package com.vellalix.commonbusiness.businessmodel;

/**
 * A guest who has not signed in, and the city they browse.
 */
public class TouristsInfo {
    public String cityId;
}
