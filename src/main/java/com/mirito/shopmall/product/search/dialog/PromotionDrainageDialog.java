/*
 * Shows a bottom sheet listing a product's promotions and routes a tap on each row to the matching
 * page. The caller fills it through the chained setters setData, setSkuId and
 * setProductCategoryId. The inner adapter binds each PromotionInfoRO into a row and, on click,
 * logs an analytics event with the stored SKU and category ids before dispatching by promotion
 * kind. Gift-only promotions take their own path: showFullGiftSkuDialog posts a gift stock
 * request, merges the promotion's description lines into the returned gift SKUs and opens a
 * FullGiftRulesDialog. A tap on a gift there routes to that gift's product detail and closes both
 * dialogs.
 */
package com.mirito.shopmall.product.search.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.agentbean.Arg;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rsbean.PromotionInfoRO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.vellalix.common.widgets.BaseDialog;
import com.vellalix.productnew.model.CombineDetailDatas;
import com.vellalix.productnew.model.PromotionDetailDatas;
import com.alvovo.tools.controls.MyProgersssDialog_car;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.model.GiftProductSkuInventoryVo;
import com.mirito.shopmall.product.search.model.RQGiftProductSkuInventory;
import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 促销引流dialog
 */

public class PromotionDrainageDialog extends BaseDialog {

    private ImageView ivClose;
    private RecyclerView recyclerView;
    /**
     * Created with the dialog, so setData can attach it at any point after initViews; it keeps its
     * own copy of the rows.
     */
    private PromotionDrainageAdapter adapter = new PromotionDrainageAdapter();
    /**
     * Used only in the click analytics event; it stays null if setSkuId is never called.
     */
    private String skuId;
    /**
     * Like skuId, this is only reported in the analytics event.
     */
    private String productCategoryId;

    public PromotionDrainageDialog(Context context) {
        super(context);
    }


    @Override
    protected int setContentView() {
        return R.layout.dialog_promotion_drainage;
    }

    @Override
    protected void initViews(Window window) {
        ivClose = (ImageView) window.findViewById(R.id.iv_close);
        recyclerView = (RecyclerView) window.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        // The progress indicator is built here, so showFullGiftSkuDialog must not run before
        // initViews.
        progressDialog = new MyProgersssDialog_car(this.context);
    }

    @Override
    protected int setDialogWidth() {
        return SCREEN_WIDTH;
    }

    @Override
    protected int setDialogHeight() {
        // Keeps the sheet at 534/667 of the screen height; multiplying before the integer division
        // keeps precision, e.g. 1334 px gives 1334*534/667 = 1068 px.
        return (SCREEN_HEIGHT * 534) / 667;
    }

    @Override
    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.activity_dialog;
    }

    /**
     * Needs initViews to have run, since it dereferences recyclerView; a null list shows no rows.
     */
    public PromotionDrainageDialog setData(List<PromotionInfoRO> list) {
        recyclerView.setAdapter(adapter);
        adapter.setItems(list);
        return this;
    }

    public PromotionDrainageDialog setSkuId(String skuId) {
        this.skuId = skuId;
        return this;
    }

    public PromotionDrainageDialog setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
        return this;
    }

    /**
     * Shown when the gift request starts and hidden in the callback's after hook rather than in
     * success.
     */
    private MyProgersssDialog_car progressDialog;

    private void showFullGiftSkuDialog(final PromotionInfoRO promotionInfoRO) {
        progressDialog.show();

        List<RQGiftProductSkuInventory> list = new ArrayList<>();
        // Sends a single query item built from the promotion's gift id, gift SKU id and promotion
        // id.
        list.add(new RQGiftProductSkuInventory(promotionInfoRO.giftId, promotionInfoRO.giftSkuId, promotionInfoRO.promotionId));
        RQDatas rqDatas = new RQDatas(context, list);
        ApiUtils.post(context, ApiUrls.获取赠品sku库存.getUrl(context), rqDatas, new BaseModelCallback<RSBaseData<List<GiftProductSkuInventoryVo>>>() {
            @Override
            public void success(RSBase response) {
                // The raw RSBase is cast to the generic type declared on the callback; the cast is
                // unchecked.
                handleData((RSBaseData<List<GiftProductSkuInventoryVo>>) response);
            }

            @Override
            public void after() {
                progressDialog.hide();
            }

            public void handleData(RSBaseData<List<GiftProductSkuInventoryVo>> response) {
                // A null or empty gift list opens nothing, and the spinner is still hidden by
                // after.
                if (response != null && response.data != null && !response.data.isEmpty()) {
                    // 赠完即止等描述
                    if (promotionInfoRO.descList != null) {
                        for (GiftProductSkuInventoryVo skuInventoryVo : response.data) {
                            for (String desc : promotionInfoRO.descList) {
                                // Attaches to each gift SKU the description line that contains its
                                // name; if several lines match, the last one in descList wins.
                                if (desc.contains(skuInventoryVo.giftSkuName)) {
                                    skuInventoryVo.desc = desc;
                                }
                            }
                        }
                    }


                    new FullGiftRulesDialog(PromotionDrainageDialog.this.context)
                            .setEndTime(promotionInfoRO.getFormatTime())
                            .setGifts(response.data)
                            .setItemClickListener(new FullGiftRulesDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(FullGiftRulesDialog dialog, GiftProductSkuInventoryVo item) {
                                    // The gift's SKU id and image form the JSON argument for the
                                    // product detail route, and the second format argument is
                                    // passed as an empty string.
                                    ProductDetail product = new ProductDetail.Builder()
                                            .mSkuId(item.giftSkuId)
                                            .mImgUrl(item.giftSkuImg)
                                            .build();

                                    String url = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY, ShopCartStringUtil.getUTF8Json(product), "");

                                    ZenderixRouter.getClient(PromotionDrainageDialog.this.context).build(url).navigate();
                                    // Closes the gift dialog and then this list, so neither stays
                                    // open after navigation.
                                    dialog.dissMiss();
                                    PromotionDrainageDialog.this.dissMiss();
                                }
                            })
                            .show();
                }
            }
        });
    }

    static class PromotionDrainageViewHolder extends RecyclerView.ViewHolder {
        TextView tvType;
        LinearLayout descGroupView;

        TextView tvTime;
        TextView tvPrice;
        ImageView ivMore;

        public PromotionDrainageViewHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_type);
            descGroupView = itemView.findViewById(R.id.descGroupView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvPrice = itemView.findViewById(R.id.tv_price);
            ivMore = itemView.findViewById(R.id.iv_more);
        }
    }

    class PromotionDrainageAdapter extends RecyclerView.Adapter<PromotionDrainageViewHolder> {
        /**
         * Owned copy of the rows; setItems replaces its contents rather than the reference.
         */
        private List<PromotionInfoRO> items = new ArrayList<>();


        @NonNull
        @Override
        public PromotionDrainageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion_drainage, parent, false);
            return new PromotionDrainageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PromotionDrainageViewHolder holder, int position) {
            final PromotionInfoRO promotion = items.get(position);

            holder.tvType.setText(promotion.showTag);
            fillDescList(promotion, holder.descGroupView);
            holder.tvTime.setText(promotion.getActivityTime());
            holder.tvPrice.setVisibility(promotion.showPrice() ? View.VISIBLE : View.GONE);
            holder.tvPrice.setText(promotion.getDisplayPrice());

            // Both branches set the image, the scale type and both margins because holders are
            // recycled, and leaving one out would carry the other style into a reused row.
            // Gift-only rows get the "more" icon cropped with a 4dp right margin, and other rows
            // get a grey arrow with a 2dp top and 10dp right margin.
            if (promotion.isOnlyFullGift()) {
                holder.ivMore.setImageResource(R.drawable.ic_return_order_list_bottom_btn_more);
                holder.ivMore.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (holder.ivMore.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mp = ((ViewGroup.MarginLayoutParams) holder.ivMore.getLayoutParams());
                    mp.topMargin = 0;
                    mp.rightMargin = (int) DisplayUtil.dp2px(4);
                }
            } else {
                holder.ivMore.setImageResource(R.drawable.ic_arrow_right_gray);
                holder.ivMore.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (holder.ivMore.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mp = ((ViewGroup.MarginLayoutParams) holder.ivMore.getLayoutParams());
                    mp.topMargin = (int) DisplayUtil.dp2px(2);
                    mp.rightMargin = (int) DisplayUtil.dp2px(10);
                }
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is sent before navigation on every tap, whatever the
                    // promotion kind.
                    reportActivityLinkClick(skuId, promotion.promotionType, productCategoryId);

                    // Order matters: gift-only promotions are checked first, then the combination
                    // type, then order-level full gift or full reduce. Everything else goes to the
                    // generic promotion detail.
                    if (promotion.isOnlyFullGift()) {
                        showFullGiftSkuDialog(promotion);
                    } else if (promotion.promotionType == ApiConstants.PromotionType.组合产品.type) {
                        openCombineDetail(promotion.promotionId);
                    } else {
                        if (promotion.isOrderFullGift() || promotion.isOrderFullReduce()) {
                            openFullReduceProductList(promotion.promotionId, promotion.promotionType);
                        } else {
                            openPromotionDetail(promotion.promotionId, promotion.promotionType);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        void setItems(List<PromotionInfoRO> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }


        private void fillDescList(PromotionInfoRO promotion, LinearLayout descGroupView) {
            // Cleared first because the group belongs to a recycled holder and may still hold an
            // earlier row's lines.
            descGroupView.removeAllViews();
            if (promotion != null && promotion.descList != null && !promotion.descList.isEmpty()) {
                for (String desc : promotion.descList) {
                    if (StringUtil.isEmpty(desc)) {
                        continue;
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    // The 8dp gap depends on views actually added, so skipped empty entries never
                    // leave a gap above the first line.
                    if (descGroupView.getChildCount() > 0) {
                        layoutParams.topMargin = (int) DisplayUtil.dp2px(8);
                    }

                    TextView textView = new TextView(descGroupView.getContext());
                    textView.setLayoutParams(layoutParams);
                    textView.setTextSize(14);
                    textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.text_black));

                    // When the marker text is present, everything before it is kept and the marker
                    // itself is drawn in grey #999999 through Html. Any text after the marker is
                    // dropped, e.g. "A" + marker + "B" shows as "A" followed by the grey marker.
                    // The prefix also goes through Html.fromHtml, so markup characters in it are
                    // interpreted.
                    int index = desc.indexOf("（赠完即止）");
                    if (index > -1) {
                        textView.setText(Html.fromHtml(desc.substring(0, index) + "<font color=\"#999999\">（赠完即止）</font>"));
                    } else {
                        textView.setText(desc);
                    }

                    descGroupView.addView(textView);

                }
            }
        }


        /**
         * Reads the outer dialog's skuId and productCategoryId at click time, so values set after
         * binding are still reported.
         */
        private void reportActivityLinkClick(String skuId, int promotionType, String productCategoryId) {
            Map<String, Object> params = new Arg.Builder()
                    .put("SkuId", skuId)
                    .put("PromotionType", promotionType)
                    .put("ProductCategoryId", productCategoryId)
                    .build().getArgs();

            EvenBaseArg arg = new EvenBaseArg("Product_Active_Link", "点击促销活动引流链接", params);
            arg.setPageID("Product");
            YJPAgent.onEvent(arg);
        }

        private void openCombineDetail(String id) {
            CombineDetailDatas item = new CombineDetailDatas.Builder()
                    .mPromotionId(id)
                    .build();

            // Builds the combination-detail route from a JSON argument that carries only the
            // promotion id.
            String url = String.format(RouterRules.CI_START_COMBINE_PRODUCT_DETAIL_ACTIVITY, ShopCartStringUtil.getUTF8Json(item));
            ZenderixRouter.getClient(context).build(url).navigate();
        }

        private void openFullReduceProductList(String promotionId, int promotionType) {
            // The format arguments are the type first and then the id, in that order for this
            // route rule.
            String url = String.format(RouterRules.CI_START_FULL_REDUCE_PRODUCT_LIST_NEW_ACTIVITY_TEST, promotionType, promotionId);
            ZenderixRouter.getClient(context).build(url).navigate();
        }

        private void openPromotionDetail(String id, int promotionType) {
            // The promotion id goes in as the event id together with the type, and both are
            // serialised to JSON for the detail route.
            PromotionDetailDatas item = new PromotionDetailDatas.Builder()
                    .mEventId(id)
                    .mPromotionType(promotionType)
                    .build();

            String url = String.format(RouterRules.CI_START_PROMOTION_DETAIL_ACTIVITY, ShopCartStringUtil.getUTF8Json(item));
            ZenderixRouter.getClient(context).build(url).navigate();
        }

    }
}
