/*
 * Binds one ProductSkuVO into a product row and turns stepper moves back into the sku's count.
 * show picks the price pair from the promotion type and lets getPriceHint replace the price for
 * users who may not see it. It then configures the stepper with units, limits and step size before
 * attaching a fresh listener for this sku. That listener stores the count and calls
 * onNumberChanged, which subclasses extend; the static helpers are shared with the recommendation
 * cells.
 */
package com.vellalix.productnew.adapter.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.alvovo.vellalix.R;
import com.lantarix.util.Tools;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.widgets.BatchNumberView;
import com.vellalix.common.widgets.NumberChooseView;
import com.vellalix.common.widgets.ProductImageLayout;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;

import java.util.Map;

/**
 * A product row: picture, name, spec, price, buy limit and the quantity stepper. Login type and
 * user state start as the signed-in user's and may be set per list. Guests and unapproved users
 * see a hint instead of a price of 0 or less; the stepper shows only for users who may buy it.
 */
public class SimpleYJPProductViewHolder extends BaseViewHolder {

    public ProductImageLayout product_picture;
    public TextView tv_product_name;
    public TextView tv_specName;
    public View layout_price;
    public TextView tv_price;
    public TextView tv_original_price;
    public TextView buyLimit;
    public BatchNumberView number_add;

    /**
     * Read from storage when the holder is created; setLoginType and setUserState let a list
     * override them before show.
     */
    protected int mLoginType;
    protected int mUserState;
    /**
     * The sku last passed to show; subclasses read it from listeners that outlive a single
     * binding.
     */
    protected ProductSkuVO mSkuVO;
    protected String mPresaleTag;
    protected boolean mCanSelfPick;
    protected OnBatchAddClickListener mBatchAddClickListener;

    public SimpleYJPProductViewHolder(View itemView) {
        super(itemView);
        product_picture = (ProductImageLayout) itemView.findViewById(R.id.product_picture);
        tv_product_name = (TextView) itemView.findViewById(R.id.tv_product_name);
        tv_specName = (TextView) itemView.findViewById(R.id.tv_specName);
        layout_price = itemView.findViewById(R.id.layout_price);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        tv_original_price = (TextView) itemView.findViewById(R.id.tv_original_price);
        buyLimit = (TextView) itemView.findViewById(R.id.buyLimit);
        number_add = (BatchNumberView) itemView.findViewById(R.id.number_add);
        // setFlags replaces all paint flags, so anti-aliasing is set again together with the
        // strike-through.
        tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mLoginType = SPStorage.getLoginType(mContext);
        mUserState = SPStorage.getUserState();
    }

    public void setLoginType(int loginType) {
        mLoginType = loginType;
    }

    public void setUserState(int userState) {
        mUserState = userState;
    }

    public void setPresaleTag(String presaleTag) {
        mPresaleTag = presaleTag;
    }

    public void setCanSelfPick(boolean canSelfPick) {
        mCanSelfPick = canSelfPick;
    }

    public void setOnBatchAddClickListener(OnBatchAddClickListener listener) {
        mBatchAddClickListener = listener;
    }

    public View getProductPicture() {
        return product_picture;
    }

    public View getNumberAdd() {
        return number_add;
    }

    /**
     * promotionType 凑单活动 shows the gather price, with the normal price struck through.
     */
    public void show(ProductSkuVO sku, int promotionType) {
        mSkuVO = sku;
        product_picture.setShow(sku);
        tv_product_name.setText(sku.getProductNameAndTag(mContext, mPresaleTag));
        tv_product_name.setTextColor(sku.showAddShopCart ? 0xFF333333 : 0xFF999999);
        tv_specName.setText(sku.specName);
        tv_specName.setVisibility(StringUtil.isEmpty(sku.specName) ? View.GONE : View.VISIBLE);
        buyLimit.setText(sku.buyLimitText);
        buyLimit.setVisibility(StringUtil.isEmpty(sku.buyLimitText) ? View.GONE : View.VISIBLE);

        boolean gather = promotionType == ApiConstants.PromotionType.凑单活动.type;
        // For example, a gather price of 8 against a price of 10 shows 8 and a struck 10; outside
        // that promotion, price 10 against sellPrice 12 shows 10 and a struck 12.
        double price = gather ? sku.gatherOrderPrice : sku.price;
        double originalPrice = gather ? sku.price : sku.sellPrice;
        // The hint depends on sku.price even when the gather price is the one displayed.
        String hint = getPriceHint(mContext, mLoginType, mUserState, sku);
        if (hint != null) {
            tv_price.setText(hint);
            tv_price.setTextColor(0xFFD91F2F);
            tv_original_price.setVisibility(View.GONE);
        } else {
            tv_price.setText(getPriceText(price, sku.priceunit));
            tv_price.setTextColor(sku.showAddShopCart ? 0xFFD91F2F : 0xFF999999);
            tv_original_price.setText(StringUtil.getCurrencySymbol() + Tools.formatDouble(originalPrice));
            // The struck price appears only when it is higher, so an equal or lower original price
            // leaves a single price.
            tv_original_price.setVisibility(originalPrice > price ? View.VISIBLE : View.GONE);
        }

        // Guests never get the stepper; logged-in users who are not approved get it only for a
        // positive price, and showAddShopCart must also hold.
        boolean canBuy = mLoginType != ApiConstants.LoginType.游客.loginType
                && (mUserState == ApiConstants.UserAuditState.启用.state || sku.price > 0);
        number_add.setVisibility(canBuy && sku.showAddShopCart ? View.VISIBLE : View.GONE);
        if (canBuy && sku.showAddShopCart) {
            number_add.iv_batch_number_minus.setImageResource(sku.minusRes);
            number_add.iv_batch_number_plus.setImageResource(sku.pulusRes);
            // An unpacked sale counts in minUnit, otherwise in saleUnit; the same unit is used in
            // the stepper's toasts.
            number_add.setNumberUnit(sku.unpackSale ? sku.minUnit : sku.saleUnit);
            // An unpacked sale steps by saleSpecQuantity small units, otherwise by one sale unit.
            number_add.setBreakUpQuantity(sku.unpackSale ? sku.saleSpecQuantity : 1);
            number_add.setMinNumber(sku.minNumber);
            number_add.setMaxNumber(sku.maxNumber);
            number_add.setCurrentNumber(sku.mCurrentNumber, false);
            // A new listener on every bind ties the stepper to this sku; a reused row would
            // otherwise keep writing counts into the sku it showed before.
            number_add.setOnNumberChangeListener(new NumberChangeListener(sku));
        }
    }

    /**
     * Called after the stepper has stored a new count on the sku.
     */
    protected void onNumberChanged(ProductSkuVO sku) {
        // Only the batch listener is told here; ItemYJPProductViewHolder adds its analytics after
        // calling this.
        if (mBatchAddClickListener != null) {
            mBatchAddClickListener.onMinusOrPlusPrice(sku);
        }
    }

    static String getPriceText(double price, String priceUnit) {
        String text = StringUtil.getCurrencySymbol() + Tools.formatDouble(price);
        // For example, 12.5 with unit box gives the currency symbol, formatDouble's text for 12.5
        // and "/box"; with no unit, the slash is left out.
        return StringUtil.isEmpty(priceUnit) ? text : text + "/" + priceUnit;
    }

    /**
     * The text shown instead of a price of 0 or less to guests and unapproved users (from the
     * value settings, with fallbacks), or null when the price is shown.
     */
    static String getPriceHint(Context context, int loginType, int userState, ProductSkuVO sku) {
        // A positive price is always shown, whoever the user is.
        if (sku.price > 0) {
            return null;
        }
        String key;
        String fallback;
        // Guest is checked first, so a guest gets the login hint whatever the stored user state; a
        // logged-in approved user gets null and sees the price of 0 or less.
        if (loginType == ApiConstants.LoginType.游客.loginType) {
            key = GetSettingValuePresenter.SettingValues.未登录查看价格描述.value;
            fallback = "登录后可查看价格，立即登录";
        } else if (userState != ApiConstants.UserAuditState.启用.state) {
            key = GetSettingValuePresenter.SettingValues.审核拒绝查看价格描述.value;
            fallback = "审核通过后可查看价格";
        } else {
            return null;
        }
        // The settings are read from storage on every call rather than taken from a
        // GetSettingValuePresenter, and an empty or missing text falls back to the built-in
        // wording.
        Map<String, String> map = SPStorage.getValueSettings(context);
        String hint = map == null ? null : map.get(key);
        return StringUtil.isEmpty(hint) ? fallback : hint;
    }

    private class NumberChangeListener implements NumberChooseView.OnNumberChangeListener {
        private ProductSkuVO sku;

        private NumberChangeListener(ProductSkuVO sku) {
            this.sku = sku;
        }

        @Override
        public void onNumberChange(int num) {
            // The stepper counts small units; the sku keeps sale units (12 by 6 stores 2).
            sku.mCurrentNumber = num / number_add.getBreakUpQuantity();
            onNumberChanged(sku);
        }

        @Override
        public void aboveMaxCount(int maxCount) {
            String unit = number_add.getNumberUnit();
            // A buy limit above the stepper's cap means the cap was set lower elsewhere. For
            // example, limit 20 against a cap of 8 shows the stock toast, while limit 8 against a
            // cap of 8 shows the buy-limit toast.
            if (sku.getLimitCount() > maxCount) {
                // The cap came from stock, which may be counted in the store unit.
                boolean storeUnit = !StringUtil.isEmpty(sku.storeUnit) && !sku.storeUnit.equals(unit);
                // The store unit is named only when it is set and differs from the stepper's unit.
                ToastUtils.show(mContext, "库存数量为" + maxCount + (storeUnit ? sku.storeUnit : unit));
            } else {
                ToastUtils.show(mContext, "限购数量为" + maxCount + unit);
            }
        }

        @Override
        public void belowMinCount(int minCount) {
            // A minimum of 1 or less gives no toast.
            if (minCount > 1) {
                ToastUtils.show(mContext, "起购数量为" + minCount + number_add.getNumberUnit());
            }
        }
    }
}
