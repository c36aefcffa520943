/*
 * start and end alternate, and the zoomed flag ignores repeated calls. start saves the window
 * background and paints the decor black, so the edges around the shrunk page show black. end
 * scales the page back and restores the saved background only when the grow animation finishes.
 */
package com.vellalix.common.anim;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Makes a page step back while a dialog covers it: the page shrinks about its middle over a
 * black window, and comes back to full size at the end.
 */
public class BackAndZoomAnimator {

    private static final float SCALE = 0.92f;
    private static final long DURATION = 250;

    private final Activity activity;
    private final View page;
    /**
     * The vertical pivot uses this height rather than the page's own height.
     */
    private final int pageHeight;
    private Drawable windowBackground;
    private boolean zoomed;

    public BackAndZoomAnimator(Activity activity, View page, int pageHeight) {
        this.activity = activity;
        this.page = page;
        this.pageHeight = pageHeight;
    }

    public void start() {
        if (zoomed) {
            return;
        }
        zoomed = true;
        View decor = activity.getWindow().getDecorView();
        windowBackground = decor.getBackground();
        decor.setBackgroundColor(Color.BLACK);
        // At scale 0.92, a page 1080 pixels wide becomes about 994 wide, leaving about 43 black
        // pixels on each side.
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(pageHeight / 2f);
        page.animate().scaleX(SCALE).scaleY(SCALE).setDuration(DURATION).start();
    }

    public void end() {
        if (!zoomed) {
            return;
        }
        zoomed = false;
        page.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Restoring in the end action keeps the black showing until the page fills the
                // window again.
                activity.getWindow().getDecorView().setBackground(windowBackground);
            }
        }).start();
    }
}
