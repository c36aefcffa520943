/*
 * Binds one product SKU into the price block of a product detail list: the name, the spec text, a
 * bonus, coupon and stock line, the report button, the limit and presale tags, and a price area
 * whose content and colors follow login, audit and promotion state. The adapter must call
 * setProductDetail before bind, because bind and bindPrice read productDetail.mSaleType directly;
 * bind also reads the login, audit and tip-text values from their setters. bind drives everything
 * else. It builds two HTML strings with buildDisplayText and buildTagsText, then either shows a
 * text tip through showPriceTip or a real price through bindPrice, and finally repaints the
 * colors. The countdown view is created here, is handed out only through getCountDownView, and is
 * never started by this class.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.rsbean.ProductSkuRO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.Util_V2;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;
import com.vellalix.productnew.adapter.placeholder.PlaceholderUtils;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.ProductDetailAdapter;
import com.mirito.shopmall.product.search.view.ProductDetailCountDownView;
import com.lantarix.util.Tools;

public class ItemProductDetailPriceViewHolder extends BaseViewHolder {

    private TextView productNameView;
    private TextView reportView;
    private RelativeLayout countDownLayout;
    private ProductDetailCountDownView countDownView;
    private TextView specDescView;
    private TextView priceTypeView;
    private View priceLineView;
    private View priceLayout;
    private TextView bonusView;

    private TextView priceHeaderView;
    private TextView priceView;
    private TextView priceSuffixView;
    private TextView reduceView;
    private TextView originalPriceView;
    private TextView presaleDaysView;
    private TextView saleSpecPriceView;//阶梯价格说明文字

    private BatchSettingVO appSetting;
    private PlaceholderUtils placeholderUtils;
    /**
     * Compared with ApiConstants.LoginType.游客 both in bind and in the report click handler; the
     * handler reads it at click time, so a later setLoginType changes what an earlier-bound click
     * does.
     */
    private int loginType;//登录信息
    private int auditState;
    private String touristText;//游客提示
    private String unauditText;//待审核提示

    private ProductDetail productDetail;
    private ProductDetailAdapter.OnPriceReportClickListener priceReportListener;

    public ItemProductDetailPriceViewHolder(View itemView) {
        super(itemView);

        productNameView = (TextView) itemView.findViewById(R.id.tv_product_name);
        reportView = (TextView) itemView.findViewById(R.id.tv_jubao);

        countDownLayout = (RelativeLayout) itemView.findViewById(R.id.layout_count_down);
        // ProductDetailCountDownView is built from the whole item view rather than from one child
        // view.
        countDownView = new ProductDetailCountDownView(itemView);
        specDescView = (TextView) itemView.findViewById(R.id.tv_sale_spec_desc);

        priceTypeView = (TextView) itemView.findViewById(R.id.tv_price_type);
        priceLineView = itemView.findViewById(R.id.view_line_price);
        priceLayout = itemView.findViewById(R.id.layout_price);
        bonusView = (TextView) itemView.findViewById(R.id.tv_use_coupon_bonus);

        priceHeaderView = (TextView) itemView.findViewById(R.id.tv_price_header);
        priceView = (TextView) itemView.findViewById(R.id.tv_price);
        priceSuffixView = (TextView) itemView.findViewById(R.id.tv_price_sterm);
        reduceView = (TextView) itemView.findViewById(R.id.tv_reduce);
        originalPriceView = (TextView) itemView.findViewById(R.id.tv_original_price);
        presaleDaysView = (TextView) itemView.findViewById(R.id.tv_presale_deliver_days);
        saleSpecPriceView = (TextView) itemView.findViewById(R.id.tvSaleSpecPriceText);

        // The strike-through flag sits on the view's Paint, so setting it once here keeps the
        // original price crossed out across every rebind.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Read once per holder. While it or its productDisplay part is null, buildDisplayText
        // returns an empty string and bind hides bonusView.
        appSetting = SPStorage.getAppSetting(itemView.getContext());
        placeholderUtils = new PlaceholderUtils();
    }

    /**
     * 展示拼接赠券和积分描述
     */
    private String buildDisplayText(ProductSkuRO productSkuRO) {
        // Builds one HTML line from up to three parts joined by a gray " | ": bonus text, then
        // coupon text, then stock text. Bonus and coupon each show their "available" string when
        // the SKU allows them and the matching setting is on, or a gray-wrapped "unavailable"
        // string when the SKU forbids them and that setting is on. Example: bonus allowed and
        // enabled, coupon forbidden with the not-use setting on, and stock text S give:
        // availableBonus | <gray>notUseCoupon</gray> | S.
        if (appSetting == null || appSetting.productDisplay == null
                || productSkuRO == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // 是否展示积分信息
        boolean showBonusInfo = productSkuRO.isUseBonus
                && appSetting.productDisplay.showDisplayAvailableBonus();
        // 是否展示不可用积分信息
        boolean showUnAvailableBonus = !productSkuRO.isUseBonus
                && appSetting.productDisplay.showDisplayUnAvailableBonus();
        // 是否展示赠券信息
        boolean showCouponInfo = productSkuRO.isUseCoupon
                && appSetting.productDisplay.showDisplayUseCoupon();
        // 是否展示不可用赠券信息
        boolean showUnAvalibleCouponInfo = !productSkuRO.isUseCoupon
                && appSetting.productDisplay.showDisplayNotUseCoupon();

        // Cooperation-mode SKUs skip the bonus and coupon parts entirely, so for them only the
        // stock text can appear.
        if (productSkuRO.saleMode != ApiConstants.ProductSaleMode.合作.model) {
            if (showUnAvailableBonus | showBonusInfo) {
                if (showUnAvailableBonus)
                    sb.append("<font color=\"#999999\">");
                sb.append(showBonusInfo ? appSetting.productDisplay.displayAvailableBonusInfo : appSetting.productDisplay.unDisplayAvailableBonus);
                if (showUnAvailableBonus)
                    sb.append("</font>");
            }

            // 赠券和积分无论是展示还是不展示, 都需要分割符
            if (showCouponInfo | showUnAvalibleCouponInfo) {
                // A separator is added only when text already precedes it, so the line never
                // starts with " | ", even when bonus text is off.
                if (!StringUtil.isEmpty(sb.toString()))
                    sb.append("<font color=\"#cccccc\"> | </font>");
                if (showUnAvalibleCouponInfo)
                    sb.append("<font color=\"#999999\">");
                sb.append(showCouponInfo ? appSetting.productDisplay.displayUseCouponInfo : appSetting.productDisplay.unDisplayUseCouponInfo);
                if (showUnAvalibleCouponInfo)
                    sb.append("</font>");
            }
        }
        //库存显示 库存描述显示规则

        if (!StringUtil.isEmpty(productSkuRO.inventoryShowText)) {
            // The stock part follows the same rule: after an empty buffer it gets no leading
            // separator.
            if (!StringUtil.isEmpty(sb.toString()))
                sb.append("<font color=\"#cccccc\"> | </font>");
            sb.append(StringUtil.nullToEmpty(productSkuRO.inventoryShowText));
        }

        return sb.toString();
    }

    public void bind(ProductSkuRO productSkuRO) {
        // A null SKU, or one with an empty id, is treated as not loaded yet. Placeholders cover
        // these six views, and every other view keeps whatever an earlier bind left in it.
        if (productSkuRO == null || StringUtil.isEmpty(productSkuRO.productSkuId)) {
            placeholderUtils.show(productNameView, reportView,
                    bonusView, priceView, priceSuffixView, presaleDaysView);
            return;
        }
        // Clears the placeholders from an earlier empty bind before any real values are written.
        placeholderUtils.removeAllPlaceholders();
        //商品名称及标识
        productNameView.setText(productSkuRO.getProductNameAndTag(mContext, ""));
        //规格描述
        if (!StringUtil.isEmpty(productSkuRO.specDisplayName)) {
            specDescView.setText(StringUtil.nullToEmpty(productSkuRO.specDisplayName));
            specDescView.setVisibility(View.VISIBLE);
        } else {
            specDescView.setVisibility(View.GONE);
        }
        //赠券和积分
        String bonusText = buildDisplayText(productSkuRO);
        // An empty string still goes through Html.fromHtml, and the next line then hides the view,
        // so text from an earlier SKU does not stay visible.
        bonusView.setText(Html.fromHtml(bonusText));
        bonusView.setVisibility(StringUtil.isEmpty(bonusText) ? View.GONE : View.VISIBLE);
        // 如果是合作商品没有举报
        if (productSkuRO.saleMode == ApiConstants.ProductSaleMode.合作
                .model) {
            reportView.setVisibility(View.GONE);
        } else {
            reportView.setVisibility(View.VISIBLE);
        }
        // The listener is checked at click time, so with no listener set a click does nothing,
        // even for a guest. A guest with a listener is sent to Util_V2.touristsBackLogin instead
        // of reaching the listener.
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (priceReportListener != null) {
                    if (loginType == ApiConstants.LoginType.游客.loginType) {
                        Util_V2.touristsBackLogin(mContext);
                    } else {
                        priceReportListener.onPriceReportClick(v);
                    }
                }
            }
        });
        //倒计时view
        boolean isPromotion = productDetail.mSaleType != ApiConstants.PromotionType.所有类型.type;
        boolean isGroupBuy = !StringUtil.isEmpty(productSkuRO.groupBuyPromotionId);
        countDownLayout.setVisibility(isPromotion || isGroupBuy ? View.VISIBLE : View.GONE);
        //商品限购描述
        String tagsText = buildTagsText(productSkuRO);
        presaleDaysView.setVisibility(StringUtil.isEmpty(tagsText) ? View.GONE : View.VISIBLE);
        presaleDaysView.setText(Html.fromHtml(tagsText));
        //配色判断
        int textColorRes = isPromotion || isGroupBuy ? R.color.white_v2 : R.color.red0_v2;
        int bgColorRes = isPromotion || isGroupBuy ? R.color.red0_v2 : R.color.white_v2;
        int saleSpecColorRes = isPromotion || isGroupBuy ? R.color.white_v2 : R.color.text_gray5;
        //价格类型及价格显示管理
        Context context = priceLayout.getContext();
        // bindPrice uses this sale-type-specific price to decide whether the original price is
        // shown. The guest and audit checks below test productSkuRO.price instead.
        double price = productSkuRO.getPrice(productDetail.mSaleType);
        // Guests see touristText, and users whose audit state is not the enabled state see
        // unauditText, but only when the SKU's raw price is zero or less. A SKU with a positive
        // price is shown to them with its normal price.
        if (this.loginType == ApiConstants.LoginType.游客.loginType && productSkuRO.price <= 0) {
            // 游客展示提示文字
            showPriceTip(touristText);
            // Replaces the fixed red that showPriceTip just set, so the tip ends up in
            // textColorRes.
            setTextColorRes(context, priceTypeView, textColorRes);
        } else if (auditState != ApiConstants.UserAuditState.启用.state && productSkuRO.price <= 0) {
            // 待审核展示提示文字
            showPriceTip(unauditText);
            setTextColorRes(context, priceTypeView, textColorRes);
        } else {
            // 正常展示价格
            bindPrice(productSkuRO, price);
        }

        //阶梯价格tip
        String salePriceText = productSkuRO.getSaleSpecPriceText();
        // Hidden when empty, so rebinding to a SKU without ladder-price text removes text left by
        // an earlier SKU.
        if (StringUtil.isEmpty(salePriceText)) {
            saleSpecPriceView.setVisibility(View.GONE);
        } else {
            saleSpecPriceView.setVisibility(View.VISIBLE);
            saleSpecPriceView.setText(salePriceText);
        }
        //底部分割线
        priceLineView.setVisibility(isPromotion || isGroupBuy ? View.VISIBLE : View.GONE);
        priceLayout.setBackgroundResource(bgColorRes);
        reduceView.setBackgroundResource(isPromotion || isGroupBuy ? R.drawable.shape_stroke_red_con_2 : R.drawable.search_shape_stroke_red);

        setTextColorRes(context, priceHeaderView, textColorRes);
        setTextColorRes(context, priceView, textColorRes);
        setTextColorRes(context, priceSuffixView, textColorRes);
        setTextColorRes(context, reduceView, bgColorRes);
        setTextColorRes(context, originalPriceView, textColorRes);
        setTextColorRes(context, saleSpecPriceView, saleSpecColorRes);

    }

    /**
     * Resolves a color resource through the given context. Every color change in bind goes through
     * here; showPriceTip is the only place that sets a fixed color.
     */
    private void setTextColorRes(Context context, TextView view, int colorRes) {
        view.setTextColor(context.getResources().getColor(colorRes));
    }

    /**
     * 游客或者待审核状态,展示提示信息
     */
    private void showPriceTip(String text) {
        // Shows a text tip in place of the price. priceView and priceSuffixView are emptied but
        // stay visible, while the header, the original price and the reduce label are hidden;
        // bindPrice makes the needed views visible again when a later bind shows a price.
        priceTypeView.setTextColor(0xffd91f2f);
        priceTypeView.setText(text);
        priceTypeView.setVisibility(View.VISIBLE);
        priceHeaderView.setVisibility(View.GONE);
        priceView.setText("");
        priceSuffixView.setText("");
        originalPriceView.setVisibility(View.GONE);
        reduceView.setVisibility(View.GONE);
    }

    /**
     * 展示价格信息
     */
    private void bindPrice(ProductSkuRO productSKU, double price) {
        // Hides any tip that showPriceTip left on this recycled holder.
        priceTypeView.setVisibility(View.GONE);
        // A tip or a gone price earlier on this holder hid these; the gone branch hides them again.
        priceHeaderView.setVisibility(View.VISIBLE);
        priceView.setVisibility(View.VISIBLE);
        priceSuffixView.setVisibility(View.VISIBLE);
        // DisplayPrice.parse on productPrice leads to one of three outcomes. If it is visible, the
        // views show priceIntStr and priceLastStr plus the original price and the reduce label. If
        // it is not visible but not gone, they show only the price text. If it is gone, both price
        // views are hidden.
        Tools.DisplayPrice displayPrice = Tools.DisplayPrice.parse(productSKU.productPrice, 3);
        if (displayPrice.isVisiable()) {
            priceView.setText(displayPrice.priceIntStr);
            priceSuffixView.setText(displayPrice.priceLastStr);

            double originalPrice = productSKU.getOriginalPrice(productDetail.mSaleType);
            // The struck-through price shows only when it is positive and above the current price.
            // For example, 12.5 against 10 is shown, while 8 against 10, or 0, is hidden; its text
            // is set in every case.
            originalPriceView.setVisibility(originalPrice > 0
                    && originalPrice > price ? View.VISIBLE : View.GONE);
            String priceText = StringUtil.getCurrencySymbol() + Tools.formatDouble(originalPrice);
            originalPriceView.setText(priceText);

            // Shown only for a positive reducePrice. The label text is still written when the view
            // is hidden.
            reduceView.setVisibility(productSKU.reducePrice > 0 ? View.VISIBLE
                    : View.GONE);

            priceText = "立减" + Tools.formatDouble(productSKU.reducePrice) + "元";
            reduceView.setText(priceText);
        } else {
            if (!displayPrice.isGone()) {
                priceView.setText(displayPrice.priceIntStr);
                priceSuffixView.setText(displayPrice.priceLastStr);
            } else {
                priceView.setVisibility(View.GONE);
                priceSuffixView.setVisibility(View.GONE);
            }
            // Without a visible price there is nothing to compare against, so the original price
            // and the reduce label are hidden on this path.
            originalPriceView.setVisibility(View.GONE);
            reduceView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the detail's sale name for a promotion, the fixed group-buy label when the item is
     * only group-buy, and an empty string when it is neither.
     */
    private String getPromotionName(boolean isPromotion, boolean isGroupBuy) {
        if (isPromotion) {
            return productDetail.mSaleName;
        } else {
            return isGroupBuy ? "拼团特惠" : "";
        }
    }

    /**
     * 拼接起订量、限购及预售发货提示语
     */
    private String buildTagsText(ProductSkuRO productSkuRO) {
        // Joins the minimum-order, purchase-limit and presale-delivery texts as colored HTML,
        // skipping empty ones; a part gets a " | " prefix only when text precedes it. Example: an
        // empty minimum, limit L and presale P give <red>L</red><gray> | P</gray>.
        if (productSkuRO == null)
            return "";
        StringBuilder sb = new StringBuilder();
        sb.append(formatTagHtml(
                false, productSkuRO.getMinPurchaseNumText(), "#E53935"));
        sb.append(formatTagHtml(
                sb.length() > 0, productSkuRO.getLimitDesc(), "#E53935"));
        sb.append(formatTagHtml(
                sb.length() > 0, productSkuRO.getPresaleDeliverDaysText(), "#999999"));
        return sb.toString();
    }

    private String formatTagHtml(boolean needSplit, String tag, String colorCode) {
        // An empty or null tag adds no markup, so it neither shows nor causes a separator on the
        // next tag.
        if (StringUtil.isEmpty(tag)) {
            return "";
        }
        return needSplit
                ? "<font color=\"" + colorCode + "\"> | " + tag + "</font>"
                : "<font color=\"" + colorCode + "\">" + tag + "</font>";
    }


    public ProductDetailCountDownView getCountDownView() {
        return countDownView;
    }

    /**
     * Must be set before bind; bind and bindPrice read mSaleType from this object without a null
     * check.
     */
    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setAuditState(int auditState) {
        this.auditState = auditState;
    }

    public void setTouristText(String touristText) {
        this.touristText = touristText;
    }

    public void setUnauditText(String unauditText) {
        this.unauditText = unauditText;
    }

    /**
     * The listener is read when the report view is clicked, so it can be set before or after bind.
     */
    public void setOnPriceReportClickListener(ProductDetailAdapter.OnPriceReportClickListener priceReportListener) {
        this.priceReportListener = priceReportListener;
    }
}
