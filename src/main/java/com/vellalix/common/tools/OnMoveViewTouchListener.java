/*
 * Tracks one gesture at a time. ACTION_DOWN records the finger's raw position and the view's
 * position. ACTION_MOVE places the view at that start plus the finger's offset, clamped to the
 * parent, and ACTION_UP or CANCEL ends the drag. The moved flag, shared across these events,
 * decides whether the view's own click handling sees the gesture.
 */
package com.vellalix.common.tools;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lets a floating view be dragged up and down inside its parent, no higher than the top margin
 * and no lower than the minimum height above the parent's bottom. A touch that does not move
 * past the touch slop stays a click. With sideSnap the view also follows the finger sideways and
 * snaps to the nearer side on release.
 */
public class OnMoveViewTouchListener implements View.OnTouchListener {

    private final int touchSlop;
    private final int topMargin;
    private final boolean sideSnap;
    private int minHeight;
    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private boolean moved;

    public OnMoveViewTouchListener(Context context, int topMargin, boolean sideSnap) {
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.topMargin = topMargin;
        this.sideSnap = sideSnap;
    }

    public OnMoveViewTouchListener(Context context, int topMargin) {
        this(context, topMargin, false);
    }

    /**
     * The least distance kept between the view's bottom and the parent's bottom.
     */
    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewGroup parent = (ViewGroup) v.getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = v.getX();
                startY = v.getY();
                moved = false;
                // DOWN is not consumed, so the view's own touch handling still sees it and can
                // click. The view must take DOWN itself, for example by being clickable, or later
                // events never reach this listener.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    return false;
                }
                moved = true;
                float maxY = parent.getHeight() - minHeight - v.getHeight();
                // Offsets are measured from the DOWN position, not the last event, so nothing
                // accumulates. With parent height 1000, minHeight 100 and view height 200, maxY is
                // 700, and a target of 750 stops at 700.
                v.setY(Math.max(topMargin, Math.min(maxY, startY + dy)));
                if (sideSnap) {
                    v.setX(Math.max(0, Math.min(parent.getWidth() - v.getWidth(), startX + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    // The view's own DOWN handling pressed it, and it never sees this consumed UP,
                    // so the pressed look is cleared here.
                    v.setPressed(false);
                }
                if (moved && sideSnap) {
                    // Compares the view's centre with the parent's middle: with width 1080, a
                    // 200-wide view at x 300 has centre 400, which is below 540, so it moves to x
                    // 0.
                    boolean left = v.getX() + v.getWidth() / 2f < parent.getWidth() / 2f;
                    v.animate().x(left ? 0 : parent.getWidth() - v.getWidth()).setDuration(200).start();
                }
                return moved;
            default:
                return moved;
        }
    }
}
