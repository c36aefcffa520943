/*
 * Binds one promotion search result row by passing the product display to an
 * ItemYJPProductViewHolder built on the same item view, and adds a store row that opens the store
 * detail page. The caller calls bind first, then bindFavorite if needed. bindFavorite decides
 * whether to show the follow button from the number view's visibility, and that visibility is only
 * settled once bind has run. Each bind replaces every click listener, so a recycled view always
 * acts on the sku from its latest bind.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.rsbean.ProductGroupInfoVO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.ShopVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.vellalix.productnew.ProductFavoritePresenter;
import com.vellalix.productnew.adapter.viewholder.ItemYJPProductViewHolder;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.utils.AnalyzePromotionTools;

public class ItemPromotionViewHolder extends ItemPromotionBaseHolder<ItemPromotionViewHolder.HolderData, ItemPromotionViewHolder.HolderListener> {

    /**
     * Set only through setData and setListener. bind works from its own arguments and does not
     * read these fields.
     */
    HolderData data2;
    HolderListener listener2;

    /**
     * promotionType, zoneId and promotionId are copied from the data on each bind and used only to
     * build the tracking argument.
     */
    private String promotionType;
    private String zoneId;
    private String promotionId;
    private Context context;
    private ItemYJPProductViewHolder productHolder;
    private View inStoreLayout;
    private TextView storeNameView;

    public ItemPromotionViewHolder(Context context) {
        // The layout is inflated with a null root. Its root therefore gets no layout params until
        // the parent list attaches it.
        super(LayoutInflater.from(context).inflate(R.layout.search_item_yjp_product, null, false));
        this.context = context;
        // The product holder wraps this same itemView, so its setters and show() draw into this
        // row's views.
        productHolder = new ItemYJPProductViewHolder(itemView);
        inStoreLayout = itemView.findViewById(R.id.layout_in_store);
        storeNameView = (TextView) itemView.findViewById(R.id.tv_store_name);
    }
    

    @Override
    public void bind(HolderData data, final HolderListener listener) {
        // The int promotion type is turned into text here because the tracking call takes it as a
        // String.
        promotionType = String.valueOf(data.getPromotionType());
        zoneId = data.getZoneId();
        promotionId = data.getPromotionId();
        // The display type passed to show() is always the 所有类型 constant, whatever promotion type
        // the data carries.
        int type = ApiConstants.PromotionType.所有类型.type;
        final ProductSkuVO sku = data.getSkuVO();
        // updateShow runs before any sku flag is read, including the logging line below and
        // productHolder.show.
        sku.updateShow();
        Log.e("pptest", "showAddShopCart : " + sku.showAddShopCart);
        //不显示添加购物车的按钮
        String contentDesc = "productSkuId_" + sku.productSkuId;
        productHolder.itemView.setContentDescription(contentDesc);
        setCartVisible(false);
        productHolder.setCanSelfPick(data.isCanSelfPick());
        productHolder.setPresaleTag(data.getPresaleTag());
        productHolder.setLoginType(data.getLoginType());
        productHolder.setAddDesc(true);
        productHolder.setDescHeader(contentDesc);
        // The promotion reaches tracking only through the agent argument built from promotionId,
        // promotionType, zoneId and sku id.
        productHolder.setPromotionId("");
        productHolder.setAgentArg(AnalyzePromotionTools.getInstance().trackProductBuy(promotionId, promotionType, zoneId, sku.productSkuId));
        // listener is read here without a null check, so callers must pass a non-null listener to
        // bind.
        productHolder.setOnBatchAddClickListener(listener.getBatchAddClickListener());
        productHolder.show(sku, type);

        // The notify view is hidden on every bind, after show() has drawn the product.
        productHolder.getProductNotify().setVisibility(View.GONE);
        if (type == ApiConstants.PromotionType.凑单活动.type) {
            String line2Text = productHolder.itemView.getResources().getString(R.string.list_gather_msg);
        }

        // The click handler captures the sku from this bind and reports it with the tapped view.
        productHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, sku);
                }
            }
        });

        storeNameView.setText(sku.getShopName());
        // The store row is shown only when the sku says shop info should appear. Its click handler
        // is still set when the row is hidden.
        inStoreLayout.setVisibility(sku.showShopInfo() ? View.VISIBLE : View.GONE);
        inStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route is built at tap time. It formats the store detail rule with false and
                // the UTF-8 JSON of a ShopVO made from the sku's current productGroupInfo.
                String routeUrl = String.format(RouterRules.CI_START_STORE_DETAIL_ACTIVITY, false, ShopCartStringUtil.getUTF8Json(toShopVO(sku.productGroupInfo)));
                ZenderixRouter.getClient(context).build(routeUrl).navigate();
            }
        });
    }

    /**
     * Copies only shopId and shopName. A null group gives a ShopVO with neither set.
     */
    private ShopVO toShopVO(ProductGroupInfoVO productGroupInfoVO) {
        ShopVO shopVO = new ShopVO();
        if (productGroupInfoVO != null) {
            shopVO.shopId = productGroupInfoVO.shopId;
            shopVO.shopName = productGroupInfoVO.shopName;
        }
        return shopVO;
    }


    /**
     * Call this after bind. The follow button shows only if the product holder's number view
     * is visible at that moment. Each tap gives the presenter the tapped view's context.
     */
    public void bindFavorite(HolderData data, final ProductFavoritePresenter favoritePresenter) {
        final ProductSkuVO sku = data.getSkuVO();
        boolean addCartVisibility = productHolder.getNumberAdd().getVisibility() == View.VISIBLE;
        final TextView favoriteView = productHolder.getFavoriteState();
        favoriteView.setText(sku.hasFollowed ? "已关注" : "+ 关注");
        favoriteView.setVisibility(addCartVisibility ? View.VISIBLE : View.GONE);
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoritePresenter.setContext(v.getContext());
                favoritePresenter.addProductsToFavorite(sku, favoriteView);
            }
        });
    }

    public void setCartVisible(boolean canShow) {
    }

    public HolderData getData2() {
        return data2;
    }

    public void setData(HolderData data) {
        this.data2 = data;
    }

    public HolderListener getListener2() {
        return listener2;
    }

    public void setListener(HolderListener listener) {
        this.listener2 = listener;
    }

    /**
     * Supplies the per-row values that bind reads. The sku it returns must be non-null, because
     * bind calls methods on it straight away.
     */
    public interface HolderData {
        ProductSkuVO getSkuVO();

        int getPromotionType();

        String getPromotionId();

        String getZoneId();

        boolean isCanSelfPick();

        String getPresaleTag();

        int getLoginType();

        boolean isAddDesc();
    }
    /**
     * onItemClick fires on a row tap. getBatchAddClickListener is read once per bind and given to
     * the product holder for its number changes.
     */
    public interface HolderListener {
        void onItemClick(View view, ProductSkuVO skuVO);
        void onItemClickWithPosition(View view, ProductSkuVO skuVO, int position);
        void onAddCartDone();
        OnBatchAddClickListener getBatchAddClickListener();
    }
}
