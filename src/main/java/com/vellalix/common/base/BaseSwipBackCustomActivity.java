package com.vellalix.common.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.vellalix.common.base.draglistener.OnDragFinishListener;

/**
 * A screen that a swipe to the right, started at its left edge, closes: an OnDragFinishListener
 * screen is told through onPageFinish, any other is finished.
 */
public abstract class BaseSwipBackCustomActivity extends BaseActivity {

    private GestureDetector swipeDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeDetector == null) {
            swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                    float edge = getResources().getDisplayMetrics().widthPixels / 10f;
                    if (down != null && down.getX() < edge && up.getX() - down.getX() > 3 * edge
                            && Math.abs(velocityX) > Math.abs(velocityY)) {
                        if (BaseSwipBackCustomActivity.this instanceof OnDragFinishListener) {
                            ((OnDragFinishListener) BaseSwipBackCustomActivity.this).onPageFinish();
                        } else {
                            finish();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        swipeDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
