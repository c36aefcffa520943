/*
 * Adds to the simple row what the product list shows around it. show runs the parent binding
 * first, then fills the tag flow from a filtered copy of the sku's tags, the bonus and coupon
 * tags, and the arrival-notice button. onNumberChanged runs the parent's listener call and then
 * reports the change to analytics. The favourite label and the notice button are reached from
 * outside through their getters.
 */
package com.vellalix.productnew.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.alvovo.tools.utils.StringUtil;
import com.alvovo.vellalix.R;
import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.ProductTagItemVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.widgets.FlowLayout;
import com.vellalix.common.widgets.ProductListBonusAndCouponTagTextView;
import com.vellalix.common.widgets.ProductNotifyButtonView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The product list row: the simple row plus product tags, bonus and coupon tags, the follow
 * button (bound by the list) and the arrival-notice button for products out of stock. Each change
 * of the stepper is also reported with the agent arg, adding the sku id and the promotion id.
 */
public class ItemYJPProductViewHolder extends SimpleYJPProductViewHolder {

    private FlowLayout tagLayout;
    private ProductListBonusAndCouponTagTextView tagTextView;
    private TextView favoriteState;
    private ProductNotifyButtonView productNotify;

    /**
     * The event sent on each stepper change; its custom arg map is filled in place with the sku
     * and promotion ids.
     */
    private EvenBaseArg agentArg;
    private String promotionId;

    public ItemYJPProductViewHolder(View itemView) {
        super(itemView);
        tagLayout = (FlowLayout) itemView.findViewById(R.id.recycler_product_tag);
        tagTextView = (ProductListBonusAndCouponTagTextView) itemView.findViewById(R.id.layout_accumulate);
        favoriteState = (TextView) itemView.findViewById(R.id.tv_favorite_state);
        productNotify = (ProductNotifyButtonView) itemView.findViewById(R.id.btn_product_notify);
        // As on the detail: no icon, the text follows the shown sku's alreadyArrivalNotice.
        productNotify.setStateChangeListener(new ProductNotifyButtonView.StateChangeListener() {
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
                // Reads mSkuVO each time it is asked, so the text follows the sku bound most
                // recently rather than the one bound when the listener was made.
                return mSkuVO.alreadyArrivalNotice ? "已订阅到货通知" : "到货通知";
            }

            @Override
            public void onNotify(boolean notify) {
                // Writing the state into the sku lets a later rebind of the row show the same
                // state through setNotify.
                mSkuVO.alreadyArrivalNotice = notify;
            }
        });
    }

    public TextView getFavoriteState() {
        return favoriteState;
    }

    public View getProductNotify() {
        return productNotify;
    }

    public void setAgentArg(EvenBaseArg agentArg) {
        this.agentArg = agentArg;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    /**
     * With addDesc each product tag gets the header and its text as content description.
     */
    public void setAddDesc(boolean addDesc) {
        tagLayout.setAddDesc(addDesc);
    }

    public void setDescHeader(String descHeader) {
        tagLayout.setDescHeader(descHeader);
    }

    @Override
    public void show(ProductSkuVO sku, int promotionType) {
        super.show(sku, promotionType);

        // The self-pick discount tag is left out where the user cannot pick up.
        List<ProductTagItemVO> tags = new ArrayList<>(sku.getProductTagItems());
        if (!mCanSelfPick) {
            Iterator<ProductTagItemVO> iterator = tags.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().tagType == ApiConstants.ProductTagType.自提优惠.tagType) {
                    iterator.remove();
                }
            }
        }
        tagLayout.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
        tagLayout.setFlowLayout(tags);
        tagTextView.setTagText(sku.setProductTagVO(sku), false, null, sku.showAddShopCart);

        // The notice is offered only for out-of-stock products not sold in the dealer mode, and
        // never to guests.
        boolean notify = sku.stockState == ApiConstants.StockState.缺货.state
                && sku.saleMode != ApiConstants.ProductSaleMode.经销商.model
                && mLoginType != ApiConstants.LoginType.游客.loginType;
        productNotify.setVisibility(notify ? View.VISIBLE : View.GONE);
        // The sku id and state are set only when the button is shown, so a hidden button keeps
        // whatever it had from an earlier row.
        if (notify) {
            productNotify.setSkuId(sku.productSkuId);
            productNotify.setNotify(sku.alreadyArrivalNotice);
        }
    }

    @Override
    protected void onNumberChanged(ProductSkuVO sku) {
        super.onNumberChanged(sku);
        // Analytics are sent only when both a batch listener and an event have been set; the
        // parent's listener call above happens either way.
        if (mBatchAddClickListener != null && agentArg != null) {
            // The custom arg is created once as a map and then reused, with SkuId overwritten on
            // every change.
            if (agentArg.getCustomArg() == null) {
                agentArg.setCustomArg(new HashMap<String, Object>());
            }
            Map map = (Map) agentArg.getCustomArg();
            map.put("SkuId", sku.productSkuId);
            if (!StringUtil.isEmpty(promotionId)) {
                map.put("PromotionId", promotionId);
            }
            YJPAgent.onEvent(agentArg);
        }
    }
}
