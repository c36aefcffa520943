/*
 * Sets up a back-to-top image view once, in its constructor.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.alvovo.vellalix.R;

/**
 * The floating back-to-top button; it shows a round sign with its word unless its layout gives a
 * picture.
 */
public class ToTopImageView extends AppCompatImageView {

    public ToTopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The superclass constructor has already applied the layout's own image, so the default
        // drawable is set only when the layout gave none.
        if (getDrawable() == null) {
            setImageResource(R.drawable.to_top_image_view);
        }
        setContentDescription("回到顶部");
    }
}
