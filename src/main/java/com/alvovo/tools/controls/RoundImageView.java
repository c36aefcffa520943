/*
 * Sets the inherited corner radius once, at inflation, from 6dp converted to pixels.
 */
package com.alvovo.tools.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.vellalix.common.widgets.RoundCornerImageView;

/**
 * A picture with rounded corners of 6dp, for layouts.
 */
public class RoundImageView extends RoundCornerImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rounds to the nearest pixel: at density 2.75, 6 × 2.75 + 0.5 = 17.0, which casts to 17.
        setCRadius((int) (6 * context.getResources().getDisplayMetrics().density + 0.5f));
    }
}
