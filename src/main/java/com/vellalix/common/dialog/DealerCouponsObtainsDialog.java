/*
 * setShow is the entry point. It sets the title and posts a CouponQuery; only on success does it
 * fill the list and open the sheet, so a failed load shows a toast and no sheet. Each row's obtain
 * button posts the coupon's template id and sets the ShopCoupon's obtained flag on success.
 * Closing by the close button or by a cancel goes through dissMiss, which also tells the animation
 * listener, just as show does for opening.
 */
package com.vellalix.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovo.tools.utils.ToastUtils;
import com.alvovo.vellalix.R;
import com.lantarix.util.Tools;
import com.vellalix.common.anim.OnBackAndZoomAnimListener;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.widgets.BaseDialog;

import java.util.List;

/**
 * A dealer's coupons for a product, in a sheet from the bottom: each row shows what it takes
 * off and from which order amount, with a button to obtain it. The sheet opens once the
 * coupons have come; the animation listener hears it open and close.
 */
public class DealerCouponsObtainsDialog extends BaseDialog {

    private TextView titleText;
    private TextView emptyText;
    private LinearLayout couponsLayout;
    private OnBackAndZoomAnimListener animListener;

    public DealerCouponsObtainsDialog(Context context) {
        super(context);
    }

    @Override
    protected int setContentView() {
        return R.layout.dealer_coupons_obtains_dialog;
    }

    @Override
    protected int setDialogWidth() {
        return SCREEN_WIDTH;
    }

    @Override
    protected int setDialogHeight() {
        // Half the screen height, anchored to the bottom by setDialogGravity.
        return SCREEN_HEIGHT / 2;
    }

    @Override
    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void initViews(Window window) {
        titleText = window.findViewById(R.id.tv_dealer_coupons_title);
        emptyText = window.findViewById(R.id.tv_dealer_coupons_empty);
        couponsLayout = window.findViewById(R.id.ll_dealer_coupons);
        window.findViewById(R.id.tv_dealer_coupons_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        // A cancel of dlg also goes through dissMiss, so the animation listener hears onCloseAnim
        // just as it does for the close button.
        dlg.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                dissMiss();
            }
        });
    }

    public void setOnBackAndZoomAnimListener(OnBackAndZoomAnimListener listener) {
        animListener = listener;
    }

    /**
     * Loads the shop's coupons for the sku and shows them.
     */
    public void setShow(String companyId, String skuId, String companyName) {
        // A null company name leaves only the suffix in the title.
        titleText.setText((companyName == null ? "" : companyName) + "优惠券");
        CouponQuery query = new CouponQuery();
        query.companyId = companyId;
        query.productSkuId = skuId;
        // Nothing is shown until this request succeeds. Calling setShow again posts again and
        // rebuilds the rows from the new answer.
        ApiUtils.post(context, ApiUrls.获取店铺优惠券列表.getUrl(context), new RequestParams<>(context, query),
                new BaseModelCallback<RSBaseData<List<ShopCoupon>>>() {
                    @Override
                    public void success(RSBaseData<List<ShopCoupon>> data) {
                        // The rows are filled before show, so the sheet opens with its content
                        // ready. A null data.data makes showCoupons show the empty text.
                        showCoupons(data.data);
                        show();
                    }

                    @Override
                    public void failed(int code, Exception e, RSBase rsBase) {
                        ToastUtils.show(context, rsBase != null && rsBase.desc != null ? rsBase.desc : "优惠券加载失败");
                    }
                });
    }

    private void showCoupons(List<ShopCoupon> coupons) {
        // Old rows are removed first, so a repeated load never duplicates them.
        couponsLayout.removeAllViews();
        // The empty text shows for both a null and an empty list. Null returns before the loop,
        // and an empty list simply adds no rows.
        emptyText.setVisibility(coupons == null || coupons.isEmpty() ? View.VISIBLE : View.GONE);
        if (coupons == null) {
            return;
        }
        for (final ShopCoupon coupon : coupons) {
            // Rows are inflated against couponsLayout without being attached, so they take its
            // layout params, and are then added at full width. A coupon with useOrderAmountFrom
            // 100 shows a minimum-order text built from 100; a value of 0 or less shows the
            // no-threshold text instead.
            View row = LayoutInflater.from(context).inflate(R.layout.dealer_coupons_obtains_dialog_item, couponsLayout, false);
            ((TextView) row.findViewById(R.id.tv_coupon_amount)).setText("¥" + Tools.formatDouble(coupon.amount));
            ((TextView) row.findViewById(R.id.tv_coupon_condition)).setText(coupon.useOrderAmountFrom > 0
                    ? "满" + Tools.formatDouble(coupon.useOrderAmountFrom) + "元可用" : "无门槛");
            final TextView obtainView = row.findViewById(R.id.tv_coupon_obtain);
            // The button starts disabled for coupons that are already obtained.
            showObtained(obtainView, coupon.obtained);
            obtainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    obtain(coupon, obtainView);
                }
            });
            couponsLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void obtain(final ShopCoupon coupon, final TextView obtainView) {
        // Disabled during the request so one tap sends one claim. showObtained sets the final
        // state on both success and failure.
        obtainView.setEnabled(false);
        ApiUtils.post(context, ApiUrls.领取优惠券.getUrl(context), new RequestParams<>(context, coupon.couponTemplateId),
                new BaseModelCallback<RSBase>() {
                    @Override
                    public void success(RSBase data) {
                        coupon.obtained = true;
                        showObtained(obtainView, true);
                        ToastUtils.show(context, "领取成功");
                    }

                    @Override
                    public void failed(int code, Exception e, RSBase rsBase) {
                        // Restores the button from the coupon's own flag, so an unclaimed coupon
                        // becomes tappable again.
                        showObtained(obtainView, coupon.obtained);
                        ToastUtils.show(context, rsBase != null && rsBase.desc != null ? rsBase.desc : "领取失败，请稍后重试");
                    }
                });
    }

    private void showObtained(TextView obtainView, boolean obtained) {
        obtainView.setText(obtained ? "已领取" : "领取");
        obtainView.setEnabled(!obtained);
    }

    @Override
    public void show() {
        // The animation listener hears onShowAnim only after the dialog itself is shown.
        super.show();
        if (animListener != null) {
            animListener.onShowAnim();
        }
    }

    @Override
    public void dissMiss() {
        // Every close path in this class ends here, so onCloseAnim fires for each of them.
        super.dissMiss();
        if (animListener != null) {
            animListener.onCloseAnim();
        }
    }

    /**
     * Which shop's coupons, for which sku.
     */
    public static class CouponQuery {
        public String companyId;
        public String productSkuId;
    }

    /**
     * A coupon a shop hands out: it takes amount off an order of at least useOrderAmountFrom;
     * obtained once the user has it.
     */
    public static class ShopCoupon {
        public String couponTemplateId;
        public double amount;
        public double useOrderAmountFrom;
        public boolean obtained;
    }
}
