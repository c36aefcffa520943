/*
 * Wraps a platform Dialog that is set up entirely in the constructor, which calls the overridable
 * hooks in a fixed order: layout, cancel rules, size, gravity, alpha, animation, then initViews.
 * Because the hooks run inside super(context), fields that a subclass declares with initializers
 * are not yet assigned when the hooks read them. show, dissMiss and isShowing only pass through to
 * the Dialog.
 */
package com.vellalix.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog built from a layout: the subclass gives the layout, its window's size, place, alpha,
 * animation and whether back or a touch outside cancels it, and finds its views in initViews.
 * All of it happens inside the constructor, so the views exist once super(context) returns.
 */
public abstract class BaseDialog {

    protected Context context;
    protected Dialog dlg;
    protected float density;
    protected int SCREEN_WIDTH;
    protected int SCREEN_HEIGHT;

    public BaseDialog(Context context) {
        this.context = context;
        // The metrics are stored before any hook runs, so setDialogWidth and the other hooks can
        // size the dialog from SCREEN_WIDTH, SCREEN_HEIGHT and density.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        SCREEN_WIDTH = metrics.widthPixels;
        SCREEN_HEIGHT = metrics.heightPixels;

        dlg = new Dialog(context);
        // This must come before setContentView; the platform rejects feature requests once content
        // has been added.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(setContentView());
        // setCanceled is called for both settings, so the back key and a touch outside always
        // follow the same answer.
        dlg.setCancelable(setCanceled());
        dlg.setCanceledOnTouchOutside(setCanceled());
        Window window = dlg.getWindow();
        // A transparent window background lets the layout's own shape and corners show instead of
        // the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // The values are pixels or the LayoutParams constants; for example, SCREEN_WIDTH * 4 / 5
        // gives a dialog four fifths as wide as the screen.
        params.width = setDialogWidth();
        params.height = setDialogHeight();
        params.gravity = setDialogGravity();
        params.alpha = setAlpha();
        window.setAttributes(params);
        // With 0 no style is set, and the window keeps the theme's animation.
        if (getWindowAnimations() != 0) {
            window.setWindowAnimations(getWindowAnimations());
        }
        // initViews runs last, after the content and the window attributes are in place, so views
        // looked up there already exist.
        initViews(window);
    }

    /**
     * The layout resource of the dialog.
     */
    protected abstract int setContentView();

    protected void initViews(Window window) {
    }

    protected int setDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int setDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int setDialogGravity() {
        return Gravity.CENTER;
    }

    /**
     * The window's alpha, 1 for opaque.
     */
    protected float setAlpha() {
        return 1f;
    }

    protected boolean setCanceled() {
        return true;
    }

    /**
     * The window animation style, 0 for none.
     */
    protected int getWindowAnimations() {
        return 0;
    }

    public void show() {
        dlg.show();
    }

    public void dissMiss() {
        // The isShowing check makes dissMiss do nothing on a dialog that is already closed or was
        // never shown.
        if (dlg.isShowing()) {
            dlg.dismiss();
        }
    }

    public boolean isShowing() {
        return dlg.isShowing();
    }
}
