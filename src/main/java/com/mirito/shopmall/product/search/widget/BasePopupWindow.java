/*
 * Passes all four arguments to the matching PopupWindow constructor and adds nothing else.
 */
package com.mirito.shopmall.product.search.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The popup the screen views open their panels in.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
