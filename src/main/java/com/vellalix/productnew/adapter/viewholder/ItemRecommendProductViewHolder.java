/*
 * Binds a recommendation grid cell from a ProductSkuVO. It uses the price hint and price text
 * helpers of SimpleYJPProductViewHolder, so cells and list rows show prices the same way. The list
 * sets login type, user state, presale tag and listener before setShow. The click listener is set
 * once and reads whichever sku was bound last.
 */
package com.vellalix.productnew.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.alvovo.vellalix.R;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.widgets.ProductImageLayout;

/**
 * A cell of the recommendation grid: picture, name, price and an add-to-cart button, shown only
 * to users who may buy the product. The button hands the product to the listener.
 */
public class ItemRecommendProductViewHolder extends BaseViewHolder {

    private ProductImageLayout productPicture;
    private TextView productName;
    private TextView price;
    private TextView addShopCart;

    /**
     * These stay 0 until setLoginTypeAndUserState is called; unlike the list rows, they are not
     * read from storage.
     */
    private int loginType;
    private int userState;
    private String presaleTag;
    private ProductSkuVO sku;
    private OnAddShopCartClickListener addShopCartClickListener;

    public ItemRecommendProductViewHolder(View itemView) {
        super(itemView);
        productPicture = (ProductImageLayout) itemView.findViewById(R.id.product_picture);
        productName = (TextView) itemView.findViewById(R.id.tv_product_name);
        price = (TextView) itemView.findViewById(R.id.tv_price);
        addShopCart = (TextView) itemView.findViewById(R.id.tv_add_shop_cart);
        addShopCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the first setShow, or with no listener set, is ignored.
                if (addShopCartClickListener != null && sku != null) {
                    addShopCartClickListener.onAddShopCartClick(v, sku);
                }
            }
        });
    }

    public void setLoginTypeAndUserState(int loginType, int userState) {
        this.loginType = loginType;
        this.userState = userState;
    }

    public void setPresaleTag(String presaleTag) {
        this.presaleTag = presaleTag;
    }

    public void setOnAddShopCartClickListener(OnAddShopCartClickListener listener) {
        this.addShopCartClickListener = listener;
    }

    public void setShow(ProductSkuVO sku) {
        this.sku = sku;
        productPicture.setShow(sku);
        productName.setText(sku.getProductNameAndTag(mContext, presaleTag));
        String hint = SimpleYJPProductViewHolder.getPriceHint(mContext, loginType, userState, sku);
        // The hint replaces the price for guests and unapproved users when the price is 0 or less;
        // otherwise the price and its unit are shown.
        price.setText(hint != null ? hint : SimpleYJPProductViewHolder.getPriceText(sku.price, sku.priceunit));

        // Guests never get the button; logged-in users who are not approved get it only for a
        // positive price, and showAddShopCart must also be true.
        boolean canBuy = loginType != ApiConstants.LoginType.游客.loginType
                && (userState == ApiConstants.UserAuditState.启用.state || sku.price > 0);
        addShopCart.setVisibility(canBuy && sku.showAddShopCart ? View.VISIBLE : View.GONE);
    }

    public interface OnAddShopCartClickListener {
        void onAddShopCartClick(View v, ProductSkuVO sku);
    }
}
