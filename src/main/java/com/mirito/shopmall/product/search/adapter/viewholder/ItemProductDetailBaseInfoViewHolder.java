/*
 * Fills four labelled lines for a SKU: retail price, production date, shelf life and barcode. Each
 * label keeps the view's default colour and each value is coloured through a span. The text view
 * ids are looked up by name at run time through AtlasManager.getIdResource, while moreIcon comes
 * from R.id and is public so callers can reach it. An empty shelf life or barcode shows "--".
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.vellalix.common.rsbean.ProductSkuRO;
import com.vellalix.hotfix.atlas.AtlasManager;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;

public class ItemProductDetailBaseInfoViewHolder extends BaseViewHolder {
    private TextView sellPriceText;
    private TextView productionDateText;
    private TextView shelfLifeText;
    private TextView barCodeText;
    public View moreIcon;

    public ItemProductDetailBaseInfoViewHolder(View view) {
        super(view);

        sellPriceText = (TextView) view.findViewById(AtlasManager.getIdResource(this.getClass(), "tv_sell_price"));
        productionDateText = (TextView) view.findViewById(AtlasManager.getIdResource(this.getClass(), "tv_production_date"));
        shelfLifeText = (TextView) view.findViewById(AtlasManager.getIdResource(this.getClass(), "tv_shelf_life"));
        barCodeText = (TextView) view.findViewById(AtlasManager.getIdResource(this.getClass(), "tv_barCode"));
        moreIcon = view.findViewById(R.id.iv_more);
    }

    public void showBaseInfo(ProductSkuRO productSkuRO) {
        // Retail price and production date get no "--" default; with an empty value, the line
        // shows only the label.
        sellPriceText.setText(buildLabelSpan("建议零售价：", productSkuRO.getRetailPrice()));
        productionDateText.setText(buildLabelSpan("生产日期：", productSkuRO.getProductionDateText()));
        String shelfLife = productSkuRO.shelfLife;
        if (StringUtil.isEmpty(productSkuRO.shelfLife)) {
            shelfLife = "--";
        }
        shelfLifeText.setText(buildLabelSpan("保质期：", shelfLife));
        String barCode = productSkuRO.barCode;
        if (StringUtil.isEmpty(productSkuRO.barCode)) {
            barCode = "--";
        }
        barCodeText.setText(buildLabelSpan("条形码：", barCode));
    }

    /**
     * The span covers only the value and is skipped when the value is empty. Example: "保质期：" (4
     * chars) with "--" colours positions 4 to 6. EXCLUSIVE_INCLUSIVE lets text appended at the end
     * take the same colour.
     */
    private SpannableStringBuilder buildLabelSpan(String label, String value) {
        SpannableStringBuilder builder;
        String source = label + value;
        builder = new SpannableStringBuilder(source);
        if (!StringUtil.isEmpty(value)) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                    label.length(), source.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }
}
