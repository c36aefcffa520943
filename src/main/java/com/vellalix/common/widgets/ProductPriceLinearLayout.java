/*
 * Fills the two text views of a price line. The header is shown only when one is given. The price
 * view shows either 已售罄 or the sku's price with everything after the whole part drawn smaller.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovo.vellalix.R;
import com.lantarix.util.Tools;
import com.vellalix.common.rsbean.ProductSkuVO;

/**
 * A product's price line: the price kind (e.g. 促销价), then the price with its whole part large,
 * or 已售罄 when the product cannot be bought.
 */
public class ProductPriceLinearLayout extends LinearLayout {

    private final TextView headerText;
    private final TextView priceText;

    public ProductPriceLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.product_price_linear_layout, this, true);
        headerText = findViewById(R.id.tv_price_header);
        priceText = findViewById(R.id.tv_price);
    }

    public void setPriceByProductVo(String priceHeader, boolean canBuy, ProductSkuVO sku) {
        headerText.setText(priceHeader);
        headerText.setVisibility(priceHeader == null || priceHeader.isEmpty() ? GONE : VISIBLE);
        // When the product cannot be bought the sku is never read, so sku may be null on this
        // path.
        if (!canBuy) {
            priceText.setText("已售罄");
            return;
        }
        sku.updatePriceData();
        Tools.DisplayPrice price = Tools.DisplayPrice.parse(sku.productPrice, 3);
        SpannableString text = new SpannableString(price.priceIntStr + price.priceLastStr);
        // Everything after the whole part is drawn at two thirds of the text size: e.g. with
        // priceIntStr "12" and priceLastStr ".50", the span covers ".50", from index 2 to 5.
        text.setSpan(new RelativeSizeSpan(0.6667f), price.priceIntStr.length(), text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceText.setText(text);
    }
}
