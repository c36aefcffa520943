/*
 * A plain mutable holder; its fields are public, and unset ones stay 0 or null.
 */
package com.vellalix.productnew.model;

/**
 * Which recommendations to ask for: for which screen (the RecommendTarget's target), in which
 * special area, and around what (the keyword, sku or promotion the screen shows).
 */
public class RecommendListBean {
    public int target;
    public String specialAreaId;
    public String relatedId;
}
