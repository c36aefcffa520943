/*
 * Shows a supplier's logo and name in the product detail list, and forwards two taps, opening the
 * supplier and calling it, to an OnSupplierListener that can be set at any time.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalix.common.rsbean.ShopVO;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.product.search.R;
import com.teldalia.webpimgloader.ImageLoader;

import java.util.List;

public class ItemProductDetailSupplierHolder extends BaseViewHolder {

    ImageView iconView;
    TextView shopNameView;
    LinearLayout lookoverLayout;
    View callPhoneView;
    private OnSupplierListener supplierListener;

    public ItemProductDetailSupplierHolder(View itemView) {
        super(itemView);

        iconView = (ImageView) itemView.findViewById(R.id.iv_supplier_icon);
        shopNameView = (TextView) itemView.findViewById(R.id.tv_shop_name);
        lookoverLayout = (LinearLayout) itemView.findViewById(R.id.layout_lookover_supplier_product);
        callPhoneView = itemView.findViewById(R.id.iv_call_phone);

    }

    public void bindShop(final ShopVO shop) {
        // With a null shop, the previous logo, name and click handlers stay in place.
        if (shop == null)
            return;
        ImageLoader.getInstance().displayImage(shop.logoImgUrl, iconView);
        shopNameView.setText(shop.shopName);

        // The listener is looked up on each click, so setOnSupplierListener may run before or
        // after bindShop. With no listener set, taps are ignored.
        lookoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (supplierListener != null)
                    supplierListener.onSupplierClick(v, shop);
            }
        });

        // The call button is hidden unless the shop enables it, but its click handler is installed
        // in both cases.
        callPhoneView.setVisibility(shop.showCallSellerBtn ? View.VISIBLE : View.GONE);
        callPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the shop's serviceTelephones list to the listener unchanged.
                if (supplierListener != null)
                    supplierListener.onPhoneClick(v, shop != null ? shop.serviceTelephones : null);
            }
        });
    }

    public void setOnSupplierListener(OnSupplierListener supplierListener) {
        this.supplierListener = supplierListener;
    }

    /**
     * Callbacks for the two taps; each receives the tapped view.
     */
    public interface OnSupplierListener {
        // 跳转供应商
        void onSupplierClick(View view, ShopVO shopVO);

        // 电话详情
        void onPhoneClick(View view, List<String> phones);

    }
}
