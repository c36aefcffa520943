/*
 * Renders the price block of a product detail list with one of two holders, chosen by the SKU's
 * sale mode: the 经销商 mode gets the dealer price holder, and every other mode gets the standard
 * one. The host pushes product, SKU, login type, audit state, texts and listeners through setters,
 * and onBindViewHolder forwards them to the holder. The countdown listener receives the holder's
 * countdown view on bind and again on attach, and detaching stops that countdown, so the timer
 * runs only while the row is on screen. setProductSku must come before view creation and binding,
 * because both read its sale mode.
 */
package com.mirito.shopmall.product.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.rsbean.ProductSkuRO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemDealerProductDetailPriceViewHolder;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemProductDetailPriceViewHolder;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemProductDetailSupplierHolder;
import com.mirito.shopmall.product.search.interfaces.OnProductDetailCountDownListener;

/**
 * 商品详情的价格区域的adapter
 */
public class ProductDetailAdapter extends BaseAdapter {

    public ProductDetailAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);
    }

    /**
     * Each field here is filled only by its setter and read at bind time. Unset values reach the
     * holders as null or 0.
     */
    private ProductDetail productDetail;
    private ProductSkuRO productSku;
    private String touristText;
    private String unauditText;
    private OnPriceReportClickListener priceReportListener;
    private ItemProductDetailSupplierHolder.OnSupplierListener supplierListener;

    private OnProductDetailCountDownListener countDownListener; // 倒计时监听类

    /**
     * Passed through to the holders' login-type and audit-state setters.
     */
    private int loginType;
    private int auditState;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder viewHolder;

        // viewType is always 2, so the holder class is fixed by the stored SKU's sale mode at the
        // moment the holder is created.
        if (productSku.saleMode == ApiConstants.ProductSaleMode.经销商.model) {
            // 展示经销商商品详情
            View itemView = inflater.inflate(R.layout.search_item_dealer_product_detail_price, parent,
                    false);
            viewHolder = new ItemDealerProductDetailPriceViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.search_item_product_detail_price, parent,
                    false);
            viewHolder = new ItemProductDetailPriceViewHolder(itemView);
        }

        return viewHolder;
    }

    /**
     * Hands the countdown view to the listener again whenever the row returns to the screen. This
     * balances the stop done in onViewDetachedFromWindow.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        if (holder instanceof ItemProductDetailPriceViewHolder) {
            ItemProductDetailPriceViewHolder productDetailPriceViewHolder = (ItemProductDetailPriceViewHolder) holder;
            if (countDownListener != null) {
                countDownListener.onProductDetailCountDown(productDetailPriceViewHolder
                        .getCountDownView());
            }
        } else if (holder instanceof ItemDealerProductDetailPriceViewHolder) {
            ItemDealerProductDetailPriceViewHolder productDetailPriceViewHolder = (ItemDealerProductDetailPriceViewHolder) holder;
            if (countDownListener != null) {
                countDownListener.onProductDetailCountDown(productDetailPriceViewHolder
                        .getCountDownView());
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        //展示的商品是经销商商品
        if (productSku.saleMode == ApiConstants.ProductSaleMode.经销商.model
                && holder instanceof ItemDealerProductDetailPriceViewHolder) {
            ItemDealerProductDetailPriceViewHolder viewHolder = (ItemDealerProductDetailPriceViewHolder) holder;
            // The dealer holder gets the supplier listener and never the price-report listener.
            viewHolder.setLoginType(loginType);
            viewHolder.setUserAuditState(auditState);
            viewHolder.setOnSupplierListener(supplierListener);
            viewHolder.showPrice(productSku, productDetail);
            if (countDownListener != null) {
                countDownListener.onProductDetailCountDown(viewHolder.getCountDownView());
            }
        } else {
            // The standard holder gets all settings and the countdown hand-off before
            // bind(productSku) renders the SKU.
            ItemProductDetailPriceViewHolder viewHolder = (ItemProductDetailPriceViewHolder) holder;
            viewHolder.setOnPriceReportClickListener(priceReportListener);
            viewHolder.setProductDetail(productDetail);
            viewHolder.setLoginType(loginType);
            viewHolder.setAuditState(auditState);
            viewHolder.setTouristText(touristText);
            viewHolder.setUnauditText(unauditText);
            if (countDownListener != null) {
                countDownListener.onProductDetailCountDown(viewHolder.getCountDownView());
            }
            viewHolder.bind(productSku);
        }
    }

    /**
     * Every position reports type 2.
     */
    @Override
    public int getItemViewType(int position) {
        // 价格区域的类型
        return 2;
    }

    /**
     * getCountDownView() and its countdown view are dereferenced without a null check, so both must exist
     * once the holder has been shown.
     */
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        // 移出屏幕时停止倒计时
        if (holder instanceof ItemProductDetailPriceViewHolder) {
            ItemProductDetailPriceViewHolder viewHolder = (ItemProductDetailPriceViewHolder) holder;
            // Stops the timer as the row leaves the screen; it is handed out again on the next
            // attach or bind.
            viewHolder.getCountDownView().countdownView.stop();
        } else if (holder instanceof ItemDealerProductDetailPriceViewHolder) {
            ItemDealerProductDetailPriceViewHolder viewHolder =
                    (ItemDealerProductDetailPriceViewHolder) holder;
            viewHolder.getCountDownView().countdownView.stop();
        }
    }

    /**
     * 设置当前商品
     */
    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }

    /**
     * 设置商品信息
     */
    public void setProductSku(ProductSkuRO productSku) {
        this.productSku = productSku;
    }

    /**
     * Takes effect on the next bind. Holders already shown keep the old value until they are
     * rebound.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setAuditState(int auditState) {
        this.auditState = auditState;
    }

    /**
     * 设置游客文案
     */
    public void setTouristText(String touristText) {
        this.touristText = touristText;
    }

    public void setUnauditText(String unauditText) {
        this.unauditText = unauditText;
    }

    /**
     * 设置价格曝光按钮的监听
     */
    public void setOnPriceReportClickListener(OnPriceReportClickListener priceReportListener) {
        this.priceReportListener = priceReportListener;
    }

    /**
     * 设置供货商监听
     */
    public void setOnSupplierListener(ItemProductDetailSupplierHolder.OnSupplierListener supplierListener) {
        this.supplierListener = supplierListener;
    }

    /**
     * 设置商品信息倒计时监听
     */
    public void setCountDownListener(OnProductDetailCountDownListener listener) {
        this.countDownListener = listener;
    }

    /**
     * Set only on the standard price holder, which is passed the view of the price it reports.
     */
    public interface OnPriceReportClickListener {
        void onPriceReportClick(View priceView);
    }
}
