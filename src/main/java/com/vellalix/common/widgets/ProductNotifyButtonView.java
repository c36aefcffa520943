/*
 * Drives a subscribe-on-arrival button. Callers set the sku id, the listener and the current
 * notify state. A tap posts one request with the sku id, and the reply either marks the button as
 * subscribed or restores it. notify is the only state the view keeps, and refresh turns it into
 * the enabled state plus the text and icon asked of the listener. The listener should be set
 * before setNotify, since refresh skips the text and icon without one.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.alvovo.tools.utils.ToastUtils;
import com.alvovo.vellalix.R;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;

/**
 * The 到货通知 button of a product that is out of stock. A tap asks the server to tell the user
 * when the sku is back; once asked, the button is spent. Its text and icon come from the state
 * listener, which also hears of the subscription.
 */
public class ProductNotifyButtonView extends AppCompatTextView implements View.OnClickListener {

    private String skuId;
    private boolean notify;
    private StateChangeListener stateChangeListener;

    public ProductNotifyButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.product_notify_button_view);
        setTextColor(Color.WHITE);
        setOnClickListener(this);
    }

    public void setStateChangeListener(StateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    /**
     * Whether the user already asked to be told of this sku's arrival.
     */
    public void setNotify(boolean notify) {
        this.notify = notify;
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Nothing happens once subscribed, or before a sku id is set.
        if (notify || skuId == null) {
            return;
        }
        // Disabling at once keeps repeated taps from sending more requests while one is pending.
        setEnabled(false);
        ApiUtils.post(getContext(), ApiUrls.添加到货通知.getUrl(getContext()), new RequestParams<>(getContext(), skuId), new BaseModelCallback<RSBase>() {
            @Override
            public void success(RSBase data) {
                if (stateChangeListener != null) {
                    // The listener hears onNotify before setNotify refreshes, so a listener that
                    // records the change here already gives its new text to that refresh.
                    stateChangeListener.onNotify(true);
                }
                setNotify(true);
                ToastUtils.show(getContext(), "到货后将通知您");
            }

            @Override
            public void failed(int code, Exception e, RSBase rsBase) {
                // notify is still false here, so refresh enables the button again for another try;
                // the toast shows the server's desc when there is one.
                refresh();
                ToastUtils.show(getContext(), rsBase != null && rsBase.desc != null ? rsBase.desc : "订阅失败，请稍后重试");
            }
        });
    }

    private void refresh() {
        setEnabled(!notify);
        if (stateChangeListener != null) {
            setText(stateChangeListener.getText());
            // When showIcon is false this passes 0, which removes any left icon.
            int icon = stateChangeListener.showIcon() ? stateChangeListener.iconRes() : 0;
            setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
    }

    public interface StateChangeListener {
        boolean showIcon();

        int iconRes();

        String getText();

        void onNotify(boolean notify);
    }
}
