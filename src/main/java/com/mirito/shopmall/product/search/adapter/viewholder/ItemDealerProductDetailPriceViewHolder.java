/*
 * Binds a product SKU's price block on a detail page and picks one of three displays: a prompt
 * instead of a price, the wholesale price with last-purchase details, or the regular price with
 * its reduction and struck-through original price. The choice depends on loginType and
 * userAuditState, which are set through the setters before showPrice, and on whether product.price
 * is positive. Both price displays end in updatePromotionStyle, which switches the colour scheme
 * when a sale type or a group-buy promotion applies. showPrice then fills in the name, the spec,
 * the purchase hints and the inventory line. Taps on the contact-seller text go to the listener
 * given to setOnSupplierListener.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.rsbean.ProductSkuRO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.SpannableTools;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.view.ProductDetailCountDownView;
import com.lantarix.util.Tools;

import java.util.Map;

public class ItemDealerProductDetailPriceViewHolder extends BaseViewHolder {

    private TextView productNameText;
    private TextView priceTypeText;
    private TextView priceHeaderText;
    private TextView priceText;
    private TextView priceSuffixText;
    private TextView lastBuyPriceText;
    // 审核状态文案
    private TextView dealerApplyStateText;
    private TextView reduceText;
    private TextView originalPriceText;
    private RelativeLayout countDownLayout;
    private ProductDetailCountDownView countDownView;
    private View priceLayout;
    private View priceLineView;
    private TextView presaleDeliverDaysText;
    private TextView inventoryDescText;
    private TextView saleSpecPriceText;
    private TextView saleSpecDescText;

    /**
     * Compared in showPrice with ApiConstants.LoginType.游客 and ApiConstants.UserAuditState.启用.
     * Both stay 0 until their setters run, so set them before each showPrice call.
     */
    private int loginType;
    private int userAuditState;

    /**
     * Resolved once in the constructor and never null after it: the server setting is used first,
     * and the built-in text when the setting is missing or empty.
     */
    private String notLoginPriceDesc;
    private String auditRejectPriceDesc;

    // 联系经销商相关
    private ItemProductDetailSupplierHolder.OnSupplierListener supplierListener;

    public ItemDealerProductDetailPriceViewHolder(View view) {
        super(view);
        productNameText = (TextView) view.findViewById(R.id.tv_product_name);
        priceTypeText = (TextView) view.findViewById(R.id.tv_price_type);
        priceHeaderText = (TextView) view.findViewById(R.id.tv_price_header);
        saleSpecDescText = (TextView) view.findViewById(R.id.tv_sale_spec_desc);

        priceText = (TextView) view.findViewById(R.id.tv_price);
        priceSuffixText = (TextView) view.findViewById(R.id.tv_price_sterm);
        lastBuyPriceText = (TextView) view.findViewById(R.id.tv_last_buy_price);
        reduceText = (TextView) view.findViewById(R.id.tv_reduce);
        originalPriceText = (TextView) view.findViewById(R.id.tv_original_price);
        dealerApplyStateText = (TextView) view.findViewById(R.id.tv_dealer_apply_price_state);
        countDownLayout = (RelativeLayout) view.findViewById(R.id.layout_count_down);
        // Built on the same item view and handed out through getCountDownView. This class only
        // shows or hides countDownLayout around it.
        countDownView = new ProductDetailCountDownView(view);
        // setFlags replaces every paint flag, so anti-aliasing has to be passed again next to the
        // strike-through flag.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        priceLayout = view.findViewById(R.id.layout_price);
        priceLineView = view.findViewById(R.id.view_line_price);

        // 预计发货天数提示
        presaleDeliverDaysText = (TextView) view.findViewById(R.id.tv_presale_deliver_days);
        // 库存提示控件
        inventoryDescText = (TextView) view.findViewById(R.id.tv_inventory_desc);

        // 规格价格
        saleSpecPriceText = (TextView) view.findViewById(R.id.tvSaleSpecPriceText);

        // Server-configured prompt texts take precedence over the built-in ones. The settings map
        // may be null.
        Map<String, String> map = SPStorage.getValueSettings(mContext);
        if (map != null) {
            notLoginPriceDesc = map.get(GetSettingValuePresenter.SettingValues.未登录查看价格描述.value);
            auditRejectPriceDesc = map.get(GetSettingValuePresenter.SettingValues.审核拒绝查看价格描述.value);
        }
        if (StringUtil.isEmpty(notLoginPriceDesc)) {
            notLoginPriceDesc = "登录后可查看价格，立即登录";
        }
        if (StringUtil.isEmpty(auditRejectPriceDesc)) {
            auditRejectPriceDesc = "审核通过后可查看价格";
        }
    }


    /**
     * Order of checks matters. Both prompt branches need product.price to be 0 or less, so a guest
     * with a positive price still reaches showNormalPrice. Example: guest with price 0 gets the
     * not-login prompt; approved user with price 0 gets showDealerPrice; any user with price 12
     * gets showNormalPrice. productDetail must be non-null on the two price paths, because
     * updatePromotionStyle reads it.
     */
    public void showPrice(ProductSkuRO product, ProductDetail productDetail) {

        if (loginType == ApiConstants.LoginType.游客.loginType && product.price <= 0) {
            showPriceMessage(notLoginPriceDesc);
        } else if (userAuditState != ApiConstants.UserAuditState.启用.state && product.price <= 0) {
            showPriceMessage(auditRejectPriceDesc);
        } else {
            if (product.price <= 0) {
                showDealerPrice(product, productDetail);
            } else {
                showNormalPrice(product, productDetail);
            }
        }
        // Runs on every path, the prompt path included, so the spec price line always matches the
        // current SKU.
        String strSaleSpecPriceText = product.getSaleSpecPriceText();
        if (StringUtil.isEmpty(strSaleSpecPriceText)) {
            saleSpecPriceText.setVisibility(View.GONE);
        } else {
            saleSpecPriceText.setVisibility(View.VISIBLE);
            saleSpecPriceText.setText(strSaleSpecPriceText);
        }
        // 商品名称
        productNameText.setText(product.getProductNameAndTag(mContext, ""));
        if (!StringUtil.isEmpty(product.specDisplayName)) {
            saleSpecDescText.setText(StringUtil.nullToEmpty(product.specDisplayName));
            saleSpecDescText.setVisibility(View.VISIBLE);
        } else {
            saleSpecDescText.setVisibility(View.GONE);
        }

        // 起购量、限购及预计发货天数提示
        final String htmlSource = buildDescHtml(product);
        // Visibility is decided from the raw HTML, which is empty only when all three hints are
        // empty.
        presaleDeliverDaysText.setVisibility(StringUtil.isEmpty(htmlSource) ? View.GONE : View.VISIBLE);
        presaleDeliverDaysText.setText(Html.fromHtml(htmlSource));

        inventoryDescText.setText(StringUtil.nullToEmpty(product.inventoryShowText));
        inventoryDescText.setVisibility(StringUtil.isEmpty(product.inventoryShowText) ? View.GONE : View.VISIBLE);
    }

    /**
     * Joins the minimum-purchase, limit and delivery hints as coloured font tags. Example: hints
     * "A", empty and "C" give <font color="#E53935">A</font><font color="#999999"> | C</font>.
     */
    private String buildDescHtml(final ProductSkuRO product) {
        if (product == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        String minPurchaseNumStr = wrapColorText(false, product.getMinPurchaseNumText(), "#E53935");
        builder.append(minPurchaseNumStr);

        // The separator flag comes from the builder length, so an empty earlier hint never leaves
        // a leading " | ".
        String limitDesc = wrapColorText(builder.length() > 0, product.getLimitDesc(), "#E53935");
        builder.append(limitDesc);

        String deliverDaysStr = wrapColorText(builder.length() > 0, product.getPresaleDeliverDaysText(), "#999999");
        builder.append(deliverDaysStr);
        return builder.toString();
    }

    /**
     * Returns an empty string for empty text, so that part adds nothing and triggers no separator
     * for the next part. The text goes into the tag unchanged.
     */
    private String wrapColorText(boolean addSplit, String text, String color) {
        String result = "";
        if (!StringUtil.isEmpty(text)) {
            if (addSplit) {
                result = "<font color=\"" + color + "\"> | " + text + "</font>";
            } else {
                result = "<font color=\"" + color + "\">" + text + "</font>";
            }
        }
        return result;
    }

    /**
     * Replaces the price with a red prompt in normal weight, in the header made visible again. It
     * also clears the price parts and their content descriptions, so accessibility does not read
     * out a stale price, and hides the last purchase price.
     */
    private void showPriceMessage(String message) {
        priceHeaderText.setVisibility(View.VISIBLE);
        priceHeaderText.setTextColor(0xFFD91F2F);
        priceHeaderText.setText(message);
        priceHeaderText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        priceText.setText("");
        priceSuffixText.setText("");
        originalPriceText.setVisibility(View.GONE);
        reduceText.setVisibility(View.GONE);
        dealerApplyStateText.setVisibility(View.GONE);
        lastBuyPriceText.setVisibility(View.GONE);
        priceText.setContentDescription("");
        priceSuffixText.setContentDescription("");
    }

    /**
     * Used when product.price is 0 or less but the user may still see prices. It shows
     * productPrice under the 批价 label, then either the last purchase price with a contact-seller
     * link or a not-a-member note.
     */
    private void showDealerPrice(final ProductSkuRO item, ProductDetail productDetail) {
        priceTypeText.setTextColor(0xFF666666);
        priceTypeText.setText("批价 ");
        priceHeaderText.setVisibility(View.VISIBLE);
        priceHeaderText.setText("");
        Tools.DisplayPrice displayPrice = Tools.DisplayPrice.parse(item.productPrice, 3);
        // When the parsed price is gone, the whole line is hidden, label and header included.
        // Otherwise the integer part and the trailing part go to separate views.
        if (displayPrice.isGone()) {
            priceText.setVisibility(View.GONE);
            priceSuffixText.setVisibility(View.GONE);
            priceTypeText.setVisibility(View.GONE);
            priceHeaderText.setVisibility(View.GONE);
        } else {
            priceText.setVisibility(View.VISIBLE);
            priceSuffixText.setVisibility(View.VISIBLE);
            priceTypeText.setVisibility(View.VISIBLE);
            priceText.setText(displayPrice.priceIntStr);
            priceSuffixText.setText(displayPrice.priceLastStr);
        }

        reduceText.setVisibility(View.GONE);
        originalPriceText.setVisibility(View.GONE);
        // Shown by default. The last-purchase branch below may hide it again, depending on
        // shopInfo.showCallSellerBtn.
        dealerApplyStateText.setVisibility(View.VISIBLE);

        double lastBuyProductPrice = item.getLastBuyPrice();
        // 有上次进货价时展示进货价及联系经销商入口，否则提示不是店铺会员
        if (lastBuyProductPrice > 0) {
            // Example: lastBuyPrice 5.5 with priceunit "箱" gives Tools.formatDouble(5.5) + " 元/箱",
            // with the label in the black span style.
            String lastBuyPrice = Tools.formatDouble(lastBuyProductPrice) + " 元/" + item.priceunit;
            lastBuyPriceText.setVisibility(View.VISIBLE);
            lastBuyPriceText.setText(SpannableTools.getSpanableBlackString("上次进货价: ", lastBuyPrice, mContext));

            dealerApplyStateText.setVisibility(item.shopInfo != null && item.shopInfo.showCallSellerBtn ? View.VISIBLE : View.GONE);
            dealerApplyStateText.setText(SpannableTools.getSpanableRedString("请联系经销商重新申请进货", "联系经销商", mContext));
            dealerApplyStateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set after binding.
                    // serviceTelephones becomes null when the item has no shopInfo.
                    if (supplierListener != null) {
                        supplierListener.onPhoneClick(v,
                                item.shopInfo != null ? item.shopInfo.serviceTelephones : null);
                    }
                }
            });
        } else {
            lastBuyPriceText.setVisibility(View.GONE);
            dealerApplyStateText.setText("您不是该店铺会员");
            // Cleared so that a reused holder does not keep the previous item's contact click.
            dealerApplyStateText.setOnClickListener(null);
        }
        updatePromotionStyle(item, productDetail);
    }

    /**
     * Swaps the colour scheme. With a promotion, the price area turns red, prices turn white, the
     * reduce tag turns red and the divider and countdown show. Without one, the area is white and
     * prices are red. A sale type other than 所有类型, or any group-buy id, counts as a promotion.
     */
    private void updatePromotionStyle(final ProductSkuRO item, ProductDetail productDetail) {
        // 优惠活动
        boolean hasSalePromotion =
                (productDetail.mSaleType != ApiConstants.PromotionType.所有类型.type);
        // 拼团活动
        boolean hasGroupBuyPromotion = !StringUtil.isEmpty(item.groupBuyPromotionId);
        boolean hasAnyPromotion = hasSalePromotion || hasGroupBuyPromotion;
        countDownLayout.setVisibility(hasAnyPromotion ? View.VISIBLE : View.GONE);
        // 价格及原价文本
        int textDescRes = hasAnyPromotion ? R.color.white_v2 : R.color.red0_v2;
        // 立减文本
        int reduceTextRes = hasAnyPromotion ? R.color.red0_v2 : R.color.white_v2;
        // 规格价格
        int saleSpecTextRes = hasAnyPromotion ? R.color.white_v2 : R.color.text_gray5;
        // 价格区域背景
        int bgRes = hasAnyPromotion ? R.color.red0_v2 : R.color.white_v2;
        // Context comes from priceLayout and is used only for colour resource lookups.
        Context context = priceLayout.getContext();
        priceLineView.setVisibility(hasAnyPromotion ? View.VISIBLE : View.GONE);
        priceLayout.setBackgroundResource(bgRes);
        reduceText.setBackgroundResource(hasAnyPromotion ? R.drawable.shape_stroke_red_con_2
                : R.drawable.search_shape_stroke_red);
        setTextColorRes(context, priceHeaderText, textDescRes);
        setTextColorRes(context, priceText, textDescRes);
        setTextColorRes(context, priceSuffixText, textDescRes);
        setTextColorRes(context, reduceText, reduceTextRes);
        setTextColorRes(context, originalPriceText, textDescRes);
        setTextColorRes(context, saleSpecPriceText, saleSpecTextRes);
    }

    /**
     * Resolves a colour resource id to its int value before applying it to the view.
     */
    private void setTextColorRes(Context context, TextView textView, int colorRes) {
        int textColor = context.getResources().getColor(colorRes);
        textView.setTextColor(textColor);
    }

    /**
     * Shows productPrice together with a 立减 tag and the struck-through sellPrice. The last
     * purchase price and the dealer state are hidden here.
     */
    private void showNormalPrice(ProductSkuRO item, final ProductDetail productDetail) {
        priceTypeText.setTextColor(0xFF666666);
        priceTypeText.setText("批价 ");
        priceHeaderText.setVisibility(View.VISIBLE);
        priceHeaderText.setText("");
        Tools.DisplayPrice displayPrice = Tools.DisplayPrice.parse(item.productPrice, 3);
        if (displayPrice.isGone()) {
            priceText.setVisibility(View.GONE);
            priceSuffixText.setVisibility(View.GONE);
            priceTypeText.setVisibility(View.GONE);
            priceHeaderText.setVisibility(View.GONE);
        } else {
            priceText.setVisibility(View.VISIBLE);
            priceSuffixText.setVisibility(View.VISIBLE);
            priceTypeText.setVisibility(View.VISIBLE);
            priceText.setText(displayPrice.priceIntStr);
            priceSuffixText.setText(displayPrice.priceLastStr);
        }

        lastBuyPriceText.setVisibility(View.GONE);
        // Shown only for a positive reducePrice and a visible price. The text is still set either
        // way, so the view holds current content.
        reduceText.setVisibility((item.reducePrice > 0 && !displayPrice.isGone()) ? View.VISIBLE : View.GONE);
        String reduceStr = "立减" + Tools.formatDouble(item.reducePrice) + "元";
        reduceText.setText(reduceStr);

        double originalPrice = item.sellPrice;
        // Example: price 8 and sellPrice 10 show the currency symbol plus the formatted 10, struck
        // through. If sellPrice is 8 or less, the view is hidden.
        originalPriceText.setVisibility((originalPrice > 0 && originalPrice > item.price && !displayPrice.isGone()) ? View.VISIBLE : View.GONE);
        String priceStr = StringUtil.getCurrencySymbol() + Tools.formatDouble(originalPrice);
        originalPriceText.setText(priceStr);

        dealerApplyStateText.setVisibility(View.GONE);
        updatePromotionStyle(item, productDetail);
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setUserAuditState(int userAuditState) {
        this.userAuditState = userAuditState;
    }

    public void setOnSupplierListener(ItemProductDetailSupplierHolder.OnSupplierListener listener) {
        this.supplierListener = listener;
    }

    /**
     * Gives callers access to the countdown view built in the constructor.
     */
    public ProductDetailCountDownView getCountDownView() {
        return countDownView;
    }
}
