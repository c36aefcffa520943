/*
 * Sends a follow or unfollow request for one sku through the router and applies the answer to that
 * sku and its row. The tap is first reported to analytics when an event is set. The current
 * hasFollowed then picks the add or delete route, and the sku's id and company become a
 * one-element JSON list inside the route. The callback reads an integer result type from the
 * returned Intent and either updates the label or shows a toast.
 */
package com.vellalix.productnew;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alvovo.tools.utils.ToastUtils;
import com.alvovo.vellalix.R;
import com.google.gson.reflect.TypeToken;
import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;
import com.vellalix.RouterRules;
import com.vellalix.common.rqbean.FavoriteProductDTO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.zenderix.router.ExtendType;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.ZenderixRouter;

import java.util.Collections;
import java.util.List;

/**
 * Follows or unfollows a list's product through the app's favourites module (the router), and
 * shows the new state on the row's follow button.
 */
public class ProductFavoritePresenter {

    /**
     * Result types the favourites module answers with.
     */
    private static final int NO_NETWORK = 1;
    private static final int SUCCESS = 2;
    private static final int SERVER_ERROR = 3;

    /**
     * Used for the router client and every toast; with the no-arg constructor it stays null until
     * setContext is called.
     */
    private Context context;
    private EvenBaseArg agentArg;

    public ProductFavoritePresenter() {
    }

    public ProductFavoritePresenter(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The analytics event reported when a follow button is tapped.
     */
    public void setAgentArg(EvenBaseArg agentArg) {
        this.agentArg = agentArg;
    }

    /**
     * Follows the product, or unfollows it when it is followed (hasFollowed); on success the sku
     * and the button take the new state.
     */
    public void addProductsToFavorite(final ProductSkuVO sku, final TextView stateView) {
        if (agentArg != null) {
            // Sent before the request, so a tap is reported whether or not the follow succeeds.
            YJPAgent.onEvent(agentArg);
        }
        // Captured before the request so the callback flips the state the tap was made on, not
        // whatever the sku holds when the answer arrives.
        final boolean followed = sku.hasFollowed;
        List<FavoriteProductDTO> products = Collections.singletonList(new FavoriteProductDTO(sku.productSkuId, sku.companyId));
        String route = followed ? RouterRules.CI_DELETE_PRODUCT_COLLECT : RouterRules.CI_ADD_PRODUCT_COLLECT;
        // The ExtendType tells the router how to read the favoriteProductDTO parameter back into a
        // list of FavoriteProductDTO.
        ZenderixRouter.getClient(context).build(String.format(route, ShopCartStringUtil.getUTF8Json(products)),
                new ExtendType("favoriteProductDTO", new TypeToken<List<FavoriteProductDTO>>() {
                }.getType())).navigate(new RouterCallback<Intent>() {
            @Override
            public void callback(Result<Intent> result) {
                // No answer, or an answer with no Intent, ends the call without any message.
                if (result == null || result.getData() == null) {
                    return;
                }
                // A missing extra reads as 0, which matches none of the three types and ends in
                // the failure toast for the attempted action.
                int resultType = result.getData().getIntExtra("resultType", 0);
                if (resultType == SUCCESS) {
                    sku.hasFollowed = !followed;
                    stateView.setText(sku.hasFollowed ? "已关注" : "+ 关注");
                    ToastUtils.show(context, sku.hasFollowed ? "已关注" : "已取消关注");
                } else if (resultType == NO_NETWORK) {
                    ToastUtils.show(context, R.string.nonetwork_v2);
                } else if (resultType == SERVER_ERROR) {
                    // The server's own desc text is shown as it is.
                    ToastUtils.show(context, result.getData().getStringExtra("desc"));
                } else {
                    ToastUtils.show(context, followed ? "取消关注失败" : "关注失败");
                }
            }
        });
    }
}
