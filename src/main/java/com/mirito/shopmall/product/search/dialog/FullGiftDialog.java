/*
 * Bottom sheet listing the gifts a promotion attaches to its rules, each with live SKU inventory.
 * bindGiftDetail clears the list, shows the activity time, flattens every rule's gifts into
 * inventory request items, posts them and shows the dialog at once. When the response arrives,
 * only request items whose giftId matches a returned entry become rows. giftDetail and
 * inventoryRequest are the state shared between binding and the asynchronous callback, and a new
 * bind cancels the previous request. Tapping a gift opens its product detail page through the
 * router and closes the dialog.
 */
package com.mirito.shopmall.product.search.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.vellalix.common.widgets.BaseDialog;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.FullGiftAdapter;
import com.mirito.shopmall.product.search.model.FullGiftVO;
import com.mirito.shopmall.product.search.model.GiftProductSkuInventoryVo;
import com.mirito.shopmall.product.search.model.PromotionAttachedGiftDetailVO;
import com.mirito.shopmall.product.search.model.RQGiftProductSkuInventory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FullGiftDialog extends BaseDialog {

    private ImageView cancelView;
    private View activeTypeView;
    private TextView activeDescView;
    private RecyclerView giftsView;
    private FullGiftAdapter adapter;
    /**
     * Set by bindGiftDetail before buildInventoryRequests reads it; holds the last bound
     * promotion.
     */
    private PromotionAttachedGiftDetailVO giftDetail;
    /**
     * The latest inventory post, kept so the next bind can cancel it.
     */
    private RequestCall inventoryRequest;

    public FullGiftDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews(Window dlgWindow) {
        cancelView = dlgWindow.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullGiftDialog.this.dissMiss();
            }
        });

        activeTypeView = dlgWindow.findViewById(R.id.tv_active_type);
        activeDescView = dlgWindow.findViewById(R.id.tv_active_desc);

        giftsView = dlgWindow.findViewById(R.id.recycler_gifts);

        giftsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // A gift tap opens its detail page first and then closes this dialog.
        adapter = new FullGiftAdapter(context) {
            @Override
            public void onGiftClick(FullGiftVO giftVO) {
                openGiftDetail(giftVO);
                dissMiss();
            }
        };
        giftsView.setAdapter(adapter);
    }

    @Override
    protected int setDialogWidth() {
        return SCREEN_WIDTH;
    }

    @Override
    protected float setAlpha() {
        return 1;
    }

    @Override
    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected boolean setCanceled() {
        return false;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.popwin_anim_style;
    }

    @Override
    protected int setContentView() {
        return R.layout.search_full_gift_dialog;
    }

    @Override
    protected int setDialogHeight() {
        // Seven tenths of the screen height, multiplied before dividing; a 1920 px screen gives
        // 1344 px.
        return SCREEN_HEIGHT * 7 / 10;
    }

    public void bindGiftDetail(PromotionAttachedGiftDetailVO giftDetailVO) {
        // A null detail closes the dialog instead of showing it.
        if (giftDetailVO == null) {
            dissMiss();
        } else {

            // Empties the list so a previous promotion's gifts don't show while the new inventory
            // loads.
            adapter.setGifts(null);
            adapter.notifyDataSetChanged();

            this.giftDetail = giftDetailVO;

            // The line is made visible even when formatActiveTime returns an empty string.
            activeDescView.setText(formatActiveTime(giftDetailVO.getBeginTime(), giftDetailVO.getEndTime()));
            activeDescView.setVisibility(View.VISIBLE);
            activeTypeView.setVisibility(View.VISIBLE);

            final List<RQGiftProductSkuInventory> requestItems = buildInventoryRequests();
            loadGiftInventory(requestItems);

            // Shown at once; gift rows appear only when the inventory response arrives.
            show();
        }
    }

    /**
     * Both times are epoch milliseconds. If either is 0 the result is empty; otherwise each is
     * formatted as yyyy.MM.dd HH:mm:ss and the two are joined by a tilde after the activity-time
     * label.
     */
    private String formatActiveTime(long beginTime, long endTime) {
        String result = "";
        if (beginTime != 0L && endTime != 0L) {
            try {
                final SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA);
                result = "活动时间：" + format.format(new Date(beginTime)) + "~" + format.format(new Date(endTime));
            } catch (Exception ignore) {

            }
        }
        return result;
    }

    /**
     * Flattens the gifts of every non-null rule into one request item each. Each item carries the
     * promotion id, that rule's description, the gift count followed by its unit, and a flag that
     * is true only for the first gift of its rule. Rule A with two gifts and rule B with one give
     * three items flagged true, false, true. A null rule list gives an empty request.
     */
    private List<RQGiftProductSkuInventory> buildInventoryRequests() {

        final List<RQGiftProductSkuInventory> result = new ArrayList<>();

        if (giftDetail.getRuleItems() != null) {
            for (PromotionAttachedGiftDetailVO.PromotionAttachedRule attachedRule : giftDetail.getRuleItems()) {
                if (attachedRule != null && attachedRule.getGiveGifts() != null) {
                    for (int index = 0; index < attachedRule.getGiveGifts().size(); index++) {

                        final PromotionAttachedGiftDetailVO.PromotionGift gift = attachedRule.getGiveGifts().get(index);

                        result.add(new RQGiftProductSkuInventory(
                                gift,
                                giftDetail.getPromotionId(),
                                attachedRule.getOrderGiftRuleDescFromProductGift(
                                        context,
                                        giftDetail.isFirstOrderReduce(),
                                        giftDetail.getRuleType(),
                                        giftDetail.getOrderRuleUnit(),
                                        attachedRule.getProductNum(),
                                        attachedRule.getOrderAmountDouble()
                                ),
                                gift.getGiveNum() + StringUtil.nullToEmpty(gift.getGivePriceUnit()),
                                index == 0
                        ));
                    }
                }
            }
        }

        return result;
    }

    private void loadGiftInventory(final List<RQGiftProductSkuInventory> requestItems) {
        // A null result or null data leaves the list empty, as cleared in bindGiftDetail. A
        // request still pending from an earlier bind is cancelled, so its gifts never replace these.
        if (inventoryRequest != null) {
            inventoryRequest.cancel();
        }
        // The callback captures requestItems, so the response is matched against exactly the list
        // that was sent.
        inventoryRequest = ApiUtils.post(context, ApiUrls.获取赠品sku库存.getUrl(context), new RQDatas<>(context, requestItems), new BaseModelCallback<RSBaseData<List<GiftProductSkuInventoryVo>>>() {
            @Override
            public void success(RSBase response) {
                // Casts the untyped response to the expected data shape and hands it to onSuccess.
                onSuccess((RSBaseData<List<GiftProductSkuInventoryVo>>) response);
            }

            public void onSuccess(RSBaseData<List<GiftProductSkuInventoryVo>> result) {
                if (result != null && result.data != null) {

                    adapter.setGifts(buildGiftVos(result.data, requestItems));
                    adapter.notifyDataSetChanged();

                }
            }
        });
    }

    /**
     * Keeps the request order and drops request items with no matching inventory entry. Requests
     * for gifts g1, g2, g3 with inventory for g3 and g1 give rows for g1 then g3.
     */
    private List<FullGiftVO> buildGiftVos(List<GiftProductSkuInventoryVo> remoteInventory, List<RQGiftProductSkuInventory> requestItems) {
        final List<FullGiftVO> skuInventoryVos = new ArrayList<>();

        for (RQGiftProductSkuInventory requestItem : requestItems) {

            if (requestItem != null) {

                final GiftProductSkuInventoryVo inventoryVo = findMatchingSku(remoteInventory, requestItem);

                if (inventoryVo != null ) {
                    skuInventoryVos.add(
                            new FullGiftVO(requestItem.orderGiftRuleDesc, requestItem.showGiftTips, inventoryVo, requestItem.giftNumberAndUnit)
                    );
                }
            }
        }

        return skuInventoryVos;
    }

    /**
     * Linear scan returning the first entry whose giftId is non-empty and equal to the request's.
     * Later duplicates are ignored, and null is returned when nothing matches.
     */
    private GiftProductSkuInventoryVo findMatchingSku(List<GiftProductSkuInventoryVo> remoteInventory, RQGiftProductSkuInventory requestItem) {

        GiftProductSkuInventoryVo matchingItem = null;
        for (int index = 0; index < remoteInventory.size(); index++) {

            final GiftProductSkuInventoryVo item = remoteInventory.get(index);

            if (item != null && !StringUtil.isEmpty(item.giftId) && TextUtils.equals(item.giftId, requestItem.giftId)) {
                matchingItem = item;
                break;
            }
        }

        return matchingItem;
    }

    /**
     * Does nothing unless the gift carries a non-empty SKU id. Otherwise it serialises the SKU id
     * and image into a ProductDetail JSON, then fills the product-detail route template with that
     * JSON and an empty second argument.
     */
    public void openGiftDetail(FullGiftVO giftVO) {

        boolean shouldStartDetailActivity = false;
        if (giftVO != null && giftVO.giftVo != null && !StringUtil.isEmpty(giftVO.giftVo.giftSkuId)) {
            shouldStartDetailActivity = true;
        }

        if (shouldStartDetailActivity) {
            final ProductDetail productDetail = new ProductDetail.Builder()
                    .mSkuId(giftVO.giftVo.giftSkuId)
                    .mImgUrl(giftVO.giftVo.giftSkuImg)
                    .build();

            String url = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY,ShopCartStringUtil.getUTF8Json(productDetail),"");
            ZenderixRouter.getClient(context).build(url).navigate();
        }
    }

}
