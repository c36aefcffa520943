/*
 * Implemented by screens that handle a swipe-back themselves instead of being finished.
 */
package com.vellalix.common.base.draglistener;

/**
 * Told when the user swipes a page away.
 */
public interface OnDragFinishListener {
    void onPageFinish();
}
