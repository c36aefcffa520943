/*
 * Configured through chained setters after construction: mShopId and mSkuVO supply what submit
 * sends, and setOnApplyListener receives the outcome. Submit posts a PriceApply built from those
 * fields and the trimmed remark. Both success and the cancel button go through finish, which
 * dismisses the dialog before it notifies the listener.
 */
package com.vellalix.common.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovo.tools.utils.ToastUtils;
import com.alvovo.vellalix.R;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.widgets.BaseDialog;

/**
 * Asks a dealer for a purchase price of one of its products, with an optional remark. The
 * listener hears onApply(true) once the server has taken the application, and onApply(false)
 * when the user leaves without applying.
 */
public class ApplyPriceDialog extends BaseDialog {

    private TextView productText;
    private EditText remarkEdit;
    private TextView submitView;
    private String shopId;
    private ProductSkuVO skuVO;
    private OnApplyListener applyListener;

    public ApplyPriceDialog(Context context) {
        super(context);
    }

    @Override
    protected int setContentView() {
        return R.layout.apply_price_dialog;
    }

    @Override
    protected int setDialogWidth() {
        // Four fifths of the screen width, for example 864 pixels when SCREEN_WIDTH is 1080.
        return SCREEN_WIDTH * 4 / 5;
    }

    @Override
    protected boolean setCanceled() {
        return false;
    }

    @Override
    protected void initViews(Window window) {
        productText = window.findViewById(R.id.tv_apply_product);
        remarkEdit = window.findViewById(R.id.et_apply_remark);
        submitView = window.findViewById(R.id.tv_apply_submit);
        window.findViewById(R.id.tv_apply_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(false);
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public ApplyPriceDialog mShopId(String shopId) {
        this.shopId = shopId;
        return this;
    }

    /**
     * Writes into productText, so it needs the views from initViews, and skuVO must not be null. A
     * product named Rice with spec 5kg shows "Rice 5kg"; a null spec adds no space and no text.
     */
    public ApplyPriceDialog mSkuVO(ProductSkuVO skuVO) {
        this.skuVO = skuVO;
        productText.setText((skuVO.productName == null ? "" : skuVO.productName)
                + (skuVO.specName == null ? "" : " " + skuVO.specName));
        return this;
    }

    public ApplyPriceDialog setOnApplyListener(OnApplyListener listener) {
        this.applyListener = listener;
        return this;
    }

    private void submit() {
        PriceApply apply = new PriceApply();
        apply.shopId = shopId;
        // submit reads skuVO, so mSkuVO must have been called before the user can tap submit.
        // shopId is sent as null if mShopId was never called.
        apply.productSkuId = skuVO.productSkuId;
        apply.remark = remarkEdit.getText().toString().trim();
        // Stays disabled until the answer comes, so repeated taps send one application. failed
        // enables it again, and success closes the dialog instead.
        submitView.setEnabled(false);
        ApiUtils.post(context, ApiUrls.申请产品价格.getUrl(context), new RequestParams<>(context, apply), new BaseModelCallback<RSBase>() {
            @Override
            public void success(RSBase data) {
                finish(true);
            }

            @Override
            public void failed(int code, Exception e, RSBase rsBase) {
                submitView.setEnabled(true);
                // Prefers the server's desc, which only SERVER failures carry. Network, exception
                // and data failures pass a null RSBase and show the fixed message.
                ToastUtils.show(context, rsBase != null && rsBase.desc != null ? rsBase.desc : "申请失败，请稍后重试");
            }
        });
    }

    private void finish(boolean applied) {
        // Dismisses before notifying. With no listener set, the dialog just closes.
        dissMiss();
        if (applyListener != null) {
            applyListener.onApply(applied);
        }
    }

    /**
     * The application the server takes: which shop, which sku, and the user's remark.
     */
    public static class PriceApply {
        public String shopId;
        public String productSkuId;
        public String remark;
    }

    public interface OnApplyListener {
        /**
         * isApply is true only after a successful submit and false only from the cancel button.
         */
        void onApply(boolean isApply);
    }
}
