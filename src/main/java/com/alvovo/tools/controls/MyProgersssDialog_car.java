/*
 * A plain dialog whose only content is an indeterminate ProgressBar on a transparent window, so
 * just the spinner shows. BaseActivity makes it lazily, shows and hides it, and dismisses it on
 * destroy.
 */
package com.alvovo.tools.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The spinning wait sign shown while a request runs; a touch outside does not close it.
 */
public class MyProgersssDialog_car extends Dialog {

    public MyProgersssDialog_car(Context context) {
        super(context);
        // A window feature must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }
}
