/*
 * A lazily made singleton for the whole process. The caller sets the skus and the current position
 * before starting ProductsScanListActivity, which reads them back.
 */
package com.lantarix.productscanner;

import com.vellalix.common.rsbean.ProductSkuVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a list of skus, and the one to start at, to ProductsScanListActivity without putting
 * them in the Intent.
 */
public class ProductsScanListDataHolder {

    private static ProductsScanListDataHolder instance;

    private List<ProductSkuVO> skuVOs = new ArrayList<>();
    /**
     * Starts at 0 and is not checked against the list size here; the screen ignores values out of
     * range.
     */
    private int currentPosition;

    public static synchronized ProductsScanListDataHolder getInstance() {
        if (instance == null) {
            instance = new ProductsScanListDataHolder();
        }
        return instance;
    }

    public List<ProductSkuVO> getSkuVOs() {
        // Returns the held list itself, not a copy.
        return skuVOs;
    }

    public void setSkuVOs(List<ProductSkuVO> skuVOs) {
        // Copies the given list, so later changes to the caller's list do not reach the screen;
        // null becomes an empty list.
        this.skuVOs = skuVOs != null ? new ArrayList<>(skuVOs) : new ArrayList<ProductSkuVO>();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
