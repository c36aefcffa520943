/*
 * Two callbacks with no arguments, one for opening and one for closing.
 */
package com.vellalix.common.anim;

/**
 * Hears when a dialog over a page opens and closes, so the page can step back behind it and
 * come forward again.
 */
public interface OnBackAndZoomAnimListener {
    void onShowAnim();

    void onCloseAnim();
}
