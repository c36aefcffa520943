/*
 * Lays out one list of special-offer content followed by recommended products. Offer rows come
 * first and can be products, combined products or promotions. Next comes a header row, then the
 * recommended products; an empty-placeholder row stands in for the offers when there are none.
 * getItemCount recomputes the cached offer and product counts, and view types, binding and
 * position mapping all read those caches. A shared endTime, set by startCountdown and advanced by
 * a CountDownTimer, is passed to every countdown row when it is attached; the row's countdown
 * stops again when it is detached. Cart quantities for recommended products and offers are read
 * from the local cart cache.
 */
package com.mirito.shopmall.product.search.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.ExtendType;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.rsbean.CompositeProductVO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.vellalix.productnew.adapter.viewholder.ItemRecommendProductViewHolder;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;
import com.vellalix.productnew.interfaces.OnProductItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemCombineProductViewHolder;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemRecommendTopListEmptyViewHolder;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemSpecialOfferProductViewHolder;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemSpecialOfferPromotionViewHolder;
import com.mirito.shopmall.product.search.interfaces.OnSpecialOfferPromotionClickListener;
import com.mirito.shopmall.product.search.model.SpecialOfferContentItem;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpecialOffersProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Offer rows report their item's own itemType, so offer items are expected to carry one of
     * these values. In onBindViewHolder, any offer type other than product or combined is bound as
     * a promotion.
     */
    public static final int TYPE_PRODUCT = 1;
    public static final int TYPE_COMBINE = 2;
    public static final int TYPE_PROMOTION = 3;

    /**
     * View types for the rows the adapter adds itself: the empty placeholder, the recommendation
     * header and the recommended products.
     */
    private static final int TYPE_EMPTY = 5;
    private static final int TYPE_RECOMMEND_TEXT = 6;
    private static final int TYPE_RECOMMEND_PRODUCT = 7;

    /**
     * Parses the business date given to startCountdown. The string must match this pattern
     * exactly, or parsing fails.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private List<SpecialOfferContentItem> offerItems = new ArrayList<>();
    private List<ProductSkuVO> productItems = new ArrayList<>();

    /**
     * Set on the first call to setOffers. Before that, an empty adapter shows no rows at all;
     * after it, an empty adapter shows the placeholder row.
     */
    private boolean loaded;
    private int promotionType;
    private boolean canSelfPick;
    private String presaleTag;
    private int loginType;
    /**
     * Time in milliseconds handed to each countdown holder when it is attached. startCountdown
     * sets it from the parsed business date, and each timer tick moves it forward.
     */
    private long endTime;
    /**
     * Total run time given to the CountDownTimer. Each tick lowers it by the time elapsed since
     * the previous tick.
     */
    private long timerMillis = System.currentTimeMillis();
    private CountDownTimer countDownTimer;

    private OnSpecialOfferPromotionClickListener promotionClickListener;
    private OnProductItemClickListener productClickListener;
    private OnBatchAddClickListener batchAddClickListener;
    private OnCombineItemClickListener combineClickListener;

    /**
     * Cached list sizes, refreshed in getItemCount. getItemViewType, onBindViewHolder,
     * isRecommendHeader and toDataPosition read these caches, so they reflect the lists as they
     * were at the last getItemCount call.
     */
    private int offerCount;
    private int productCount;
    /**
     * Read once, when the adapter is constructed, and never reassigned afterwards.
     */
    private int userState = SPStorage.getUserState();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type not matched by the first five checks inflates the recommended-product layout,
        // TYPE_RECOMMEND_PRODUCT included.
        if (viewType == TYPE_PRODUCT) {
            return new ItemSpecialOfferProductViewHolder(
                    createItemView(parent, R.layout.search_item_special_offer_product));
        } else if (viewType == TYPE_COMBINE) {
            return new ItemCombineProductViewHolder(
                    createItemView(parent, R.layout.item_combine_product_list));
        } else if (viewType == TYPE_PROMOTION) {
            return new ItemSpecialOfferPromotionViewHolder(
                    createItemView(parent, R.layout.search_item_special_offer_promotion));
        } else if (viewType == TYPE_EMPTY) {
            return new ItemRecommendTopListEmptyViewHolder(
                    createItemView(parent, R.layout.search_item_recommend_top_list_empty));
        } else if (viewType == TYPE_RECOMMEND_TEXT) {
            return new BaseViewHolder(createItemView(parent, R.layout.item_shopcart_recommend_text));
        } else {
            return new ItemRecommendProductViewHolder(
                    createItemView(parent, R.layout.item_list_bottom_recommend_product));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int itemType = getItemViewType(position);
        // Offer rows sit at positions 0 to offerCount-1 and index offerItems directly.
        if (offerCount > 0 && position < offerCount) {
            final SpecialOfferContentItem item = offerItems.get(position);
            if (itemType == TYPE_PRODUCT) {
                ItemSpecialOfferProductViewHolder productHolder = (ItemSpecialOfferProductViewHolder) holder;
                // The content description joins the activity id, when one exists, with the SKU id.
                // For example, activity A and SKU S give "activityId_A_productSkuId_S".
                String description = (item.productSku.activityVO != null) ? "activityId_" + item.productSku.activityVO.activityId + "_" : "";
                description += "productSkuId_" + item.productSku.productSkuId;
                productHolder.itemView.setContentDescription(description);
                productHolder.setCanSelfPick(canSelfPick);
                productHolder.setPresaleTag(presaleTag);
                productHolder.setLoginType(loginType);
                productHolder.setUserState(userState);
                productHolder.show(item.productSku, promotionType);
                productHolder.setOnBatchAddClickListener(batchAddClickListener);
                productHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (productClickListener != null) {
                            productClickListener.onProductItemClick(item.productSku, v);
                        }
                    }
                });
                // For these three promotion types the product's notify view is hidden.
                if (promotionType == ApiConstants.PromotionType.打折促销.type
                        || promotionType == ApiConstants.PromotionType.凑单活动.type
                        || promotionType == ApiConstants.PromotionType.限时惠.type) {
                    productHolder.getProductNotify().setVisibility(View.GONE);
                }
            } else if (itemType == TYPE_COMBINE) {
                ItemCombineProductViewHolder combineProductViewHolder = (ItemCombineProductViewHolder) holder;
                combineProductViewHolder.itemView.setContentDescription("activityId_" + item.compositeProduct.activityId);
                combineProductViewHolder.setLoginType(loginType);
                combineProductViewHolder.setOnCombineItemClickListener(combineClickListener);
                combineProductViewHolder.bind(item.compositeProduct);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (combineClickListener != null) {
                            // The listener captures the position from bind time and passes it
                            // together with the combined product.
                            combineClickListener.onCombineItemClick(v, item.compositeProduct, position);
                        }
                    }
                });
            } else {
                ItemSpecialOfferPromotionViewHolder promotionHolder = (ItemSpecialOfferPromotionViewHolder) holder;
                promotionHolder.bindName(item.promotion);
                promotionHolder.itemView.setContentDescription("activityId_" + item.promotion.activityId);
                promotionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (promotionClickListener != null) {
                            promotionClickListener.onSpecialOfferPromotionClick(v, position, item.promotion);
                        }
                    }
                });
            }

        } else if (itemType == TYPE_EMPTY) {
            // The placeholder row appears at position 0 whenever there are no offers, even when
            // recommended products follow. Its text comes from getEmptyText.
            ItemRecommendTopListEmptyViewHolder emptyViewHolder = (ItemRecommendTopListEmptyViewHolder) holder;
            emptyViewHolder.setEmptyContent(R.drawable.ic_pro_emptylist, getEmptyText());
            emptyViewHolder.setBottomButtonsVisible(false);
        } else if (itemType != TYPE_RECOMMEND_TEXT) {
            // Skips the leading rows: the offers plus the header, or the placeholder plus the
            // header when there are no offers. For example, with 3 offers, position 5 maps to
            // product 5-4=1; with no offers, position 2 maps to product 0.
            int dataPosition = position - (offerCount > 0 ? offerCount + 1 : 2);
            final ProductSkuVO productSku = productItems.get(dataPosition);

            ItemRecommendProductViewHolder recommendProductViewHolder = (ItemRecommendProductViewHolder) holder;
            recommendProductViewHolder.setLoginTypeAndUserState(loginType, userState);
            recommendProductViewHolder.setPresaleTag(presaleTag);
            recommendProductViewHolder.setShow(productSku);
            recommendProductViewHolder.setOnAddShopCartClickListener(new ItemRecommendProductViewHolder.OnAddShopCartClickListener() {
                @Override
                public void onAddShopCartClick(View view, ProductSkuVO productSku) {
                    final Context context = view.getContext();
                    // Before routing, the bound SKU object itself is changed. It is marked as an
                    // ordinary product and, in dealer sale mode, its shop id is set to its company
                    // id.
                    productSku.productType = ApiConstants.ProductType.普通商品.type;
                    if (productSku.saleMode == ApiConstants.ProductSaleMode.经销商.model) {
                        productSku.setShopId(productSku.companyId);
                    }
                    List<ProductSkuVO> skuVOList = new ArrayList<>();
                    skuVOList.add(productSku);
                    // Adds the SKU to the cart through a router URL that carries a one-item list
                    // as JSON. The ExtendType tells the router to read skuVOs back as a
                    // List<ProductSkuVO>. The callback shows a success toast.
                    ZenderixRouter.getClient(context)
                            .build(String.format(RouterRules.CI_ADD_SHOP_CART, ShopCartStringUtil.getUTF8Json(skuVOList)),
                                    new ExtendType[]{new ExtendType("skuVOs", new TypeToken<List<ProductSkuVO>>() {
                                    }.getType())})
                            .navigate(new RouterCallback() {
                                @Override
                                public void callback(Result result) {
                                    ToastUtils.show(context, "加入购物车成功");
                                }
                            });
                }
            });
            recommendProductViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productClickListener != null) {
                        productClickListener.onProductItemClick(productSku, v);
                    }
                }
            });
        }

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Only offer positions hold countdown holders, so the adapter position indexes offerItems
        // directly. Every attach rebinds the countdown against the current endTime.
        int position = holder.getAdapterPosition();
        if (holder instanceof ItemSpecialOfferProductViewHolder) {
            ItemSpecialOfferProductViewHolder productHolder = (ItemSpecialOfferProductViewHolder) holder;
            SpecialOfferContentItem item = offerItems.get(position);
            // Product offers without an activity get no countdown.
            if (item.productSku.activityVO != null) {
                productHolder.bindCountdown(item.productSku.activityVO, endTime);
            }
        } else if (holder instanceof ItemCombineProductViewHolder) {
            ItemCombineProductViewHolder combineHolder = (ItemCombineProductViewHolder) holder;
            SpecialOfferContentItem item = offerItems.get(position);
            combineHolder.updateCountdown(item.compositeProduct, endTime);
        } else if (holder instanceof ItemSpecialOfferPromotionViewHolder) {
            ItemSpecialOfferPromotionViewHolder promotionHolder = (ItemSpecialOfferPromotionViewHolder) holder;
            SpecialOfferContentItem item = offerItems.get(position);
            promotionHolder.bindCountdown(item.promotion, endTime);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stopping the countdown on detach pairs with rebinding it on attach, so a row's countdown
        // stops while the row is detached.
        if (holder instanceof ItemSpecialOfferProductViewHolder) {
            ItemSpecialOfferProductViewHolder proHolder = (ItemSpecialOfferProductViewHolder) holder;
            proHolder.getCountdownView().stop();
        } else if (holder instanceof ItemCombineProductViewHolder) {
            ItemCombineProductViewHolder combineHolder = (ItemCombineProductViewHolder) holder;
            combineHolder.getCountdownView().stop();
        } else if (holder instanceof ItemSpecialOfferPromotionViewHolder) {
            ItemSpecialOfferPromotionViewHolder promotionHolder = (ItemSpecialOfferPromotionViewHolder) holder;
            promotionHolder.getCountdownView().stop();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The order of these checks defines the layout. Offers come first, then the placeholder
        // when there are no offers, then the header, and every later row is a recommended product.
        if (offerCount > 0 && position < offerCount) {
            return offerItems.get(position).itemType;
        } else if (offerCount == 0 && position == 0) {
            return TYPE_EMPTY;
        } else if (isRecommendHeader(position)) {
            return TYPE_RECOMMEND_TEXT;
        } else {
            return TYPE_RECOMMEND_PRODUCT;
        }
    }

    @Override
    public int getItemCount() {
        // Refreshes the cached counts before sizing the list. There are no rows before the first
        // load and one placeholder row after an empty load. With offers but no products, only the
        // offers show. Otherwise the list holds the header and the products, preceded by the
        // offers or the placeholder. For example, 3 offers and 4 products give 8 rows; 0 offers
        // and 4 products give 6.
        offerCount = offerItems.size();
        productCount = productItems.size();
        if (offerCount == 0 && productCount == 0) {
            return loaded ? 1 : 0;
        } else if (offerCount > 0 && productCount == 0) {
            return offerCount;
        } else if (offerCount == 0 && productCount > 0) {
            return productCount + 2;
        } else {
            return offerCount + productCount + 1;
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a grid layout is adjusted. Recommended products take one span each, and every other
        // row spans the full grid width.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The view type is read from the RecyclerView's current adapter.
                    RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                    int adapterType = adapter.getItemViewType(position);
                    if (isRecommendProductType(adapterType)) {
                        return 1;
                    }
                    return gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    private View createItemView(@NonNull ViewGroup parent, @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    private boolean isRecommendHeader(int position) {
        // The header comes right after the last offer, or at position 1 after the placeholder when
        // there are no offers.
        boolean afterOffers = offerCount > 0 && position == offerCount;
        boolean afterEmptyRow = offerCount == 0 && position == 1;
        return afterOffers || afterEmptyRow;
    }

    private boolean isRecommendProductType(int recyclerViewAdapterType) {
        return recyclerViewAdapterType == TYPE_RECOMMEND_PRODUCT;
    }

    private String getEmptyText() {
        // The three activity promotion types get the "no related activities" text; any other type
        // gets the "no related products" text.
        return (promotionType == ApiConstants.PromotionType.打折促销.type
                || promotionType == ApiConstants.PromotionType.凑单活动.type
                || promotionType == ApiConstants.PromotionType.限时惠.type) ? "暂无相关活动" : "暂无相关产品";
    }

    public void setOffers(List<SpecialOfferContentItem> allOffers) {
        // Replacing the offers also clears the recommended products, so setProducts must be called
        // again to show them. Setting loaded turns on the placeholder row when the result is
        // empty.
        loaded = true;
        offerCount = 0;
        productCount = 0;
        offerItems.clear();
        productItems.clear();
        appendOffers(allOffers);
    }

    public void appendOffers(List<SpecialOfferContentItem> appendOffers) {
        // The first batch triggers a full refresh. Later batches insert only the new range after
        // the existing offers; for example, 5 items appended to 10 offers insert positions 10 to
        // 14.
        int offerStartIndex = offerItems.size();
        if (appendOffers != null) {
            offerItems.addAll(appendOffers);
        }
        if (offerStartIndex == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(offerStartIndex, offerItems.size() - offerStartIndex);
        }
    }

    public void setProducts(List<ProductSkuVO> allProducts) {
        // Clears only the recommended products; the offers stay.
        productCount = 0;
        productItems.clear();
        appendProducts(allProducts);
    }

    public void appendProducts(List<ProductSkuVO> appendProducts) {
        int offerStartIndex = offerItems.size();
        int productStartIndex = productItems.size();
        // Adapter position of the first appended product: after the placeholder and header when
        // there are no offers, otherwise after the offers and header. For example, 3 offers and 4
        // existing products give 3+4+1=8.
        int productNotifyStartIndex = 0;
        if (offerStartIndex == 0) {
            productNotifyStartIndex = productStartIndex + 1 + 1;
        } else {
            productNotifyStartIndex = offerStartIndex + productStartIndex + 1;
        }
        prepareProducts(appendProducts);
        // When no products were shown before, the header appears together with them, so a full
        // refresh is used.
        if (productStartIndex == 0) {
            // With no products shown before, the header row appears along with the first products,
            // so a full refresh is used.
            notifyDataSetChanged();
        } else {
            // The leading rows are added back because productNotifyStartIndex includes them. For
            // example, 3 offers, 4 old and 2 new products give 4 + 6 - 8 = 2 inserted rows.
            int changeCount = offerStartIndex > 0 ? offerStartIndex + 1 : 2;
            changeCount += this.productItems.size() - productNotifyStartIndex;
            notifyItemRangeInserted(productNotifyStartIndex, changeCount);
        }
    }

    /**
     * Refreshes each SKU's price and display data before adding it. A null list adds nothing.
     */
    private void prepareProducts(List<ProductSkuVO> products) {
        if (products != null) {
            for (ProductSkuVO product : products) {
                product.updatePriceData();
                product.updateShow(true, false);
                // The cart cache is consulted only when the SKU already has a positive quantity.
                // If no cache entry exists, the SKU keeps its current quantity.
                if (product.mCurrentNumber > 0) {
                    ShopCartCache cache = YDatabase.getInstance().getShopCartCache(product.productSkuId, product.getLocalSourceIdInfo());
                    if (cache != null) {
                        if (cache.getExtraCount() == 0) {
                            // The cached quantity is the count plus the extra count, so a count of
                            // 2 with an extra count of 1 gives 3. With no extra count it is just
                            // the count.
                            product.mCurrentNumber = cache.getCount();
                        } else {
                            product.mCurrentNumber = cache.getCount() + cache.getExtraCount();
                        }
                    }
                }
                productItems.add(product);
            }
        }
    }

    public int getOfferCount() {
        return offerCount;
    }

    public int getProductCount() {
        return productCount;
    }

    public int toDataPosition(int adapterPosition, boolean excludeRecommendHeader) {
        // Uses the cached offerCount, so the mapping matches the layout only after getItemCount
        // has run for the current lists.
        if (offerCount > 0 && adapterPosition < offerCount) {
            return adapterPosition + 1;
        } else if (offerCount == 0) {
            return adapterPosition - 1;
        } else {
            return adapterPosition - (excludeRecommendHeader ? offerCount : 0);
        }
    }

    public void refreshCartNumber(ProductSkuVO productSku) {
        if (productSku != null) {
            int refreshPosition = -1;
            int offeredSize = offerItems.size();
            // Takes the first offer row bound to the same activity, SKU id and sale spec id. Rows
            // without a product SKU are skipped.
            for (int i = 0; i < offeredSize; i++) {
                if (offerItems.get(i).productSku != null) {
                    ProductSkuVO bindProduct = offerItems.get(i).productSku;
                    // An SKU without an activity matches only an offered SKU without one.
                    boolean checkActivity = productSku.activityVO == null || bindProduct.activityVO == null
                            ? productSku.activityVO == bindProduct.activityVO
                            : productSku.activityVO.activityId.equals(bindProduct.activityVO.activityId);
                    // equals is called on the passed SKU's productSkuId and productSaleSpecId, so
                    // both must be non-null.
                    boolean checkProductSkuId = productSku.productSkuId.equals(bindProduct.productSkuId);
                    boolean checkProductSaleSpecId = productSku.productSaleSpecId.equals(bindProduct.productSaleSpecId);
                    if (checkActivity && checkProductSkuId && checkProductSaleSpecId) {
                        refreshPosition = i;
                        break;
                    }
                }
            }
            if (refreshPosition != -1) {
                // 限时惠商品的sourceId取活动ID
                if (productSku.activityVO != null && productSku.activityVO.promotionType == ApiConstants.PromotionType.限时惠.type) {
                    productSku.sourceId = productSku.activityVO.activityId;
                }
                // The quantity is read from the local cart cache as count plus extra count, or 0
                // when no entry exists. It is written to the passed SKU, and then the matched row
                // is rebound.
                String localSourceId = productSku.getLocalSourceIdInfo();
                ShopCartCache cache = YDatabase.getInstance().getShopCartCache(productSku.productSkuId, localSourceId);
                if (cache != null) {
                    if (cache.getExtraCount() == 0) {
                        productSku.mCurrentNumber = cache.getCount();
                    } else {
                        productSku.mCurrentNumber = cache.getCount() + cache.getExtraCount();
                    }
                } else {
                    productSku.mCurrentNumber = 0;
                }
                notifyItemChanged(refreshPosition);
            }
        }
    }

    public void refreshCombineCartNumber(String activityId, String localInfo) {
        // A blank activity id matches nothing and changes no row.
        if (!StringUtil.isEmpty(activityId)) {
            CompositeProductVO compositeProductVO = null;
            int offeredSize = offerItems.size();
            boolean hasBind = false;
            int refreshPosition = -1;
            for (int i = 0; i < offeredSize; i++) {
                // The loop breaks on a match, so after it compositeProductVO still holds the
                // matched offer's combined product, and the quantity is written there.
                compositeProductVO = offerItems.get(i).compositeProduct;
                if (compositeProductVO != null && !StringUtil.isEmpty(compositeProductVO.activityId)) {
                    hasBind = compositeProductVO.activityId.equals(activityId);
                    if (hasBind) {
                        refreshPosition = i;
                        break;
                    }
                }
            }
            if (refreshPosition != -1) {
                // For a combined product, the cart cache is looked up by the activity id together
                // with the caller's local info.
                ShopCartCache shopCartCache = YDatabase.getInstance().getShopCartCache(activityId, localInfo);
                if (shopCartCache != null) {
                    if (shopCartCache.getExtraCount() == 0) {
                        compositeProductVO.mCurrentNumber = shopCartCache.getCount();
                    } else {
                        compositeProductVO.mCurrentNumber = shopCartCache.getCount() + shopCartCache.getExtraCount();
                    }
                } else {
                    compositeProductVO.mCurrentNumber = 0;
                }
                notifyItemChanged(refreshPosition);
            }
        }
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public void setCanSelfPick(boolean canSelfPick) {
        this.canSelfPick = canSelfPick;
    }

    public void setPresaleTag(String presaleTag) {
        this.presaleTag = presaleTag;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void startCountdown(String businessDate) {
        // Restarts from scratch: any running timer is cancelled, a new one is created, and endTime
        // is reset from the business date. If the date is blank or cannot be parsed, endTime keeps
        // its previous value.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        createCountDownTimer();
        if (!StringUtil.isEmpty(businessDate)) {
            try {
                endTime = dateFormat.parse(businessDate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        countDownTimer.start();
    }

    private void createCountDownTimer() {
        // Ticks once a second for timerMillis milliseconds; onFinish does nothing.
        countDownTimer = new CountDownTimer(timerMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // diff is the time elapsed since the previous tick. timerMillis tracks the
                // remaining time, and endTime advances by the same amount. For example, if the
                // remaining time drops from 10000 to 9000, endTime gains 1000.
                long diff = timerMillis - millisUntilFinished;
                timerMillis = timerMillis - diff;
                endTime = endTime + diff;
            }

            @Override
            public void onFinish() {
            }

        };
    }

    public void stopCountdown() {
        // Cancels the timer but keeps the reference. startCountdown cancels and replaces the timer
        // anyway.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void setOnSpecialOfferPromotionClickListener(OnSpecialOfferPromotionClickListener promotionClickListener) {
        this.promotionClickListener = promotionClickListener;
    }

    public void setOnProductItemClickListener(OnProductItemClickListener productClickListener) {
        this.productClickListener = productClickListener;
    }

    public void setOnBatchAddClickListener(OnBatchAddClickListener addClickListener) {
        this.batchAddClickListener = addClickListener;
    }

    public void setOnCombineItemClickListener(OnCombineItemClickListener combineClickListener) {
        this.combineClickListener = combineClickListener;
    }

    /**
     * This adapter calls onCombineItemClick when a combined-product row is clicked. The same
     * listener is also handed to each combined-product holder.
     */
    public interface OnCombineItemClickListener {
        void onCombineItemClick(View v, CompositeProductVO compositeProductVO, int adapterPosition);

        void onCombineAddClick(CompositeProductVO compositeProductVO);
    }

}
