/*
 * Bottom-aligned, full-width dialog that shows one product SKU's details: category, brand, name,
 * sale unit, spec, production date, shelf life, bar code and retail price. initViews looks up the
 * text views in the dialog window and routes the close button, the back key and cancel to
 * dissMiss. The constructor then fills the views from the SKU in bindData. show and dissMiss also
 * notify an optional OnBackAndZoomAnimListener, so the caller can play its own open and close
 * animations.
 */
package com.mirito.shopmall.product.search.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.anim.OnBackAndZoomAnimListener;
import com.vellalix.common.rsbean.ProductSkuRO;
import com.vellalix.common.widgets.BaseDialog;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;

/**
 * 商品详情对话框
 */
public class ProductDetailDialog extends BaseDialog {

    /**
     * bindData reads these right after super(context), so initViews must already have set them by
     * then; they carry no initializer, which would run after super(context) and reset them to
     * null.
     */
    private TextView categoryNameView;
    private TextView brandNameView;
    private TextView productNameView;
    private TextView saleUnitView;
    private TextView specsView;
    private TextView productionDateView;
    private TextView shelfLifeView;
    private TextView barCodeView;
    private TextView retailPriceView;
    private ImageView closeButton;

    private ProductSkuRO sku;

    /**
     * sku may be null; bindData then leaves every text view as the layout defines it.
     */
    public ProductDetailDialog(Context context, ProductSkuRO sku) {
        super(context);
        this.sku = sku;
        bindData();
    }

    @Override
    protected int setContentView() {
        return R.layout.search_dialog_product_detail;
    }

    @Override
    protected int setDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected float setAlpha() {
        return 1.0f;
    }

    /**
     * Optional and set only after construction, so it is still null while the constructor runs.
     */
    private OnBackAndZoomAnimListener animListener;

    @Override
    public void dissMiss() {
        // The caller's close animation is started after the dialog's own dismissal.
        super.dissMiss();
        if (animListener != null) {
            animListener.onCloseAnim();
        }
    }

    @Override
    public void show() {
        super.show();
        if (animListener != null) {
            // The caller's open animation is started after the dialog is shown.
            animListener.onShowAnim();
        }
    }

    @Override
    protected void initViews(Window window) {
        window.setWindowAnimations(R.style.dialog_with_animate);
        categoryNameView = window.findViewById(R.id.tv_product_category_name);
        brandNameView = window.findViewById(R.id.tv_product_brand_name);
        productNameView = window.findViewById(R.id.tv_product_name);
        saleUnitView = window.findViewById(R.id.tv_sale_unit);
        specsView = window.findViewById(R.id.tv_specs);
        productionDateView = window.findViewById(R.id.tv_production_date);
        shelfLifeView = window.findViewById(R.id.tv_shelf_life);
        barCodeView = window.findViewById(R.id.tv_bar_code);
        retailPriceView = window.findViewById(R.id.tv_retail_price);

        closeButton = window.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dissMiss();
            }
        });

        // The back key is consumed and closes through dissMiss, so the listener's close callback
        // also runs; other keys are left unhandled.
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    handled = true;
                    dissMiss();
                }
                return handled;
            }
        });
        // Any cancel also goes through dissMiss, so the close callback runs for it too.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dissMiss();
            }
        });
    }


    private void bindData() {
        if (sku != null) {
            categoryNameView.setText(StringUtil.safeText(sku.getProductCategoryName()));
            brandNameView.setText(StringUtil.safeText(sku.productBrandName));
            productNameView.setText(StringUtil.safeText(sku.productName));
            // Shows the smallest unit when the SKU is sold unpacked, else the sale unit; e.g.
            // unpackSale true with minUnit "bottle" shows "bottle".
            saleUnitView.setText(StringUtil.safeText(sku.unpackSale ? sku.minUnit : sku.saleUnit));
            specsView.setText(StringUtil.safeText(sku.specName));
            // Production date and retail price are set as the SKU returns them, without safeText.
            productionDateView.setText(sku.getProductionDateText());
            // An empty shelf life or bar code shows "--" instead of a blank.
            String shelfLife = StringUtil.isEmpty(sku.shelfLife) ? "--" : sku.shelfLife;
            shelfLifeView.setText(shelfLife);
            String barCode = StringUtil.isEmpty(sku.barCode) ? "--" : sku.barCode;
            barCodeView.setText(barCode);
            retailPriceView.setText(sku.getRetailPrice());
        }
    }

    public void setOnBackAndZoomAnimListener(OnBackAndZoomAnimListener listener) {
        animListener = listener;
    }

}
