/*
 * Shows a product picture with a label laid over it. Callers pass a sku or a composite product to
 * setShow, and each overload picks the label text. Both overloads end in show, which loads the
 * picture into iv_product and shows or hides the label.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovo.vellalix.R;
import com.teldalia.webpimgloader.ImageLoader;
import com.vellalix.common.rsbean.CompositeProductVO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ApiConstants;

/**
 * A product's picture in a list row, marked 已下架 or 已售罄 when it cannot be bought.
 */
public class ProductImageLayout extends FrameLayout {

    public ImageView iv_product;
    private final TextView markText;

    public ProductImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.product_image_layout, this, true);
        iv_product = findViewById(R.id.iv_product);
        markText = findViewById(R.id.tv_product_image_mark);
    }

    /**
     * The delisted check comes first, so a sku that is both delisted and out of stock reads 已下架; a
     * sku in neither state gets no label.
     */
    public void setShow(ProductSkuVO sku) {
        String mark = null;
        if (sku.productState == ApiConstants.ProductState.下架.state) {
            mark = "已下架";
        } else if (sku.stockState == ApiConstants.StockState.缺货.state) {
            mark = "已售罄";
        }
        show(sku.imgUrl, mark);
    }

    public void setShow(CompositeProductVO composite) {
        // Any stockCount of zero or below counts as sold out.
        show(composite.imgUrl, composite.stockCount > 0 ? null : "已售罄");
    }

    private void show(String imgUrl, String mark) {
        ImageLoader.getInstance().displayImage(imgUrl, iv_product);
        markText.setText(mark);
        // A null mark hides the label with GONE, so a reused row drops a label left over from an
        // earlier item.
        markText.setVisibility(mark == null ? View.GONE : View.VISIBLE);
    }
}
