/*
 * Renders one product in search results: name, price, original price, sale-spec text, tags and a
 * quantity picker. Before bind, set the login type and audit state, because both choose between a
 * real price and a hint text and decide whether the picker shows. Changes in the picker go through
 * NumberChangeListener. It writes the new count back into the sku, tells the batch-add listener
 * and, when an analytics argument is set, reports an event tagged with the sku id. Price hint
 * texts come from stored settings when present, otherwise from built-in defaults.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.widgets.BatchNumberView;
import com.vellalix.common.widgets.FlowLayout;
import com.vellalix.common.widgets.NumberChooseView;
import com.vellalix.common.widgets.ProductImageLayout;
import com.vellalix.common.widgets.ProductListBonusAndCouponTagTextView;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.product.search.R;
import com.lantarix.util.Tools;
import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the other list holders here, this one extends RecyclerView.ViewHolder directly.
 */
public class ItemSearchCombineViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    private ProductImageLayout productImageLayout;      // 商品列表图片
    private TextView nameView;                          // 商品名称（带满足条件的标签）
    private TextView priceView;                         // 商品现价
    private TextView originalPriceView;                 // 商品原价
    private BatchNumberView numberView;                 // 数量选择
    private ProductListBonusAndCouponTagTextView tagTextView;   // 返利和商品券标签
    private TextView buyLimitView;                        // 商品限购
    private FlowLayout tagLayout;                       // 商品标签（明确的）
    private TextView saleSpecPriceView;
    private OnBatchAddClickListener batchAddListener;
    /**
     * When set, every quantity change sends this event, with SkuId put into its custom map.
     */
    private EvenBaseArg<Map<String, Object>> analyticsArg;
    private String unloginPriceDesc;    // 没登录显示的文案
    private String auditRejectPriceDesc;    // 审批失败的文案

    /**
     * Both default to 0 until their setters run, so set them before bind.
     */
    private int loginType;      // 登录类型
    private int auditState;     // 用户审批状态

    public ItemSearchCombineViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        productImageLayout = (ProductImageLayout) itemView.findViewById(R.id.product_picture);
        nameView = (TextView) itemView.findViewById(R.id.tv_product_name);
        priceView = (TextView) itemView.findViewById(R.id.tv_price);
        originalPriceView = (TextView) itemView.findViewById(R.id.tv_original_price);
        numberView = (BatchNumberView) itemView.findViewById(R.id.number_add);
        tagTextView = (ProductListBonusAndCouponTagTextView) itemView.findViewById(R.id.layout_accumulate);
        buyLimitView = (TextView) itemView.findViewById(R.id.buyLimit);
        tagLayout = (FlowLayout) itemView.findViewById(R.id.recycler_product_tag);
        saleSpecPriceView = (TextView) itemView.findViewById(R.id.tvSaleSpecPriceText);
        // Keeps the existing anti-alias flag and adds strike-through, so the original price is
        // drawn crossed out.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        Map<String, String> map = SPStorage.getValueSettings(context);
        if (map != null) {
            unloginPriceDesc = map.get(GetSettingValuePresenter.SettingValues.未登录查看价格描述.value);
            auditRejectPriceDesc = map.get(GetSettingValuePresenter.SettingValues.审核拒绝查看价格描述.value);
        }
        // If the setting is missing or empty, a built-in text is used, so neither hint is ever
        // empty.
        unloginPriceDesc = StringUtil.isEmpty(unloginPriceDesc) ? "登录后可查看价格，立即登录" : unloginPriceDesc;
        auditRejectPriceDesc = StringUtil.isEmpty(auditRejectPriceDesc) ? "审核通过后可查看价格" : auditRejectPriceDesc;
    }

    /**
     * A null sku leaves the row showing whatever the previous bind drew.
     */
    public void bind(ProductSkuVO skuVO) {
        if (skuVO != null) {
            // updatePriceData runs before any price field is read below.
            skuVO.updatePriceData();
            productImageLayout.setShow(skuVO);
            nameView.setText(skuVO.getProductNameAndTag(context, ""));
            nameView.setTextColor(skuVO.showAddShopCart ? 0xFF333333 : 0xFF999999);

            // A hint replaces the price only when price <= 0. Guests see the login hint. Users
            // whose audit state is not 启用 see the audit hint. Everyone else gets the formatted
            // price.
            if (loginType == ApiConstants.LoginType.游客.loginType && skuVO.price <= 0) {
                showPriceHint(unloginPriceDesc);
            } else if (auditState != ApiConstants.UserAuditState.启用.state && skuVO.price <= 0) {
                showPriceHint(auditRejectPriceDesc);
            } else {
                // Size and weight are set again here because showPriceHint switches the typeface
                // to normal on recycled rows.
                priceView.setTextSize(18);
                priceView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                Tools.DisplayPrice displayPrice = Tools.DisplayPrice.parse(skuVO.productPrice, 3);
                if (!displayPrice.isGone()) {
                    priceView.setText(buildPriceSpan(displayPrice.priceIntStr, displayPrice.priceLastStr));
                } else {
                    priceView.setText("");
                }
                if (!displayPrice.isGone()) {
                    priceView.setTextColor(skuVO.showAddShopCart ? 0xFFD91F2F : 0xFF999999);
                }
                double price = getPrice(skuVO);
                double originalPrice = getOriginalPrice(skuVO);
                // The crossed-out price shows only when it is positive and above the shown price.
                // For example, sellPrice 12 against price 10 shows it, while 10 against 10 hides
                // it. Its text is still set when hidden.
                originalPriceView.setVisibility(originalPrice > 0 && originalPrice > price && !displayPrice.isGone() ? View.VISIBLE : View.GONE);
                String labelPrice = StringUtil.getCurrencySymbol() + Tools.formatDouble(originalPrice);
                originalPriceView.setText(labelPrice);
            }

            String saleSpecPriceText = skuVO.getSaleSpecPriceText();
            if (StringUtil.isEmpty(saleSpecPriceText)) {
                saleSpecPriceView.setVisibility(View.GONE);
            } else {
                saleSpecPriceView.setVisibility(View.VISIBLE);
                saleSpecPriceView.setText(saleSpecPriceText);
            }

            // Guests never see the picker, whatever the price. Users who are not 启用 lose it only
            // when price <= 0.
            if (loginType == ApiConstants.LoginType.游客.loginType) {
                numberView.setVisibility(View.GONE);
            } else if (auditState != ApiConstants.UserAuditState.启用.state && skuVO.price <= 0) {
                numberView.setVisibility(View.GONE);
            } else {
                numberView.setVisibility(skuVO.showAddShopCart ? View.VISIBLE : View.GONE);
                if (skuVO.showAddShopCart) {
                    numberView.iv_batch_number_minus.setImageResource(skuVO.minusRes);
                    numberView.iv_batch_number_plus.setImageResource(skuVO.pulusRes);
                    // For unpacked sale the picker counts in the minimum unit, stepping by
                    // saleSpecQuantity. For example, 6 per case steps in 6s. Otherwise it steps by
                    // 1 in the sale unit.
                    numberView.setNumberUnit(skuVO.unpackSale ? skuVO.minUnit : skuVO.saleUnit);
                    int saleNum = skuVO.unpackSale ? skuVO.saleSpecQuantity : 1;
                    numberView.setBreakUpQuantity(saleNum);
                    numberView.setMinNumber(skuVO.minNumber);
                    numberView.setMaxNumber(skuVO.maxNumber);
                    numberView.setCurrentNumber(skuVO.mCurrentNumber, false);
                }

                // The change listener is attached even when the picker is hidden by
                // showAddShopCart.
                numberView.setOnNumberChangeListener(new NumberChangeListener(skuVO));
            }

            tagTextView.setTagText(skuVO.setProductTagVO(skuVO), false, null, skuVO.showAddShopCart);
            this.buyLimitView.setText(skuVO.buyLimitText);
            this.buyLimitView.setVisibility(StringUtil.isEmpty(skuVO.buyLimitText) ? View.GONE : View.VISIBLE);
            List tagItems = skuVO.getProductTagItems();
            // The tag list is passed to the flow layout even when empty, after the layout is
            // hidden.
            tagLayout.setVisibility(tagItems.isEmpty() ? View.GONE : View.VISIBLE);
            tagLayout.setFlowLayout(tagItems);
        }
    }

    /**
     * Shows the message in red, normal weight, and hides the original price. This is used for both
     * hint cases above.
     */
    private void showPriceHint(String message) {
        priceView.setTextColor(ContextCompat.getColor(context, R.color.text_red));
        priceView.setText(message);
        priceView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        originalPriceView.setVisibility(View.GONE);
    }

    // set price style by create span
    private SpannableString buildPriceSpan(String priceInt, String priceLast) {
        // For example "12" + ".50" gives "12.50". The span covers 2..5, so ".50" is drawn at
        // two-thirds size.
        String numberStr = priceInt + priceLast;
        int priceIntLength = priceInt.length();
        int priceLength = numberStr.length();

        SpannableString stylePrice = new SpannableString(numberStr);
        stylePrice.setSpan(new RelativeSizeSpan(0.6667f), priceIntLength, priceLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return stylePrice;
    }

    private static final long DAY_MILLIS = 1000L * 60 * 60 * 24;

    /**
     * For a 凑单活动 promotion, the shown price is gatherOrderPrice and the comparison price is price.
     * Otherwise they are price and sellPrice.
     */
    private double getPrice(ProductSkuVO skuVO) {
        return skuVO.discountInfo == null ? skuVO.price : skuVO.discountInfo.attendPromotionType == ApiConstants.PromotionType.凑单活动.type ? skuVO.gatherOrderPrice : skuVO.price;
    }

    private double getOriginalPrice(ProductSkuVO skuVO) {
        return skuVO.discountInfo == null ? skuVO.sellPrice : skuVO.discountInfo.attendPromotionType == ApiConstants.PromotionType.凑单活动.type ? skuVO.price : skuVO.sellPrice;
    }

    public ImageView getProductImage() {
        return productImageLayout.iv_product;
    }

    /**
     * Holds the sku it was built for. A new instance is attached on each bind, so changes go to
     * the current sku.
     */
    class NumberChangeListener implements NumberChooseView.OnNumberChangeListener {
        private ProductSkuVO sku;

        private NumberChangeListener(ProductSkuVO sku) {
            this.sku = sku;
        }

        @Override
        public void onNumberChange(int num) {
            if (sku != null) {
                // The picker reports pieces, and the sku keeps counts of sale units. For example,
                // 12 pieces with a break-up of 6 gives 2. Integer division drops any remainder, so
                // 13 also gives 2.
                sku.mCurrentNumber = num / numberView.getBreakUpQuantity();
                // mCurrentNumber is updated even when no batch-add listener is set. The analytics
                // event is sent only when one is set.
                if (batchAddListener != null) {
                    batchAddListener.onMinusOrPlusPrice(sku);
                    // 埋点
                    reportSkuClick(sku.productSkuId);
                }
            }
        }

        @Override
        public void aboveMaxCount(int maxCount) {
            // When the sku's limit is above maxCount, stock is the cap, and the toast reads
            // "库存数量为" plus the count and unit. The unit is the picker's unit unless storeUnit is
            // non-empty and different. Otherwise the purchase limit is the cap.
            if (sku.getLimitCount() > maxCount) {
                String unit = numberView.getNumberUnit();
                String message = "库存数量为" + maxCount + (StringUtil.isEmpty(sku.storeUnit) || sku.storeUnit.equals(numberView.getNumberUnit()) ? unit : sku.storeUnit);
                ToastUtils.show(context, message);
            } else {
                String message = "限购数量为" + maxCount + numberView.getNumberUnit();
                ToastUtils.show(context, message);
            }
        }

        @Override
        public void belowMinCount(int minCount) {
            // A minimum of 1 or less shows no toast.
            if (minCount > 1) {
                String message = "起购数量为" + minCount + numberView.getNumberUnit();
                ToastUtils.show(context, message);
            }
        }
    }

    /**
     * Does nothing without an analytics argument. Otherwise it creates the custom map if needed,
     * sets SkuId, and sends the event through YJPAgent.
     */
    private void reportSkuClick(String skuId) {
        if (analyticsArg != null) {
            if (analyticsArg.getCustomArg() == null) {
                analyticsArg.setCustomArg(new HashMap<String, Object>());
            }
            if (analyticsArg.getCustomArg() instanceof Map) {
                analyticsArg.getCustomArg().put("SkuId", skuId);
            }
            YJPAgent.onEvent(analyticsArg);
        }
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setAuditState(int auditState) {
        this.auditState = auditState;
    }

    public void setAnalyticsArg(EvenBaseArg<Map<String, Object>> arg) {
        analyticsArg = arg;
    }

    public void setOnBatchAddClickListener(OnBatchAddClickListener listener) {
        batchAddListener = listener;
    }
}
