/*
 * Holds the divider, header text and countdown widget found inside a given group view, so callers
 * can change them directly. The lookups happen once, in the constructor.
 */
package com.mirito.shopmall.product.search.view;

import android.view.View;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.alvovo.vellalix.R;

public class ProductDetailCountDownView {
    public View lineView;
    public TextView headerText;
    public CountdownView countdownView;

    public ProductDetailCountDownView(View groupView) {
        this.lineView = groupView.findViewById(R.id.view_line);
        this.headerText = (TextView) groupView.findViewById(R.id.tv_countdown_header);
        this.countdownView = (CountdownView) groupView.findViewById(R.id.countdownView);
    }
}
