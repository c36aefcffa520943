/*
 * Drives the bottom ordering bar of a product detail screen, finding every widget by id in the
 * hosting Activity. The context passed in must therefore be an Activity whose layout contains
 * those ids. bind checks conditions in a fixed order and stops at the first match. A gift hides
 * the bar. Visitor, unaudited-without-price, product off shelf, promotion off shelf, promotion
 * ended, flash-sale not started and member level too low each show a single buy button with a
 * message. Otherwise the bar shows an arrival-notice button, a price-application button, or a
 * quantity picker with join and buy buttons. setListeners routes clicks and quantity changes to
 * the caller, and the internal callbacks read the sku saved by bind.
 */
package com.mirito.shopmall.product.search.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.rsbean.ProductSkuRO;
import com.vellalix.common.rsbean.ProductTagItemVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.widgets.BatchNumberView;
import com.vellalix.common.widgets.NumberChooseView;
import com.vellalix.common.widgets.ProductNotifyButtonView;
import com.vellalix.common.widgets.TimeCountDownTextView;
import com.vellalix.productnew.adapter.placeholder.PlaceholderUtils;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.product.search.R;

/**
 * 商品详情页底部下单View
 */
public class ProductDetailBottomView {
    /**
     * Saved by bind and read by the quantity-limit and arrival-notice callbacks, so those must not
     * fire before the first bind.
     */
    private ProductSkuRO sku;

    private View bottomLayout;
    private View optionLayout;

    private View sameBrandCategoryLine;
    private LinearLayout sameBrandCategoryLayout;
    private TextView sameBrandButton;
    private TextView sameCategoryButton;

    public BatchNumberView numberView;
    private TextView joinCarButton;
    private TextView buyButton;
    private ProductNotifyButtonView notifyButton;
    private TextView applyButton;

    private PlaceholderUtils placeholderUtils;
    private Context context;

    private String visitorDefaultText;
    private String visitorPriceText;
    private String unauditedText;
    private AddOrUpdateShopCarNumberListener shopCarNumberListener;

    /**
     * The context is cast to Activity, so any other Context type fails with ClassCastException
     * here.
     */
    public ProductDetailBottomView(Context context) {
        this.context = context;
        Activity activity = (Activity) context;
        this.placeholderUtils = new PlaceholderUtils();
        this.bottomLayout = activity.findViewById(R.id.layout_bottom);
        this.optionLayout = activity.findViewById(R.id.ll_bottom_option);
        this.sameBrandCategoryLine = activity.findViewById(R.id.line_view_same_brand_or_category_products);
        this.sameBrandCategoryLayout = (LinearLayout) activity.findViewById(R.id.layout_view_same_brand_or_category_products);
        // The same-brand and same-category row is made visible as soon as the view is created.
        this.sameBrandCategoryLine.setVisibility(View.VISIBLE);
        this.sameBrandCategoryLayout.setVisibility(View.VISIBLE);
        this.sameBrandButton = (TextView) activity.findViewById(R.id.btn_view_same_brand_products);
        this.sameCategoryButton = (TextView) activity.findViewById(R.id.btn_view_same_category_products);
        this.numberView = (BatchNumberView) activity.findViewById(R.id.number_add);
        this.joinCarButton = (TextView) activity.findViewById(R.id.tv_join_shopcar);
        this.buyButton = (TextView) activity.findViewById(R.id.tv_buy);
        this.notifyButton = (ProductNotifyButtonView) activity.findViewById(R.id.btn_product_notify);
        this.applyButton = (TextView) activity.findViewById(R.id.btn_apply);
    }

    /**
     * When the options are shown, the two buttons and the bottom layout are handed to
     * placeholderUtils.show. bind later removes those placeholders through removeAllPlaceholders.
     */
    public void updateOptionVisibility(boolean hideOption) {
        if (hideOption) {
            this.optionLayout.setVisibility(View.GONE);
        } else {
            this.optionLayout.setVisibility(View.VISIBLE);
            this.placeholderUtils.show(this.sameBrandButton, this.sameCategoryButton, this.bottomLayout);
        }
    }

    /**
     * Four buttons share one click listener, so the caller tells them apart by the clicked view.
     * The notify button and the number view use this class's own listeners instead.
     */
    public void setListeners(View.OnClickListener clickListener, AddOrUpdateShopCarNumberListener shopCarNumberListener) {
        this.shopCarNumberListener = shopCarNumberListener;

        this.sameBrandButton.setOnClickListener(clickListener);
        this.sameCategoryButton.setOnClickListener(clickListener);
        this.joinCarButton.setOnClickListener(clickListener);
        this.buyButton.setOnClickListener(clickListener);
        this.notifyButton.setStateChangeListener(notifyStateListener);
        this.applyButton.setOnClickListener(clickListener);
        this.numberView.setOnNumberChangeListener(numberChangeListener);
    }

    public void bind(ProductSkuRO sku, ProductDetail productDetail, int loginType, int userState) {
        //释放占位
        this.sku = sku;
        // Any placeholders are removed before the real state is shown.
        this.placeholderUtils.removeAllPlaceholders();
        if (productDetail.isGift()) {
            optionLayout.setVisibility(View.GONE);
        } else {
            optionLayout.setVisibility(View.VISIBLE);
            sameBrandCategoryLayout.setVisibility(View.VISIBLE);
            // Every action widget is hidden first, so each branch below only needs to turn on what
            // it uses.
            numberView.setVisibility(View.GONE);
            joinCarButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            notifyButton.setVisibility(View.GONE);
            applyButton.setVisibility(View.GONE);
            // 游客
            if (loginType == ApiConstants.LoginType.游客.loginType) {
                // A visitor's button is always enabled, and only its text depends on price. If
                // setVisitorPriceText or setVisitorDefaultText was never called, the null text
                // falls back to "马上进货".
                boolean hasPrice = sku.price > 0;
                boolean enableBuy = true;
                String buyText = hasPrice ? visitorPriceText : visitorDefaultText;
                updateBuyButton(true, enableBuy, buyText);
                return;
            }
            // 登录用户审核状态是未启用并且价格小于等于0
            if (userState != ApiConstants.UserAuditState.启用.state && sku.price <= 0.0) {
                // This check comes before the shelf checks, so an unaudited user with no price
                // sees this message even for an off-shelf product. An unset unauditedText falls
                // back to "已抢光" because the button is disabled.
                boolean enableBuy = false;
                updateBuyButton(true, enableBuy, unauditedText);
                return;
            }
            // Visitor and audit checks come first, so a visitor on an off-shelf product still gets
            // the visitor text.
            if (sku.productState == ApiConstants.ProductState.下架.state) {
                // 商品下架
                boolean enableBuy = false;
                updateBuyButton(true, enableBuy, "产品已下架");
                return;
            }
            // The promotion-state checks apply only when mSaleType is not 所有类型, so ordinary
            // products skip them.
            if (productDetail.mSaleType != ApiConstants.PromotionType.所有类型.type && productDetail.mSaleState == ApiConstants.PublishState.已下架.type) {
                // 活动下架
                boolean enableBuy = false;
                updateBuyButton(true, enableBuy, "活动已下架");
                return;
            }
            if (productDetail.mSaleType != ApiConstants.PromotionType.所有类型.type && productDetail.mSaleTimeState == TimeCountDownTextView.ActiveTimeState.已结束.state) {
                // 已经结束
                boolean enableBuy = false;
                updateBuyButton(true, enableBuy, "活动已结束");
                return;
            }
            // Only 限时惠 promotions are blocked before their start time; other promotion types are
            // not checked for it.
            if (productDetail.mSaleType == ApiConstants.PromotionType.限时惠.type && productDetail.mSaleTimeState == TimeCountDownTextView.ActiveTimeState.未开始.state) {
                //限时惠活动未开始
                boolean enableBuy = false;
                updateBuyButton(true, enableBuy, "活动未开始");
                return;
            }
            // For 限时惠, enjoyUserLevelDiscount must be true; otherwise the member-level message
            // replaces the purchase controls.
            if (productDetail.mSaleType == ApiConstants.PromotionType.限时惠.type && !productDetail.enjoyUserLevelDiscount) {
                //限时惠活动会员等级不够，不能购买
                boolean enableBuy = false;
                updateBuyButton(true, enableBuy, "您的会员等级不够，暂时不能购买");
                return;
            }

            boolean hasKucun = sku.hasKucun();
            // The notify button needs every one of these: no gather-order price, notices allowed,
            // no stock, sale mode not 经销商, and detail type not 临期. In this branch the buy and join
            // buttons stay hidden.
            if (sku.gatherOrderPrice <= 0.0 && productDetail.canAlreadyArrivalNotice() && !hasKucun &&
                    sku.saleMode != ApiConstants.ProductSaleMode.经销商.model &&
                    productDetail.mDetailType != ProductDetail.DetailType.临期.type) {
                notifyButton.setVisibility(View.VISIBLE);
                notifyButton.setSkuId(sku.productSkuId);
                notifyButton.setNotify(sku.alreadyArrivalNotice);
            } else {
                if (sku.canApplyPrice(hasKucun)) {
                    // 申请价格可见
                    boolean enableButton = sku.productState != ApiConstants.ProductState.价格申请待审核.state;
                    updateApplyButton(enableButton);
                    applyButton.setVisibility(View.VISIBLE);
                } else {
                    // 购买框可见
                    if (hasKucun) {
                        // Pre-sale stock uses the second set of minus and plus icons.
                        boolean displayPreSale = sku.stockState == ApiConstants.StockState.预售.state;
                        int minusResId = displayPreSale ? R.drawable.ic_product_list_minus_2 : R.drawable.ic_product_list_minus_1;
                        int plusResId = displayPreSale ? R.drawable.ic_product_list_plus_2 : R.drawable.ic_product_list_plus_1;
                        numberView.iv_batch_number_minus.setImageResource(minusResId);
                        numberView.iv_batch_number_plus.setImageResource(plusResId);
                        numberView.setNumberUnit(sku.unpackSale ? sku.minUnit : sku.saleUnit);
                        // For unpack sales the picker counts in minimum units, one pack being
                        // saleSpecQuantity units. A zero or negative spec quantity is forced to 1,
                        // which also keeps the division further down from dividing by zero.
                        int breakUpQuantity = sku.unpackSale ? sku.saleSpecQuantity : 1;
                        breakUpQuantity = breakUpQuantity <= 0 ? 1 : breakUpQuantity;
                        numberView.setBreakUpQuantity(breakUpQuantity);
                        // A minimum purchase of zero or less becomes 1.
                        int minPurchaseNum = sku.minPurchaseNum > 0 ? sku.minPurchaseNum : 1;
                        int maxPurchaseNum = sku.getLimitCount();
                        // The maximum is the purchase limit, capped at 10000 for 合作 sale mode and
                        // at the sellable stock otherwise. For example, a limit of 50 with 30 in
                        // stock gives 30.
                        if (sku.saleMode == ApiConstants.ProductSaleMode.合作.model) {
                            maxPurchaseNum = 10000 <= maxPurchaseNum ? 10000 : maxPurchaseNum;
                        } else {
                            maxPurchaseNum = sku.canSellStoreCount <= maxPurchaseNum ? sku.canSellStoreCount : maxPurchaseNum;
                        }
                        numberView.setVisibility(View.VISIBLE);
                        numberView.setMinNumber(minPurchaseNum);
                        numberView.setMaxNumber(maxPurchaseNum);
                        // The stored quantity is set, read back from the picker, then divided by
                        // breakUpQuantity with integer division. For example, 24 units with 12 per
                        // pack show as 2, and 25 also shows as 2.
                        numberView.setCurrentNumber(sku.mCurrentNumber);
                        int currentNumber = numberView.getCurrentNumber();
                        int numInOrder = currentNumber / breakUpQuantity;
                        numberView.setCurrentNumber(numInOrder);
                    } else {
                        numberView.setVisibility(View.GONE);
                    }
                    // Join-cart appears only when there is stock.
                    int joinCarVisibility = hasKucun ? View.VISIBLE : View.GONE;
                    joinCarButton.setVisibility(joinCarVisibility);
                    // The buy button shows when there is no gather-order price or no stock, and is
                    // enabled only with stock. The null text then becomes "马上进货" or "已抢光".
                    boolean showBuyButton = sku.gatherOrderPrice <= 0.0 || !hasKucun;
                    updateBuyButton(showBuyButton, hasKucun, null);
                }
            }
        }
    }

    /**
     * A single flag sets both the picker's visibility and the buy button's enabled state. The
     * color resource id is applied as the button's background resource.
     */
    public void updateTimeHuiButton(boolean visible, String text, @ColorRes int backgroundResource) {
        numberView.setVisibility(visible ? View.VISIBLE : View.GONE);
        buyButton.setEnabled(visible);
        buyButton.setText(text);
        buyButton.setBackgroundResource(backgroundResource);
    }
    /**
     * Resolves a color resource against this view's context.
     */
    private int getColor(@ColorRes int color) {
        return ContextCompat.getColor(context, color);
    }

    private void updateApplyButton(boolean enabled) {
        applyButton.setEnabled(enabled);
        applyButton.setText(enabled ? "申请进货" : "申请中");
        applyButton.setBackgroundColor(getColor(enabled ? R.color.red2_v2 : R.color.gray2_v2));
    }

    /**
     * A null or empty text falls back to "马上进货" when enabled and "已抢光" when disabled. The
     * background color follows the same enabled flag.
     */
    private void updateBuyButton(boolean visible, boolean enabled, String text) {
        buyButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        buyButton.setEnabled(enabled);
        if (StringUtil.isEmpty(text)) {
            text = enabled ? "马上进货" : "已抢光";
        }
        buyButton.setText(text);
        buyButton.setBackgroundColor(getColor(enabled ? R.color.red2_v2 : R.color.gray2_v2));
    }

    /**
     * Every quantity change is forwarded, with no payload, to the listener set in setListeners.
     * Going below the minimum is ignored.
     */
    private NumberChooseView.OnNumberChangeListener numberChangeListener = new NumberChooseView.OnNumberChangeListener() {
        @Override
        public void onNumberChange(int number) {
            if (shopCarNumberListener != null) {
                shopCarNumberListener.onShopCarNumberChanged();
            }
        }

        @Override
        public void belowMinCount(int minNumber) {
        }

        @Override
        public void aboveMaxCount(int maxNumber) {
            // If the parsed limit tag exceeds the cap, the cap came from stock, so the hint
            // reports stock. If the cap is zero or less and a tag exists, the tag's own detail is
            // shown. Otherwise the hint reports the purchase limit.
            ProductTagItemVO limitTag = sku.getLimitTag();
            if (sku.parseLimitTag(limitTag, true) > maxNumber) {
                String unitStr = numberView.getNumberUnit();
                // The stock hint uses storeUnit unless it is empty or equal to the picker's unit,
                // in which case the picker's unit is used.
                String unitPara = StringUtil.isEmpty(sku.storeUnit) || sku.storeUnit.equals(numberView.getNumberUnit()) ? unitStr : sku.storeUnit;
                String hint = "库存数量为" + maxNumber + unitPara;
                ToastUtils.show(context, hint);
            } else {
                if (maxNumber <= 0 && limitTag != null) {
                    String hint = limitTag.tagDetail;
                    ToastUtils.show(context, hint);
                } else {
                    String hint = "限购数量为" + maxNumber + numberView.getNumberUnit();
                    ToastUtils.show(context, hint);
                }
            }
        }
    };

    private ProductNotifyButtonView.StateChangeListener notifyStateListener = new ProductNotifyButtonView.StateChangeListener() {
        @Override
        public boolean showIcon() {
            return false;
        }

        @Override
        public int iconRes() {
            return 0;
        }

        @Override
        public String getText() {
            // The label follows the sku flag, which onNotify keeps in step with the button's
            // state.
            return sku.alreadyArrivalNotice ? "已订阅到货通知" : "到货通知";
        }

        @Override
        public void onNotify(boolean notify) {
            // Writes the new subscription state into the bound sku, so a later bind shows the same
            // state.
            sku.alreadyArrivalNotice = notify;
        }
    };

    /**
     * bind reads this text for visitors, so it must be set before bind to take effect.
     */
    public void setVisitorDefaultText(String visitorDefaultText) {
        this.visitorDefaultText = visitorDefaultText;
    }

    public void setVisitorPriceText(String visitorPriceText) {
        this.visitorPriceText = visitorPriceText;
    }

    /**
     * bind shows this text for unaudited users whose SKU has no price.
     */
    public void setUnauditedText(String unauditedText) {
        this.unauditedText = unauditedText;
    }

    /**
     * Called with no arguments on every quantity change in the picker.
     */
    public interface AddOrUpdateShopCarNumberListener {
        void onShopCarNumberChanged();
    }

    public interface TimeHuiBtnRefreshListener {
        void refresh(boolean visible, String text, @ColorRes int color);
    }
}
