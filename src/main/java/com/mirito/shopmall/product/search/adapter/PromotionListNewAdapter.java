/*
 * Drives a RecyclerView list for a promotion. Position 0 is a title row and position 1 a filter
 * row, followed by one row per promotion product; when recommendations exist, a tip-text row and
 * one card per recommended product come after. getItemsTotal, getItemViewType, onBindViewHolder,
 * addRecommendProducts and getExposure all do position arithmetic on this order, so a layout
 * change must touch each of them. The title and filter holders are built once in the constructor
 * and returned whenever those types are requested. The title reads live presenter data and can be
 * refreshed through a payload. Recommended products get price data, display flags and cart counts
 * from the local cart cache before they are added.
 */
package com.mirito.shopmall.product.search.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellalix.common.rsbean.BrandVO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.SearchCategoryVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.exposure.Exposure;
import com.vellalix.productnew.ProductFavoritePresenter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.vellalix.productnew.adapter.viewholder.ItemRecommendProductViewHolder;
import com.vellalix.productnew.interfaces.OnProductItemClickListener;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemPromotionFilterHolder;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemPromotionTitleHolder;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemPromotionViewHolder;
import com.mirito.shopmall.product.search.mvp.presenter.PromotionListPresenterNewImpl;
import com.mirito.shopmall.product.search.widget.SearchPromotionProductsScreenView;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PromotionListNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type ids that getItemViewType assigns by position; creation, binding and the span lookup
     * branch on them.
     */
    private final static int TYPE_TITLE = 0;
    private final static int TYPE_PROMOTION = 1;
    private final static int TYPE_FILTER = 2;
    private final static int TYPE_TEXT = 3;
    private final static int TYPE_PRODUCT = 4;

    private Context context;

    private PromotionListPresenterNewImpl presenter;
    /**
     * Promotion product rows, shown from position 2. The constructor allocates both lists, and
     * later code only clears them or adds to them.
     */
    private List<ProductSkuVO> products;
    /**
     * Recommended product rows, shown after the products and one tip-text row.
     */
    private List<ProductSkuVO> recommendProducts;

    private ItemPromotionTitleHolder.HolderListener titleListener;
    private ItemPromotionViewHolder.HolderListener promotionListener;
    private ItemPromotionFilterHolder.HolderListener filterListener;

    /**
     * Single instances returned for every title or filter request, so their state survives
     * scrolling.
     */
    ItemPromotionTitleHolder titleHolder;
    ItemPromotionFilterHolder filterHolder;

    //购物车缓存数据库
    private YDatabase database;

    private String presaleTag;
    /**
     * Passed to each recommended-product holder at bind time together with presaleTag.
     */
    private int loginType;
    private int userState;
    private ItemRecommendProductViewHolder.OnAddShopCartClickListener addShopCartListener;
    private OnProductItemClickListener productItemClickListener;
    private ProductFavoritePresenter favoritePresenter;

    public PromotionListNewAdapter(Context context, RecyclerView recyclerView, PromotionListPresenterNewImpl presenter) {
        this.context = context;
        this.presenter = presenter;
        products = new ArrayList<>();
        recommendProducts = new ArrayList<>();

        database = YDatabase.getInstance();
        // Built up front so getTitleHeight, setNoListData and the filter-screen methods can reach
        // them before the list creates any view.
        titleHolder = new ItemPromotionTitleHolder(this.context, this.presenter, recyclerView);
        filterHolder = new ItemPromotionFilterHolder(this.context, this.presenter, recyclerView);
        // One presenter shared by every promotion row for favorites, through bindFavorite.
        favoritePresenter = new ProductFavoritePresenter();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e("PromotionListNewAdapter", "onCreateViewHolder viewType : " + viewType);
        // Title and filter always return the prebuilt holders; a type outside the five ids returns
        // null.
        return viewType == TYPE_TITLE ? titleHolder : (viewType == TYPE_FILTER ? filterHolder : (viewType ==
                TYPE_PROMOTION ? new ItemPromotionViewHolder(context) : (viewType == TYPE_TEXT ? new
                BaseViewHolder(inflateView(parent, R.layout.item_shopcart_recommend_text)) : (viewType == TYPE_PRODUCT ?
                new ItemRecommendProductViewHolder(inflateView(parent, R.layout.item_list_bottom_recommend_product)) :
                null)))
        );
    }

    private View inflateView(@NonNull ViewGroup parent, @LayoutRes int res) {
        return LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        Log.e("PromotionListNewAdapter", "onBindViewHolder viewType : " + viewType);
        if (viewType == TYPE_TITLE) {
            ItemPromotionTitleHolder viewHolder = (ItemPromotionTitleHolder) holder;
            viewHolder.bind(buildTitleData(), titleListener);
        } else if (viewType == TYPE_FILTER || viewType == TYPE_TEXT) {
            // 筛选栏和提示文本无需绑定数据
        } else if (viewType == TYPE_PRODUCT) {
            // 标题栏+筛选栏+提示文本之后为推荐商品
            int pos = position - 1 - 1 - 1 - (products != null ? products.size() : 0);
            // An out-of-range index leaves the holder unbound instead of throwing.
            if (pos < 0 || pos >= recommendProducts.size()) {
                return;
            }
            final ProductSkuVO productSku = recommendProducts.get(pos);
            ItemRecommendProductViewHolder viewHolder =

                    (ItemRecommendProductViewHolder) holder;
            viewHolder.setLoginTypeAndUserState(loginType, userState);
            viewHolder.setPresaleTag(presaleTag);
            viewHolder.setShow(productSku);
            viewHolder.setOnAddShopCartClickListener(addShopCartListener);
            // The click listener captures the SKU bound now, so a recycled holder reports its
            // current item.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productItemClickListener != null) {
                        productItemClickListener.onProductItemClick(productSku, v);
                    }
                }
            });
        } else if (viewType == TYPE_PROMOTION) {
            // Position minus the title and filter rows, so position 4 is product index 2.
            int index = getProductIndex(position);
            ItemPromotionViewHolder.HolderData data = createHolderData(index);
            ItemPromotionViewHolder viewHolder = (ItemPromotionViewHolder) holder;
            viewHolder.bind(data, promotionListener);
            viewHolder.bindFavorite(data, favoritePresenter);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A non-empty payload is a partial update that only the title handles, taking the first
        // payload as new title data, as refreshTitle sends. Payloads for other types bind nothing.
        if (payloads != null && !payloads.isEmpty()) {
            if (getItemViewType(position) == TYPE_TITLE) {
                ItemPromotionTitleHolder viewHolder = (ItemPromotionTitleHolder) holder;
                ItemPromotionTitleHolder.HolderData data = (ItemPromotionTitleHolder.HolderData) payloads.get(0);
                viewHolder.bind(data, titleListener);
            }
        } else {
            // Without payloads the base class falls through to the full two-argument bind.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        Log.e("PromotionListNewAdapter", "getItemCount itemsTotal : " + getItemsTotal());
        return getItemsTotal();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stops the title countdown once the title scrolls off screen.
        if (holder instanceof ItemPromotionTitleHolder) {
            ItemPromotionTitleHolder viewHolder = (ItemPromotionTitleHolder) holder;
            viewHolder.stopCountdown();
        }
    }

    public void refreshTitle() {
        // Sends fresh title data as the payload so only position 0 rebinds through the payload
        // path, not the whole list.
        notifyItemChanged(0, buildTitleData());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Recommended product cards take one span; every other row takes two.
                    return getItemViewType(position) == TYPE_PRODUCT ? 1 : 2;
                }
            });
        }
    }

    /**
     * Example: 5 products and 4 recommendations give 2 + 5 + 1 + 4 = 12; with no recommendations
     * the tip row is left out, so the total is 7.
     */
    private int getItemsTotal() {
        // 标题栏+筛选栏
        int total = 1 + 1;
        int productsTotal = products != null ? products.size() : 0;
        // 商品
        total += productsTotal;
        int recommendTotal = recommendProducts != null ? recommendProducts.size() : 0;
        if (recommendTotal > 0) {
            // 提示文本
            total++;
            // 推荐商品
            total += recommendTotal;
        }
        return total;
    }

    private int getProductIndex(int position) {
        int index = position - 1 - 1;
        // An out-of-range index falls back to 0.
        index = products != null && index >= 0 && index < products.size() ? index : 0;
        return index;
    }

    private ItemPromotionViewHolder.HolderData createHolderData(final int index) {
        // Each getter reads products and the presenter at call time, not as a snapshot. A null
        // presenter gives defaults: -1, empty strings, false, null presale tag and the
        // not-logged-in type.
        return new ItemPromotionViewHolder.HolderData() {
            @Override
            public ProductSkuVO getSkuVO() {
                return products == null ? null : products.get(index);
            }

            @Override
            public int getPromotionType() {
                return presenter == null ? -1 : presenter.getPromotionType();
            }

            @Override
            public String getPromotionId() {
                return presenter == null ? "" : presenter.getPromotionId();
            }

            @Override
            public String getZoneId() {
                return presenter == null ? "" : presenter.getZoneId();
            }

            @Override
            public boolean isCanSelfPick() {
                return presenter == null ? false : presenter.isSelfPickEnabled();
            }

            @Override
            public String getPresaleTag() {
                return presenter == null ? null : presenter.getPresaleTag();
            }

            @Override
            public int getLoginType() {
                return presenter == null ? ApiConstants.LoginType.未登录.loginType : presenter.getLoginType();
            }

            @Override
            public boolean isAddDesc() {
                return presenter == null ? false : presenter.isAddDesc();
            }
        };
    }

    private ItemPromotionTitleHolder.HolderData buildTitleData() {
        // Null when there is no presenter; otherwise each getter queries the presenter whenever
        // the title holder asks.
        return presenter == null ? null : new ItemPromotionTitleHolder.HolderData() {

            @Override
            public String getPromotionImage() {
                return presenter.getImgUrl();
            }

            @Override
            public String getPromotionName() {
                Log.e("pptest", "mPresenter getPromotionName : " + presenter.getPromotionName());
                return presenter.getPromotionName();
            }

            @Override
            public long getRemainTime() {
                long remainTime = 0;
                // getServiceTime is the call here that can throw ParseException. The other getters
                // are used elsewhere without a catch.
                try {
                    // Before the start it counts down to the start, during the run it counts to
                    // the end, and after the end or on an exception it is 0. Example: service
                    // 1000, begin 5000 and end 9000 give 4000.
                    if (presenter.getServiceTime() < presenter.getBeginTime()) {
                        remainTime = presenter.getBeginTime() - presenter.getServiceTime();
                    } else if (presenter.getServiceTime() >= presenter.getBeginTime() && presenter.getServiceTime() < presenter.getEndTime()) {
                        remainTime = presenter.getEndTime() - presenter.getServiceTime();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return remainTime;
            }

            @Override
            public boolean isCountingDown() {
                return presenter.isShowCountdownTime();
            }

            @Override
            public String getStartTimeText() {
                // Empty when either time is 0; otherwise both times are formatted as month.day
                // into the label.
                return presenter.getBeginTime() == 0 || presenter.getEndTime() == 0 ? "" : String.format("限时：%s-%s", new SimpleDateFormat("MM.dd", Locale.CHINA).format(new Date(presenter.getBeginTime())),
                        new SimpleDateFormat("MM.dd", Locale.CHINA).format(new Date(presenter.getEndTime())));
            }

            @Override
            public String getPromotionDes() {
                return presenter.getRuleDesc();
            }

            @Override
            public String getCountdownHeader() {
                // Same branches as getRemainTime. After the end the label is empty.
                String text = "";
                try {
                    if (presenter.getServiceTime() < presenter.getBeginTime()) {
                        text = "距开始";
                    } else if (presenter.getServiceTime() >= presenter.getBeginTime() && presenter.getServiceTime() < presenter.getEndTime()) {
                        text = "距结束";
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return text;
            }

            @Override
            public boolean hasFullGift() {
                return presenter.hasGiftRules();
            }
        };
    }

    /**
     * Clears both lists, then addProducts refreshes the whole list; recommendations return only
     * through addRecommendProducts.
     */
    public void resetAll(List<ProductSkuVO> products) {
        this.products.clear();
        recommendProducts.clear();
        addProducts(products);
    }

    public void appendRecommendProducts(List<ProductSkuVO> recommendProducts) {
        addRecommendProducts(recommendProducts, true);
    }

    public void addRecommendProducts(List<ProductSkuVO> recommendProducts, boolean reset) {
        // Sizes are taken before the list changes, because start and changeCount depend on the old
        // counts. Example: 5 products and 4 earlier recommendations give start 2 + 5 + 1 + 4 = 12.
        int productsSize = products.size();
        int recommendSize = this.recommendProducts.size();
        int start;
        // Both branches come to 3 + product count + old recommendation count, the position just
        // after the last current row.
        if (productsSize == 0) {
            // 标题+筛选栏+提示文本+原推荐商品
            start = 1 + 1 + 1 + recommendSize;
        } else {
            // 标题+筛选栏+所有商品
            start = 1 + 1 + productsSize;
            // The tip-text row.
            start += 1;
            // 原推荐商品
            start += recommendSize;
        }
        // Prepared before any reset; this fills price, display and cart data on the passed items
        // themselves, and null input gives an empty list.
        List<ProductSkuVO> copyRecommend = prepareProductList(recommendProducts, true);
        if (reset) {
            this.recommendProducts.clear();
        }
        this.recommendProducts.addAll(copyRecommend);
        // Starting from no recommendations, the text row appears as well, and a reset replaces the
        // earlier recommendation rows, so the whole list is refreshed.
        if (recommendSize == 0 || reset) {
            notifyDataSetChanged();
        } else {
            // The recommendation count after the add minus recommendSize. For example, 4 before and 6
            // appended without reset gives 6.
            int changeCount = this.recommendProducts.size() - recommendSize;
            notifyItemRangeInserted(start, changeCount);
        }
    }

    /**
     * Changes each given product in place and collects the same objects into a new list; isSearch
     * goes on to updateShow.
     */
    private List<ProductSkuVO> prepareProductList(List<ProductSkuVO> products, boolean isSearch) {
        List<ProductSkuVO> result = new ArrayList<>();
        if (products != null) {
            for (ProductSkuVO product : products) {
                product.updatePriceData();
                product.updateShow(isSearch, false);

                // 设置购物车中数量
                fillCartNumber(product);
                result.add(product);
            }
        }
        return result;
    }

    private void fillCartNumber(ProductSkuVO psVO) {
        // 设置购物车中数量
        ShopCartCache shopCartCache = database.getShopCartCache(psVO.productSkuId, psVO.getLocalSourceIdInfo());
        if (shopCartCache != null) {
            // Both branches give count plus extra count, so count 3 with extra 2 shows 5; without
            // a cache entry the number is 0.
            if (shopCartCache.getExtraCount() == 0) {
                psVO.mCurrentNumber = shopCartCache.getCount();
            } else {
                int number = shopCartCache.getCount();
                psVO.mCurrentNumber = shopCartCache.getExtraCount() + number;
            }
        } else {
            psVO.mCurrentNumber = 0;
        }
    }

    /**
     * Unlike recommendations, products are added as given, with no price or cart preparation. The
     * whole list refreshes even when items is null.
     */
    public void addProducts(List<ProductSkuVO> items) {
        if (items != null) {
            products.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces only the product rows; recommendations stay.
     */
    public void replaceProducts(List<ProductSkuVO> products) {
        this.products.clear();
        if (products != null) {
            this.products.addAll(products);
        }
        notifyDataSetChanged();
    }

    public int getRecommendCount() {
        return recommendProducts.size();
    }

    /**
     * Returns the live list, not a copy; changes made through it send no change notification.
     */
    public List<ProductSkuVO> getProducts() {
        return products;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == 0) {
            type = TYPE_TITLE;
        } else if (position == 1) {
            type = TYPE_FILTER;
        } else {
            int productsCount = products != null ? products.size() : 0;
            // Positions 2 through productsCount + 1 are products. Example: with 3 products,
            // position 4 is a product, position 5 gives 5 - 2 - 3 = 0 and becomes the tip text,
            // and position 6 is a recommendation.
            if (productsCount > 0 && position - 2 < productsCount) {
                type = TYPE_PROMOTION;
            } else {
                int recommendTextPosition = productsCount > 0 ? position - 2 - productsCount : position - 2;
                type = recommendTextPosition == 0 ? TYPE_TEXT : TYPE_PRODUCT;
            }
        }
        return type;
    }

    public void hideFilterScreen() {
        if (filterHolder != null) {
            SearchPromotionProductsScreenView view = filterHolder.getScreenView();
            if (view != null) {
                view.hide();
            }
        }
    }

    public void showFilterScreen() {
        if (filterHolder != null) {
            SearchPromotionProductsScreenView view = filterHolder.getScreenView();
            if (view != null) {
                view.show();
            }
        }
    }

    public void setNoListData(boolean isNoProducts) {
        setNoListData(isNoProducts, 0);
    }

    public void setNoListData(boolean isNoProducts, int height) {
        Log.e("pptest", "setNoListaData height : " + height);
        if (filterHolder != null) {
            boolean hasPromotionTip = !TextUtils.isEmpty(presenter.getBottomTips());
            // Filter-row visibility depends on both the empty flag and whether the presenter has
            // bottom tips.
            filterHolder.updateVisibility(isNoProducts, hasPromotionTip);
            // Height 0 keeps the current empty height; the one-argument overload passes 0.
            if (height != 0) {
                setNoListHeight(height);
            }
        }
    }

    private void setNoListHeight(int height) {
        Log.e("pptest", "setNoListaData height : " + height);
        if (filterHolder != null) {
            filterHolder.setEmptyHeight(height);
        }
    }

    public int getTitleHeight() {
        return titleHolder == null ? 0 : titleHolder.getItemHeight();
    }

    public void setCategories(List<SearchCategoryVO> categories) {
        if (filterHolder != null) {
            SearchPromotionProductsScreenView view = filterHolder.getScreenView();
            if (view != null) {
                view.refreshCategories(categories);
            }
        }
    }

    public void setBrands(List<BrandVO> brands) {
        if (filterHolder != null) {
            SearchPromotionProductsScreenView view = filterHolder.getScreenView();
            if (view != null) {
                view.refreshBrands(brands);
            }
        }
    }

    public void setChangeListener(SearchPromotionProductsScreenView.OnSearchProductScreenChangeListener listener) {
        if (filterHolder != null) {
            SearchPromotionProductsScreenView view = filterHolder.getScreenView();
            if (view != null) {
                view.setChangeListener(listener);
            }
        }
    }

    public SearchPromotionProductsScreenView getFilterScreenView() {
        return filterHolder.getScreenView();
    }

    public ItemPromotionTitleHolder.HolderListener getTitleListener() {
        return titleListener;
    }

    public void setTitleListener(ItemPromotionTitleHolder.HolderListener titleListener) {
        this.titleListener = titleListener;
    }

    public ItemPromotionViewHolder.HolderListener getPromotionListener() {
        return promotionListener;
    }

    public void setPromotionListener(ItemPromotionViewHolder.HolderListener promotionListener) {
        this.promotionListener = promotionListener;
    }

    public ItemPromotionFilterHolder.HolderListener getFilterListener() {
        return filterListener;
    }

    public void setFilterListener(ItemPromotionFilterHolder.HolderListener filterListener) {
        this.filterListener = filterListener;
    }

    public int getProductCount() {
        return products.size();
    }

    public void setPresaleTag(String presaleTag) {
        this.presaleTag = presaleTag;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public void setOnAddShopCartClickListener(ItemRecommendProductViewHolder.OnAddShopCartClickListener addShopCartListener) {
        this.addShopCartListener = addShopCartListener;
    }

    public void setOnProductItemClickListener(OnProductItemClickListener productItemClickListener) {
        this.productItemClickListener = productItemClickListener;
    }

    public List<ProductSkuVO> getProductList() {
        return products;
    }

    public Exposure getExposure(int position, String keywords) {
        Exposure exposure = null;
        if (position >= 0) {
            // Positions map as in getItemViewType. Subtracting the title and filter rows gives a
            // product index; past the products, subtracting the product count and the tip row
            // gives a recommendation index. Example: with 5 products, position 9 becomes 7, then
            // 2, then 1. Title, filter and tip rows yield null.
            int pos = position - 2;
            if (products != null && pos >= 0 && pos < products.size()) {
                String zoneId = presenter == null ? "" : presenter.getZoneId();
                String promotionName = presenter == null ? "" : presenter.getPromotionName();
                // The begin time is formatted as a full date-time; a begin time of 0 leaves the
                // text null.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long startTime = presenter == null ? 0 : presenter.getBeginTime();
                String startTimeText = null;
                if (startTime != 0) {
                    try {
                        startTimeText = format.format(new Date(startTime));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                exposure = new Exposure(pos, false, products.get(pos), zoneId, promotionName, startTimeText, keywords);
            } else {
                pos -= products != null ? products.size() : 0;
                pos--;
                if (recommendProducts != null && pos >= 0 && pos < recommendProducts.size()) {
                    // Recommendation exposures are flagged true and carry no promotion details.
                    exposure = new Exposure(pos, true, recommendProducts.get(pos), keywords);
                }
            }
        }
        return exposure;
    }
}
