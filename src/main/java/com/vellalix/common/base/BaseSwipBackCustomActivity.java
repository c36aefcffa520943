/*
 * Watches every touch the screen dispatches with a GestureDetector built on first use. A fling
 * that counts as a swipe-back goes to getOnDragFinishListener, which subclasses may override to
 * name another listener.
 */
package com.vellalix.common.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.vellalix.common.base.draglistener.OnDragFinishListener;

/**
 * A screen that a swipe to the right, started at its left edge, closes: the screen's
 * OnDragFinishListener (getOnDragFinishListener) is told through onPageFinish; without one the
 * screen is finished.
 */
public abstract class BaseSwipBackCustomActivity extends BaseActivity {

    private GestureDetector swipeDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Built lazily on the first touch, so the detector and its listener exist once per screen
        // and are reused for every later event.
        if (swipeDetector == null) {
            swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                    // The edge is a tenth of the screen width. On a 1080-pixel screen it is 108,
                    // so the fling must start left of x 108, travel more than 324 pixels to the
                    // right, and be more horizontal than vertical.
                    float edge = getResources().getDisplayMetrics().widthPixels / 10f;
                    if (down != null && down.getX() < edge && up.getX() - down.getX() > 3 * edge
                            && Math.abs(velocityX) > Math.abs(velocityY)) {
                        OnDragFinishListener listener = getOnDragFinishListener();
                        if (listener != null) {
                            listener.onPageFinish();
                        } else {
                            finish();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        // The detector only observes: its result is ignored and the event still goes through
        // super, so the views below keep receiving touches even after a swipe-back.
        swipeDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The listener a swipe-back reports to: the screen itself when it is an OnDragFinishListener.
     */
    public OnDragFinishListener getOnDragFinishListener() {
        return this instanceof OnDragFinishListener ? (OnDragFinishListener) this : null;
    }
}
