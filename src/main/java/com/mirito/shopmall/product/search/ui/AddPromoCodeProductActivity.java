/*
 * Shows one product that a promo code can apply to, lets the user change its quantity, and tells
 * them how far the chosen amount or count is from the code's threshold. The coupon and its running
 * tally arrive as a JSON-encoded AddPromoCodeParams extra. reload fetches the product detail, and
 * each later quantity change from the view holder comes back through onMinusOrPlusPrice.
 * updateMessage folds only the change since its last call into the shared CouponCodeCantUseVo,
 * then picks one message builder by couponCodeType, and that builder sets canSubmit and, while the
 * threshold is unmet, failureMessage. The add button and the back key read those fields to return
 * the SKU and a success flag to the caller through setResult.
 */
package com.mirito.shopmall.product.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.callback.YJPModelCallback;
import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.rqbean.RQGetTimelimitPromotionProduct;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.RSGetProductDetail;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiConstants.PromotionType;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.Util_V2;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;
import com.vellalix.hotfix.atlas.AtlasManager;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;
import com.vellalix.productnew.model.AddPromoCodeParams;
import com.vellalix.productnew.utils.CouponCodeCantUseVo;
import com.vellalix.productnew.utils.CouponCodeVo;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.GsonTools;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemFullReduceProductViewHolder;
import com.lantarix.util.Tools;

/**
 * 添加优惠码适用商品的界面
 */
public class AddPromoCodeProductActivity extends BaseActivity implements OnBatchAddClickListener {
    /**
     * Result extra keys: the chosen ProductSkuVO goes under EXTRA_RESULT_DATA, and
     * EXTRA_RESULT_SUCCESS carries a flag derived from canSubmit and the chosen quantity.
     */
    public static final String EXTRA_RESULT_SUCCESS = "result_success";
    public static final String EXTRA_RESULT_DATA = "result_data";
    /**
     * Input extra: a JSON string that onSubCreate parses into AddPromoCodeParams with Gson.
     */
    public static final String EXTRA_PARAMS_MODEL = "params_model";

    /**
     * Null until the detail request succeeds; every builder dereferences it, so updateMessage
     * checks it first.
     */
    private ProductSkuVO currentSku;
    private TextView promoMsgHeaderView, promoMsgView, addButton;
    private View productLayout;
    private ItemFullReduceProductViewHolder productViewHolder;
    /**
     * Quantity already folded into the params' tally; updateMessage adds only mCurrentNumber minus
     * this, so the totals move by the change rather than by the whole count each time.
     */
    private int lastNumber;
    /**
     * Stays false when no app setting is stored.
     */
    private boolean canSelfPick;
    private String presaleTag;
    /**
     * Written by whichever message builder ran last; the add button reads it to choose between
     * returning at once and warning first.
     */
    private boolean canSubmit;
    /**
     * Only the unmet branches of the builders write this, so it keeps the text from the most
     * recent unmet state.
     */
    private String failureMessage;
    private AddPromoCodeParams params;
    /**
     * Kept so onDestroy can cancel a detail request that may still be pending.
     */
    private RequestCall request;

    /**
     * Order matters: params must be parsed before reload, which sends nothing while params is
     * null, and initViews must run before reload so the view holder and message view exist when
     * the response arrives.
     */
    protected void onSubCreate(Bundle savedInstanceState) {
        // Layout and view ids are looked up by name through AtlasManager rather than through
        // generated resource constants.
        setContentView(AtlasManager.getLayoutResource(getClass(), "search_activity_add_promo_code_product"));
        Intent intent = getIntent();
        if (intent != null) {
            // While params stays null, reload sends nothing and updateMessage does no work.
            params = GsonTools.fromJson(intent.getStringExtra(EXTRA_PARAMS_MODEL), AddPromoCodeParams.class);
        }
        presaleTag = new GetSettingValuePresenter(mContext).getValueByKey(GetSettingValuePresenter.SettingValues.预售产品标签.value);
        BatchSettingVO appSetting = SPStorage.getAppSetting(mContext);
        if (appSetting != null) {
            canSelfPick = Util_V2.canSelfPick(mContext, appSetting);
        }
        // Falls back to a fixed tag when the setting is absent or empty, so the view holder always
        // gets a non-empty presale tag.
        if (StringUtil.isEmpty(presaleTag)) {
            presaleTag = "【预售】";
        }
        initViews();
        reload();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled here. With the threshold met it returns the result at
        // once; otherwise the warning dialog lets the user give up or keep adding.
        super.onClick(v);
        if (v.getId() == AtlasManager.getIdResource(getClass(), "btn_add_promo_code_product")) {
            if (canSubmit) {
                setResultAndFinish();
                return;
            }
            showWarningDialog();
        }
    }

    /**
     * The give-up button returns through setResultAndFinish, which reports failure because
     * canSubmit is false on this path; the continue button has no listener of its own here.
     */
    private void showWarningDialog() {
        DefaultNoticeDialog dialog = new DefaultNoticeDialog(mContext);
        dialog.setTitle("温馨提示");
        dialog.setContent(failureMessage);
        dialog.setCancelClick("放弃使用", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultAndFinish();
            }
        });
        dialog.setSureClick("继续添加", null);
        dialog.show();
    }

    /**
     * Two result shapes: with a non-zero quantity the success flag copies canSubmit, with zero it
     * is false even when canSubmit is true. With no SKU loaded nothing is set, so the caller
     * receives Android's default cancelled result.
     */
    private void setResultAndFinish() {
        if (currentSku != null && currentSku.mCurrentNumber != 0) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_RESULT_DATA, currentSku);
            intent.putExtra(EXTRA_RESULT_SUCCESS, canSubmit);
            setResult(Activity.RESULT_OK, intent);
        } else if (currentSku != null) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_RESULT_DATA, currentSku);
            intent.putExtra(EXTRA_RESULT_SUCCESS, false);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * The updateMessage call here runs before any SKU is loaded, so it returns without work and
     * the message stays blank until the detail response arrives.
     */
    private void initViews() {
        super.init("添加商品");
        promoMsgHeaderView = (TextView) findViewById(AtlasManager.getIdResource(getClass(), "tv_promo_msg_header"));
        promoMsgView = (TextView) findViewById(AtlasManager.getIdResource(getClass(), "tv_promo_msg"));
        productLayout = findViewById(AtlasManager.getIdResource(getClass(), "layout_product"));
        productViewHolder = new ItemFullReduceProductViewHolder(productLayout);
        addButton = (TextView) findViewById(AtlasManager.getIdResource(getClass(), "btn_add_promo_code_product"));
        promoMsgHeaderView.setText("优惠");
        updateMessage();
        addButton.setText("确认添加");
        addButton.setOnClickListener(this);
    }

    @Override
    public void reload() {
        // Posts the SKU id from params to the product-detail endpoint and stores the call so it
        // can be cancelled.
        if (params != null) {
            RQGetTimelimitPromotionProduct rq = new RQGetTimelimitPromotionProduct(mContext);
            rq.productSkuId = params.getProductSkuId();
            request = ApiUtils.post(mContext, ApiUrls.获取产品详情.getUrl(mContext), rq, new YJPModelCallback<RSGetProductDetail>() {

                // Casts the base response to the detail type this endpoint returns.
                public void success(RSBase obj) {
                    onProductDetailLoaded((RSGetProductDetail) obj);
                }

                public void onProductDetailLoaded(RSGetProductDetail response) {
                    // Copies the fields that the builders and the view holder read onto a new SKU,
                    // then refreshes its derived display state with updateShow before the holder
                    // shows it.
                    ProductSkuVO skuVO = new ProductSkuVO(response.data);
                    skuVO.productTags = response.data.productTags;
                    skuVO.productPrice = response.data.productPrice;
                    skuVO.deliveryMode = response.data.deliveryMode;
                    skuVO.enjoyPromotions = response.data.enjoyPromotions;
                    skuVO.updateShow();
                    showProducts(skuVO);
                    // currentSku must be set before updateMessage, which does nothing while it is
                    // null. Since lastNumber starts at 0, the SKU's initial mCurrentNumber is
                    // folded into the tally on this first call.
                    currentSku = skuVO;
                    updateMessage();
                }
            });
        }
    }

    /**
     * Registering this activity as the batch-add listener routes every quantity change in the
     * holder back to onMinusOrPlusPrice.
     */
    private void showProducts(ProductSkuVO skuVO) {
        productViewHolder.setCanSelfPick(canSelfPick);
        productViewHolder.setPresaleTag(presaleTag);
        productViewHolder.setOnBatchAddClickListener(this);
        productViewHolder.show(skuVO, PromotionType.所有类型.type);
    }

    /**
     * Mutates the params' CouponCodeCantUseVo in place, so the tally persists across calls and is
     * what the builders read. A couponCodeType outside 0 to 3 leaves the message empty and
     * canSubmit unchanged.
     */
    private void updateMessage() {
        if (params != null && currentSku != null) {
            // Change since the last call, negative when the user lowers the quantity; going from 5
            // to 3 gives -2, which shrinks the current totals.
            int number = currentSku.mCurrentNumber - lastNumber;
            CouponCodeVo couponCodeVo = params.getCouponCodeVo();
            CouponCodeCantUseVo codeCantUseVo = params.getCantUseVo();
            double currentMoney;
            String message = "";
            // joinMode 0 tallies money, any other value tallies units. Example: price 25,
            // reducePrice 1, saleSpecQuantity 2, number 3 gives (25 - 1) * 2 * 3 = 144, added to
            // currentAmount and taken from lessAmount, so their sum, the threshold, stays fixed.
            if (couponCodeVo.joinMode == 0) {
                currentMoney = (currentSku.price - currentSku.reducePrice) * currentSku.saleSpecQuantity * number;
                codeCantUseVo.currentAmount += currentMoney;
                codeCantUseVo.lessAmount -= currentMoney;
            } else {
                codeCantUseVo.currentCount += number;
                codeCantUseVo.lessCount -= number;
            }
            if (couponCodeVo.couponCodeType == 0) {
                message = buildFullReduceMessage(couponCodeVo, codeCantUseVo);
            } else if (couponCodeVo.couponCodeType == 1) {
                message = buildDiscountMessage(couponCodeVo, codeCantUseVo);
            } else if (couponCodeVo.couponCodeType == 2) {
                message = buildGiftMessage(couponCodeVo, codeCantUseVo);
            } else if (couponCodeVo.couponCodeType == 3) {
                // A positive limitPurchaseNum routes type 3 to the limited builder; zero or below
                // uses the plain special-price one.
                if (couponCodeVo.limitPurchaseNum > 0) {
                    message = buildLimitMessage(couponCodeVo, codeCantUseVo);
                } else {
                    message = buildSpecialPriceMessage(couponCodeVo, codeCantUseVo);
                }
            }
            promoMsgView.setText(message);
            // Recorded after the tally update so the next call adds only the newer change.
            lastNumber = currentSku.mCurrentNumber;
        }
    }

    /**
     * 满减
     */
    private String buildFullReduceMessage(CouponCodeVo couponCodeVo, CouponCodeCantUseVo codeCantUseVo) {
        // Like each builder, branches on joinMode and on whether the shortfall is still positive;
        // a shortfall of zero or below counts as met. Unmet branches fill both the on-screen
        // message and failureMessage, met branches only the message. A joinMode other than 0 or 1
        // matches no branch and returns an empty string.
        String message = "";
        if (couponCodeVo.joinMode == 0 && codeCantUseVo.lessAmount > 0) {
            canSubmit = false;
            // The sum of current and shortfall is the fixed threshold: 56 spent and 44 short shows
            // 100.
            String total = Tools.formatDouble(codeCantUseVo.currentAmount + codeCantUseVo.lessAmount) + "元";
            String couponAmount = Tools.formatDouble(couponCodeVo.couponAmount);
            String lessAmount = Tools.formatDouble(codeCantUseVo.lessAmount);
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "diyong_add_promo_code_msg")), total, couponAmount, lessAmount);
            failureMessage = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "diyong_promo_code_product_failed")),
                    total, couponAmount, Tools.formatDouble(codeCantUseVo.currentAmount) + "元", lessAmount + "元");
        } else if (couponCodeVo.joinMode == 0 && codeCantUseVo.lessAmount <= 0) {
            canSubmit = true;
            String total = Tools.formatDouble(codeCantUseVo.currentAmount + codeCantUseVo.lessAmount) + "元";
            String couponAmount = Tools.formatDouble(couponCodeVo.couponAmount);
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "diyong_add_promo_code_full_msg")), total, couponAmount);
        } else if (couponCodeVo.joinMode == 1 && codeCantUseVo.lessCount > 0) {
            canSubmit = false;
            // Unit mode appends the SKU's sale unit to the plain count instead of formatting
            // money.
            String total = (codeCantUseVo.currentCount + codeCantUseVo.lessCount) + currentSku.saleUnit;
            String couponAmount = Tools.formatDouble(couponCodeVo.couponAmount);
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "diyong_add_promo_code_msg_unit")), total, couponAmount);
            failureMessage = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "diyong_promo_code_product_failed")),
                    total, couponAmount, codeCantUseVo.currentCount + currentSku.saleUnit, codeCantUseVo.lessCount + currentSku.saleUnit);
        } else if (couponCodeVo.joinMode == 1 && codeCantUseVo.lessCount <= 0) {
            canSubmit = true;
            String total = (codeCantUseVo.currentCount + codeCantUseVo.lessCount) + currentSku.saleUnit;
            String couponAmount = Tools.formatDouble(couponCodeVo.couponAmount);
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "diyong_add_promo_code_full_msg")), total, couponAmount);
        }
        return message;
    }

    /**
     * 折扣的
     */
    private String buildDiscountMessage(CouponCodeVo couponCodeVo, CouponCodeCantUseVo codeCantUseVo) {
        // percent is a fraction: the shown value is percent * 10, so 0.8 shows 8, and the saving
        // is total * (1 - percent), capped by maxDiscountAmount only when that cap is positive.
        // Example: total 300 at 0.8 saves 60, and a cap of 50 lowers it to 50.
        String message = "";
        if (couponCodeVo.joinMode == 0 && codeCantUseVo.lessAmount > 0) {
            canSubmit = false;
            double totalMoney = codeCantUseVo.currentAmount + codeCantUseVo.lessAmount;
            String total = Tools.formatDouble(totalMoney) + "元";
            String couponAmount = Tools.formatDouble(couponCodeVo.percent * 10);
            double discountMoney = totalMoney * (1 - couponCodeVo.percent);
            if (couponCodeVo.maxDiscountAmount > 0 && discountMoney > couponCodeVo.maxDiscountAmount) {
                discountMoney = couponCodeVo.maxDiscountAmount;
            }
            String discount = Tools.formatDouble(discountMoney);
            String shortfall = Tools.formatDouble(codeCantUseVo.lessAmount);
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "dazhe_add_promo_code_msg")), total, couponAmount, discount, shortfall);
            failureMessage = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "dazhe_promo_code_product_failed")),
                    total, couponAmount, Tools.formatDouble(codeCantUseVo.currentAmount) + "元", shortfall + "元");
        } else if (couponCodeVo.joinMode == 0 && codeCantUseVo.lessAmount <= 0) {
            canSubmit = true;
            String total = Tools.formatDouble(codeCantUseVo.currentAmount + codeCantUseVo.lessAmount) + "元";
            // Once met, the saving is taken on currentAmount, which can exceed the threshold, not
            // on the threshold total.
            double discountMoney = codeCantUseVo.currentAmount * (1 - couponCodeVo.percent);
            if (couponCodeVo.maxDiscountAmount > 0 && discountMoney > couponCodeVo.maxDiscountAmount) {
                discountMoney = couponCodeVo.maxDiscountAmount;
            }
            String discount = Tools.formatDouble(discountMoney);
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "dazhe_add_promo_code_full_msg")), total, discount);
        } else if (couponCodeVo.joinMode == 1 && codeCantUseVo.lessCount > 0) {
            canSubmit = false;
            String total = (codeCantUseVo.currentCount + codeCantUseVo.lessCount) + currentSku.saleUnit;
            String couponAmount = Tools.formatDouble(couponCodeVo.percent * 10);
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "dazhe_add_promo_code_msg_unit")), total, couponAmount);
            failureMessage = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "add_promo_code_product_failed")),
                    total, couponAmount, codeCantUseVo.currentCount + currentSku.saleUnit, codeCantUseVo.lessCount + currentSku.saleUnit);
        } else if (couponCodeVo.joinMode == 1 && codeCantUseVo.lessCount <= 0) {
            canSubmit = true;
            String total = (codeCantUseVo.currentCount + codeCantUseVo.lessCount) + currentSku.saleUnit;
            // Unit mode keeps no money tally, so the amount is rebuilt from the SKU: (original
            // price - reducePrice) * saleSpecQuantity * currentCount, then discounted and capped
            // as in the money branch.
            double discountMoney = (currentSku.getOriginalPrice(PromotionType.所有类型.type) - currentSku.reducePrice) * currentSku.saleSpecQuantity * codeCantUseVo.currentCount * (1 - couponCodeVo.percent);
            if (couponCodeVo.maxDiscountAmount > 0 && discountMoney > couponCodeVo.maxDiscountAmount) {
                discountMoney = couponCodeVo.maxDiscountAmount;
            }
            String discount = Tools.formatDouble(discountMoney);
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "dazhe_add_promo_code_full_msg")), total, discount);
        }
        return message;
    }

    /**
     * 满赠
     */
    private String buildGiftMessage(CouponCodeVo couponCodeVo, CouponCodeCantUseVo codeCantUseVo) {
        // The gift text joins giveCount and giveUnit directly; the met branches pass only the
        // threshold total to their format string.
        String message = "";
        double totalAmount = codeCantUseVo.currentAmount + codeCantUseVo.lessAmount;
        int totalCount = codeCantUseVo.currentCount + codeCantUseVo.lessCount;
        if (couponCodeVo.joinMode == 0 && codeCantUseVo.lessAmount > 0) {
            canSubmit = false;
            String total = Tools.formatDouble(totalAmount) + "元";
            String giveCount = couponCodeVo.giveCount + couponCodeVo.giveUnit;
            String lessAmount = Tools.formatDouble(codeCantUseVo.lessAmount);
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "zenpin_add_promo_code_msg")), total, giveCount, lessAmount);
            failureMessage = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "zenpin_promo_code_product_failed")),
                    total, giveCount, Tools.formatDouble(codeCantUseVo.currentAmount) + "元", lessAmount + "元");
        } else if (couponCodeVo.joinMode == 0 && codeCantUseVo.lessAmount <= 0) {
            canSubmit = true;
            String total = Tools.formatDouble(totalAmount) + "元";
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "zenpin_add_promo_code_full_msg")), total);
        } else if (couponCodeVo.joinMode == 1 && codeCantUseVo.lessCount > 0) {
            canSubmit = false;
            String total = totalCount + currentSku.saleUnit;
            String giveCount = couponCodeVo.giveCount + couponCodeVo.giveUnit;
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "zenpin_add_promo_code_msg_unit")), total, giveCount);
            failureMessage = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "zenpin_promo_code_product_failed")),
                    total, giveCount, codeCantUseVo.currentCount + currentSku.saleUnit, codeCantUseVo.lessCount + currentSku.saleUnit);
        } else if (couponCodeVo.joinMode == 1 && codeCantUseVo.lessCount <= 0) {
            canSubmit = true;
            String total = totalCount + currentSku.saleUnit;
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "zenpin_add_promo_code_full_msg")), total);
        }
        return message;
    }


    /**
     * 特价，优惠金额按特价单位换算
     */
    private String buildSpecialPriceMessage(CouponCodeVo couponCodeVo, CouponCodeCantUseVo codeCantUseVo) {
        // The per-unit saving depends on the unit the special price is quoted in: the SKU's
        // priceunit uses it as is, minUnit multiplies it by specQuantity, and any other unit
        // divides it by specQuantity, each result then times saleSpecQuantity. Example: original
        // 50, special 4 per minUnit, specQuantity 12, saleSpecQuantity 1 gives 50 - 48 = 2 saved
        // per unit.
        String message = "";
        double totalAmount = codeCantUseVo.currentAmount + codeCantUseVo.lessAmount;
        int totalCount = codeCantUseVo.currentCount + codeCantUseVo.lessCount;
        if (couponCodeVo.joinMode == 0 && codeCantUseVo.lessAmount > 0) {
            canSubmit = false;
            String total = Tools.formatDouble(totalAmount) + "元";
            String specialPrice = Tools.formatDouble(couponCodeVo.specialPrice) + "元/" + couponCodeVo.specialPriceUnit;
            // Money for one sale unit after reducePrice; the unmet branch projects the saving for
            // the whole number of units needed to reach the threshold.
            double oneMoney = (currentSku.price - currentSku.reducePrice) * currentSku.saleSpecQuantity;
            // The number of units needed to reach the threshold, rounded up. Both are taken in
            // whole cents, so a threshold of exactly 3 units gives 3 despite decimal sums.
            // Example: 100 / 48 is about 2.08, so the result is 3.
            int multiplesOf = (int) Math.ceil(Math.round(totalAmount * 100) / (double) Math.round(oneMoney * 100));
            double discountMoney;
            if (currentSku.priceunit.equals(couponCodeVo.specialPriceUnit)) {
                discountMoney = multiplesOf * ((currentSku.getOriginalPrice(PromotionType.所有类型.type) - couponCodeVo.specialPrice) * currentSku.saleSpecQuantity);
            } else if (couponCodeVo.specialPriceUnit.equals(currentSku.minUnit)) {
                discountMoney = multiplesOf * ((currentSku.getOriginalPrice(PromotionType.所有类型.type) - couponCodeVo.specialPrice * currentSku.specQuantity) * currentSku.saleSpecQuantity);
            } else {
                discountMoney = multiplesOf * ((currentSku.getOriginalPrice(PromotionType.所有类型.type) - couponCodeVo.specialPrice / currentSku.specQuantity) * currentSku.saleSpecQuantity);
            }
            String discount = Tools.formatDouble(discountMoney);
            String shortfall = Tools.formatDouble(codeCantUseVo.lessAmount);
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "tejia_add_promo_code_msg")), total, specialPrice, discount, shortfall);
            failureMessage = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "tejia_promo_code_product_failed")),
                    total, specialPrice, Tools.formatDouble(codeCantUseVo.currentAmount) + "元", shortfall + "元");
        } else if (couponCodeVo.joinMode == 0 && codeCantUseVo.lessAmount <= 0) {
            canSubmit = true;
            String total = Tools.formatDouble(totalAmount) + "元";
            double oneMoney = (currentSku.price - currentSku.reducePrice) * currentSku.saleSpecQuantity;
            // Met branch: the unit multiple comes from the actual spend without rounding, so 144
            // spent at 48 per unit gives 3, and a partial unit yields a fractional multiple.
            double multiplesOf = codeCantUseVo.currentAmount / oneMoney;
            double discountMoney;
            if (currentSku.priceunit.equals(couponCodeVo.specialPriceUnit)) {
                discountMoney = multiplesOf * ((currentSku.getOriginalPrice(PromotionType.所有类型.type) - couponCodeVo.specialPrice) * currentSku.saleSpecQuantity);
            } else if (couponCodeVo.specialPriceUnit.equals(currentSku.minUnit)) {
                discountMoney = multiplesOf * ((currentSku.getOriginalPrice(PromotionType.所有类型.type) - couponCodeVo.specialPrice * currentSku.specQuantity) * currentSku.saleSpecQuantity);
            } else {
                discountMoney = multiplesOf * ((currentSku.getOriginalPrice(PromotionType.所有类型.type) - couponCodeVo.specialPrice / currentSku.specQuantity) * currentSku.saleSpecQuantity);
            }
            String discount = Tools.formatDouble(discountMoney);
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "tejia_add_promo_code_full_msg")), total, discount);
        } else if (couponCodeVo.joinMode == 1 && codeCantUseVo.lessCount > 0) {
            canSubmit = false;
            String total = totalCount + currentSku.saleUnit;
            String specialPrice = Tools.formatDouble(couponCodeVo.specialPrice) + "元/" + couponCodeVo.specialPriceUnit;
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "tejia_add_promo_code_msg_unit")), total, specialPrice);
            failureMessage = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "tejia_promo_code_product_failed")),
                    total, specialPrice, codeCantUseVo.currentCount + currentSku.saleUnit, codeCantUseVo.lessCount + currentSku.saleUnit);
        } else if (couponCodeVo.joinMode == 1 && codeCantUseVo.lessCount <= 0) {
            canSubmit = true;
            String total = totalCount + currentSku.saleUnit;
            // Unit mode counts units directly, so currentCount takes the place of the derived
            // multiple.
            double discountMoney;
            if (currentSku.priceunit.equals(couponCodeVo.specialPriceUnit)) {
                discountMoney = (currentSku.getOriginalPrice(PromotionType.所有类型.type) - couponCodeVo.specialPrice) * currentSku.saleSpecQuantity * codeCantUseVo.currentCount;
            } else if (couponCodeVo.specialPriceUnit.equals(currentSku.minUnit)) {
                discountMoney = (currentSku.getOriginalPrice(PromotionType.所有类型.type) - couponCodeVo.specialPrice * currentSku.specQuantity) * currentSku.saleSpecQuantity * codeCantUseVo.currentCount;
            } else {
                discountMoney = (currentSku.getOriginalPrice(PromotionType.所有类型.type) - couponCodeVo.specialPrice / currentSku.specQuantity) * currentSku.saleSpecQuantity * codeCantUseVo.currentCount;
            }
            String discount = Tools.formatDouble(discountMoney);
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "tejia_add_promo_code_full_msg")), total, discount);
        }
        return message;
    }

    /**
     * 限购特价
     */
    private String buildLimitMessage(CouponCodeVo couponCodeVo, CouponCodeCantUseVo codeCantUseVo) {
        // Uses the same unit conversion as the special-price builder, but the units the saving
        // applies to are capped at limitPurchaseNum, so the shown saving stops growing past the
        // limit. Unmet branches show the limit and the shortfall but no saving.
        String message = "";
        double totalAmount = codeCantUseVo.currentAmount + codeCantUseVo.lessAmount;
        int totalCount = codeCantUseVo.currentCount + codeCantUseVo.lessCount;
        if (couponCodeVo.joinMode == 0 && codeCantUseVo.lessAmount > 0) {
            canSubmit = false;
            String total = Tools.formatDouble(totalAmount) + "元";
            String specialPrice = Tools.formatDouble(couponCodeVo.specialPrice) + "元/" + couponCodeVo.specialPriceUnit;
            // The limit is shown in the SKU's sale unit, while the special price uses
            // specialPriceUnit.
            String limit = couponCodeVo.limitPurchaseNum + currentSku.saleUnit;
            // The shortfall string already carries its unit here, so failureMessage receives it
            // unchanged.
            String shortfall = Tools.formatDouble(codeCantUseVo.lessAmount) + "元";
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "tejia_add_promo_code_limit")), total, specialPrice, limit, shortfall);
            failureMessage = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "tejia_promo_code_product_failed")),
                    total, specialPrice, Tools.formatDouble(codeCantUseVo.currentAmount) + "元", shortfall);
        } else if (couponCodeVo.joinMode == 0 && codeCantUseVo.lessAmount <= 0) {
            canSubmit = true;
            String total = Tools.formatDouble(totalAmount) + "元";
            String limit = couponCodeVo.limitPurchaseNum + currentSku.saleUnit;

            // Example: 240 spent at 48 per unit gives 5, and a limit of 3 caps it at 3.
            double multiplesOf = codeCantUseVo.currentAmount / ((currentSku.price - currentSku.reducePrice) * currentSku.saleSpecQuantity);
            if (multiplesOf > couponCodeVo.limitPurchaseNum) {
                multiplesOf = couponCodeVo.limitPurchaseNum;
            }
            double discountMoney;
            if (currentSku.priceunit.equals(couponCodeVo.specialPriceUnit)) {
                discountMoney = multiplesOf * ((currentSku.getOriginalPrice(PromotionType.所有类型.type) - couponCodeVo.specialPrice) * currentSku.saleSpecQuantity);
            } else if (couponCodeVo.specialPriceUnit.equals(currentSku.minUnit)) {
                discountMoney = multiplesOf * ((currentSku.getOriginalPrice(PromotionType.所有类型.type) - couponCodeVo.specialPrice * currentSku.specQuantity) * currentSku.saleSpecQuantity);
            } else {
                discountMoney = multiplesOf * ((currentSku.getOriginalPrice(PromotionType.所有类型.type) - couponCodeVo.specialPrice / currentSku.specQuantity) * currentSku.saleSpecQuantity);
            }
            String discount = Tools.formatDouble(discountMoney);
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "tejia_add_promo_code_limit_full")), total, limit, discount);
        } else if (couponCodeVo.joinMode == 1 && codeCantUseVo.lessCount > 0) {
            canSubmit = false;
            String total = totalCount + currentSku.saleUnit;
            String specialPrice = Tools.formatDouble(couponCodeVo.specialPrice) + "元/" + couponCodeVo.specialPriceUnit;
            String limit = couponCodeVo.limitPurchaseNum + currentSku.saleUnit;
            // As in the money branch, the shortfall string is built with its unit attached and
            // passed unchanged to failureMessage.
            String shortfall = codeCantUseVo.lessCount + currentSku.saleUnit;
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "tejia_add_promo_code_limit")), total, specialPrice, limit, shortfall);
            failureMessage = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "tejia_promo_code_product_failed")),
                    total, specialPrice, codeCantUseVo.currentCount + currentSku.saleUnit, shortfall);
        } else if (couponCodeVo.joinMode == 1 && codeCantUseVo.lessCount <= 0) {
            canSubmit = true;
            String total = totalCount + currentSku.saleUnit;
            String limit = couponCodeVo.limitPurchaseNum + currentSku.saleUnit;

            // Unit mode caps currentCount at the limit directly: 5 units against a limit of 3 give
            // a multiple of 3.
            int multiplesOf = codeCantUseVo.currentCount;
            if (codeCantUseVo.currentCount > couponCodeVo.limitPurchaseNum) {
                multiplesOf = couponCodeVo.limitPurchaseNum;
            }
            double discountMoney;
            if (currentSku.priceunit.equals(couponCodeVo.specialPriceUnit)) {
                discountMoney = multiplesOf * ((currentSku.getOriginalPrice(PromotionType.所有类型.type) - couponCodeVo.specialPrice) * currentSku.saleSpecQuantity);
            } else if (couponCodeVo.specialPriceUnit.equals(currentSku.minUnit)) {
                discountMoney = multiplesOf * ((currentSku.getOriginalPrice(PromotionType.所有类型.type) - couponCodeVo.specialPrice * currentSku.specQuantity) * currentSku.saleSpecQuantity);
            } else {
                discountMoney = multiplesOf * ((currentSku.getOriginalPrice(PromotionType.所有类型.type) - couponCodeVo.specialPrice / currentSku.specQuantity) * currentSku.saleSpecQuantity);
            }
            String discount = Tools.formatDouble(discountMoney);
            message = String.format(getResources().getString
                    (AtlasManager.getStringResource(getClass(), "tejia_add_promo_code_limit_full")), total, limit, discount);
        }
        return message;
    }

    @Override
    protected void onDestroy() {
        // Cancels a detail request that may still be pending before the activity is torn down.
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onMinusOrPlusPrice(ProductSkuVO productSkuVO) {
        // Called by the view holder after a quantity change. The tally update runs before the
        // button text changes, and the count in brackets appears only above zero, so a quantity of
        // 3 adds (3) to the label.
        currentSku = productSkuVO;
        updateMessage();
        String addButtonText = "确认添加";
        if (productSkuVO.mCurrentNumber > 0) {
            addButtonText += "(" + productSkuVO.mCurrentNumber + ")";
        }
        addButton.setText(addButtonText);
    }

    @Override
    public void onBackPressed() {
        // The back key always asks first. Giving up zeroes the SKU's quantity and returns it with
        // success false; the continue button has no listener of its own here.
        DefaultNoticeDialog dialog = new DefaultNoticeDialog(mContext);
        dialog.setTitle("温馨提示");
        dialog.setContent("是否放弃使用优惠码？");
        dialog.setCancelClick("放弃使用", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSku != null) {
                    Intent intent = new Intent();
                    currentSku.mCurrentNumber = 0;
                    intent.putExtra(EXTRA_RESULT_DATA, currentSku);
                    intent.putExtra(EXTRA_RESULT_SUCCESS, false);
                    setResult(Activity.RESULT_OK, intent);
                }
                // Calls the superclass's back handling directly, since this override otherwise
                // replaces it with the dialog.
                AddPromoCodeProductActivity.super.onBackPressed();
            }
        });
        dialog.setSureClick("继续添加", null);
        dialog.show();
    }
}
