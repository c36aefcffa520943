/*
 * Feeds a RecyclerView with search results: sections of product SKUs or, when there are none, an
 * empty notice, a text row and a list of recommended products. setSections and appendSection fill
 * the sections, and setRecommendList and appendRecommend fill the recommendations. Both paths
 * prepare each SKU (prices, display flags, cart quantity from the local cache, coupon amounts)
 * before storing it, then notify the view. getItemCount and getItemViewType map rows onto these
 * lists, onCreateViewHolder picks a holder per view type, and onBindViewHolder fills it and
 * forwards clicks to the listeners given through the setters. Settings such as login type and
 * presale tag are read at bind time, and buildExposure turns a row back into an exposure record.
 */
package com.mirito.shopmall.product.search.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellalix.common.agentbean.Arg;
import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.rsbean.DiscountInfo;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.exposure.Exposure;
import com.vellalix.productnew.ProductFavoritePresenter;
import com.vellalix.productnew.adapter.placeholder.PlaceholderRecyclerViewAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.vellalix.productnew.adapter.viewholder.ItemDealerViewHolder;
import com.vellalix.productnew.adapter.viewholder.ItemPartnerProductViewHolder;
import com.vellalix.productnew.adapter.viewholder.ItemRecommendProductViewHolder;
import com.vellalix.productnew.adapter.viewholder.ItemYJPProductViewHolder;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;
import com.vellalix.productnew.interfaces.OnProductItemClickListener;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemRecommendTopListEmptyViewHolder;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemSearchCombineViewHolder;
import com.mirito.shopmall.product.search.model.FollowedNotifyVO;
import com.mirito.shopmall.product.search.utils.SearchProductCouponAmountUtils;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;
import com.teldalia.analytics.EvenBaseArg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 搜索结果列表
 */

public class SearchProductsAdapter extends PlaceholderRecyclerViewAdapter {

    /**
     * View type ids shared by getItemViewType, onCreateViewHolder, onBindViewHolder and the span
     * lookup; SKU rows in sections use TYPE_YJP, TYPE_PARTNER, TYPE_DEALER and TYPE_COMBINE, while
     * rows without sections use TYPE_EMPTY, TYPE_TEXT and TYPE_RECOMMEND.
     */
    private final static int TYPE_YJP = 1;
    private final static int TYPE_PARTNER = 2;// 合作商
    private final static int TYPE_DEALER = 3;// 经销商
    private final static int TYPE_EMPTY = 5;
    private final static int TYPE_TEXT = 6;
    private final static int TYPE_RECOMMEND = 7;
    private final static int TYPE_FOOTER = 8;
    private final static int TYPE_COMBINE = 9; //组合商品列表item

    /**
     * Local store that loadCartCount queries for the quantity already in the cart.
     */
    private YDatabase database;
    /**
     * Read once from SPStorage in the constructor and passed to every holder that takes a user
     * state; nothing in this class changes it later.
     */
    private int userState;

    /**
     * Set by setSections when the given section is null or has no SKUs. It lets getItemViewType
     * map rows even with no data, and when sections and recommendList hold no entries it makes
     * getItemCount report the single empty-notice row.
     */
    private boolean noResult = false;
    /**
     * True on the list of products a coupon can be used on. It hides the empty row's left button,
     * and it is the only time recordCoupon passes SKUs to couponAmountUtils.
     */
    private boolean couponList = false;

    /**
     * Handles follow requests from the favorite button of product rows; one instance, built from
     * the constructor's activity, serves every row.
     */
    private ProductFavoritePresenter favoritePresenter;

    /**
     * Result sections in display order. Each pair's first value is the section id that
     * updateFollowed looks for, and its second is the SKU list. Rows 0 to countSectionItems()-1
     * walk these lists end to end.
     */
    private List<Pair<Integer, List<ProductSkuVO>>> sections;
    /**
     * Recommended products; they only get rows while no section exists, after the empty row at 0
     * and the text row at 1.
     */
    private List<ProductSkuVO> recommendList;

    /**
     * These values are forwarded to holders on every bind, so a change only shows on rows bound
     * afterwards.
     */
    private String presaleTag;
    private boolean canSelfPick;
    private int loginType;

    /**
     * The click handlers built in this class check these listeners for null before calling them.
     */
    private OnProductItemClickListener productItemClickListener;
    private OnProductImageClickListener productImageClickListener;
    private OnApplyClickListener applyClickListener;
    private OnBatchAddClickListener batchAddClickListener;
    private ItemRecommendTopListEmptyViewHolder.OnEmptyClickListener emptyClickListener;
    private ItemRecommendProductViewHolder.OnAddShopCartClickListener addShopCartClickListener;
    /**
     * areaId and searchKeywords feed the analytics arguments of buildListBuyArg; buildFollowArg
     * uses only areaId.
     */
    private String areaId;
    private String searchKeywords;
    /**
     * Public as well as settable through setCouponAmountUtils; recordCoupon reads it whenever a
     * SKU is added or its cart count is reloaded.
     */
    public SearchProductCouponAmountUtils couponAmountUtils;

    /**
     * Starts with empty section and recommendation lists, so the adapter can be attached before
     * any data arrives.
     */
    public SearchProductsAdapter(BaseActivity activity) {
        super();
        this.sections = new ArrayList<>();
        this.recommendList = new ArrayList<>();
        this.database = YDatabase.getInstance();
        this.userState = SPStorage.getUserState();

        favoritePresenter = new ProductFavoritePresenter(activity);
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view itself.
     */
    private View inflateItem(@NonNull ViewGroup parent, @LayoutRes int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    /**
     * Maps each view type to its layout and holder; every type not listed here, including
     * TYPE_RECOMMEND and TYPE_FOOTER, gets the recommendation holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_YJP) {
            return new ItemYJPProductViewHolder(inflateItem(parent, R.layout.item_yjp_product));

        } else if (viewType == TYPE_COMBINE) {
            return new ItemSearchCombineViewHolder(inflateItem(parent, R.layout.search_item_search_product_combine));

        } else if (viewType == TYPE_PARTNER) {
            return new ItemPartnerProductViewHolder(inflateItem(parent, R.layout.item_partner_product));

        } else if (viewType == TYPE_DEALER) {
            return new ItemDealerViewHolder(inflateItem(parent, R.layout.item_dealer_product));

        } else if (viewType == TYPE_EMPTY) {
            return new ItemRecommendTopListEmptyViewHolder(inflateItem(parent, R.layout.search_item_recommend_top_list_empty));

        } else if (viewType == TYPE_TEXT) {
            return new BaseViewHolder(inflateItem(parent, R.layout.item_shopcart_recommend_text));

        } else {
            return new ItemRecommendProductViewHolder(inflateItem(parent, R.layout.item_list_bottom_recommend_product));
        }
    }

    /**
     * Binds section rows by position through getSkuAt, and all other rows as the empty notice, the
     * text row or a recommendation. Row, image and follow clicks are wired anew on every bind and
     * capture the SKU and position of that bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder check is made only for YJP holders, since getItemViewType returns
        // TYPE_YJP when there is no data; when onBindPlaceholderHolder returns true, binding stops
        // there.
        ItemYJPProductViewHolder yjpHolder = null;
        if (holder instanceof ItemYJPProductViewHolder) {
            yjpHolder = (ItemYJPProductViewHolder) holder;

            if (onBindPlaceholderHolder(holder, sections, new View[]{
                    yjpHolder.product_picture.iv_product, yjpHolder.tv_product_name, yjpHolder.buyLimit,
                    yjpHolder.tv_specName, yjpHolder.number_add.et_batch_number, yjpHolder.number_add.iv_batch_number_minus,
                    yjpHolder.number_add.iv_batch_number_plus, yjpHolder.layout_price
            })) {
                return;
            }
        }

        int type = getItemViewType(position);
        // Positions below the section total are product rows; the remaining rows only exist while
        // no section item exists.
        if (position < countSectionItems()) {
            final ProductSkuVO sku = getSkuAt(position);
            // A position that getSkuAt cannot resolve leaves the row unbound.
            if (sku == null)
                return;

            holder.itemView.setContentDescription("productSkuId_" + sku.productSkuId);
            View picture = null;
            TextView favoriteState = null;
            // numberAdd records whether the holder's quantity control ended up visible; the follow
            // button is shown only when it is.
            boolean numberAdd = true;

            if (type == TYPE_PARTNER) {
                ItemPartnerProductViewHolder partnerHolder = (ItemPartnerProductViewHolder) holder;
                partnerHolder.setAgentArg(buildListBuyArg());// 设置埋点参数

                picture = partnerHolder.getProductPicture();
                favoriteState = partnerHolder.getFavoriteState();

                bindPartnerProduct(partnerHolder, sku);

                // Read after bindPartnerProduct so it reflects what the holder just showed; the
                // dealer and YJP branches do the same.
                numberAdd = partnerHolder.getNumberAdd().getVisibility() == View.VISIBLE;

            } else if (type == TYPE_DEALER) {
                ItemDealerViewHolder dealerHolder = (ItemDealerViewHolder) holder;
                dealerHolder.setAgentArg(buildListBuyArg());// 设置埋点参数
                picture = dealerHolder.getProductPicture();
                favoriteState = dealerHolder.getFavoriteState();

                bindDealerProduct(dealerHolder, sku, position);

                numberAdd = dealerHolder.getNumberAdd().getVisibility() == View.VISIBLE;

            } else if (type == TYPE_COMBINE) {
                ItemSearchCombineViewHolder combineHolder = (ItemSearchCombineViewHolder) holder;
                combineHolder.itemView.setTag(position);
                combineHolder.setAnalyticsArg(buildListBuyArg());// 设置埋点参数
                combineHolder.setLoginType(loginType);
                combineHolder.setAuditState(userState);
                picture = combineHolder.getProductImage();
                combineHolder.setOnBatchAddClickListener(batchAddClickListener);
                combineHolder.bind(sku);
                // Combine rows have no follow button, so favoriteState stays null and numberAdd is
                // forced false.
                numberAdd = false;

            } else {
                // Any other section type, that is TYPE_YJP, binds through the YJP holder.
                yjpHolder = (ItemYJPProductViewHolder) holder;
                yjpHolder.setAgentArg(buildListBuyArg());// 设置埋点参数

                picture = yjpHolder.getProductPicture();
                favoriteState = yjpHolder.getFavoriteState();

                bindYjpProduct(yjpHolder, sku);

                numberAdd = yjpHolder.getNumberAdd().getVisibility() == View.VISIBLE;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productItemClickListener != null) {
                        productItemClickListener.onProductItemClick(sku, v);
                    }
                }
            });

            // Copied to a final local so the listener can reach it; every branch above assigns
            // picture.
            final View imageView = picture;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productImageClickListener != null) {
                        productImageClickListener.onImageClick(imageView, position, sku);
                    }
                }
            });

            // Skipped for combine rows, which set no favorite view.
            if (favoriteState != null) {
                favoriteState.setText(sku.hasFollowed ? "已关注" : "+ 关注");
                favoriteState.setVisibility(numberAdd ? View.VISIBLE : View.GONE);

                final TextView favoriteTextView = favoriteState;
                favoriteState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The analytics argument is rebuilt and set on the shared presenter at
                        // each click, because one presenter serves all rows.
                        favoritePresenter.setAgentArg(buildFollowArg());
                        favoritePresenter.addProductsToFavorite(sku, favoriteTextView);
                    }
                });
            }

        } else {
            if (type == TYPE_EMPTY) {
                ItemRecommendTopListEmptyViewHolder emptyHolder = (ItemRecommendTopListEmptyViewHolder) holder;

                emptyHolder.setEmptyContent(R.drawable.ic_pro_emptylist, "没有找到相关商品");
                emptyHolder.setButtons("", "", emptyClickListener);
                emptyHolder.setRightButtonVisible(false);
                // 优惠券商品列表不显示左侧按钮
                emptyHolder.setLeftButtonVisible(!couponList);

            } else if (type == TYPE_TEXT) {

            } else {
                // Recommendation rows start at position 2, after the empty and text rows, so
                // position 2 shows recommendList item 0. This offset holds because these rows only
                // exist when there are no section items.
                final ProductSkuVO sku = recommendList.get(position - 2);
                ItemRecommendProductViewHolder recommendHolder = (ItemRecommendProductViewHolder) holder;
                // Recommendation holders get the same login type, user state and presale tag as
                // product rows.
                recommendHolder.setLoginTypeAndUserState(loginType, userState);
                recommendHolder.setPresaleTag(presaleTag);

                recommendHolder.setShow(sku);
                recommendHolder.setOnAddShopCartClickListener(addShopCartClickListener);

                recommendHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (productItemClickListener != null) {
                            productItemClickListener.onProductItemClick(sku, v);
                        }
                    }
                });
            }
        }
    }

    /**
     * Picks a view type from the row's position and data. With no sections, no recommendations and
     * noResult false, every position is TYPE_YJP, the type used for placeholder rows. For SKUs
     * that are neither partner nor dealer, resolveCombineType runs and rewrites the SKU's product
     * type fields on every call.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_YJP;
        if (noResult || (sections != null && !sections.isEmpty()) || (recommendList != null && !recommendList.isEmpty())) {
            if (position < countSectionItems()) {
                ProductSkuVO sku = getSkuAt(position);
                if (sku == null) {
                    // A position that the section walk cannot resolve falls back to the parent's
                    // type.
                    type = super.getItemViewType(position);
                } else {
                    if (sku.saleMode == ApiConstants.ProductSaleMode.合作.model) {
                        type = TYPE_PARTNER;
                    } else if (sku.saleMode == ApiConstants.ProductSaleMode.经销商.model) {
                        type = TYPE_DEALER;
                    }else if(resolveCombineType(sku)){
                        type = TYPE_COMBINE;
                    }
                }
            } else {
                // Beyond the section rows, which only happens with no section items: 0 is the
                // empty notice, 1 is the text row, and 2 onward are recommendations.
                if (position == 0) {
                    type = TYPE_EMPTY;

                } else if (position == 1) {
                    type = TYPE_TEXT;

                } else {
                    type = TYPE_RECOMMEND;
                }
            }
        }
        return type;
    }

    /**
     * While any section exists, only section rows are counted and recommendations stay hidden.
     * With only recommendations, the two header rows are added, so 5 recommendations give 7 rows.
     * With neither, the no-result state gives one row; otherwise the parent's count for an empty
     * list is used.
     */
    @Override
    public int getItemCount() {
        if (!sections.isEmpty())
            return countSectionItems();
        else if (!recommendList.isEmpty())
            return countSectionItems() + recommendList.size() + 2;
        else
            return noResult ? 1 : getItemCount(new ArrayList<>());
    }

    /**
     * In a grid, recommendation and footer rows take one column each, and every other row,
     * products included, spans the full width. Other layout managers are left alone.
     */
    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The type is looked up through the adapter attached at call time.
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (isRecommendType(adapter.getItemViewType(position))) {
                        return 1;
                    }

                    return gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    /**
     * Current settings and the batch-add listener are pushed before show, so they are in place
     * when the holder renders the SKU.
     */
    private void bindYjpProduct(ItemYJPProductViewHolder holder, ProductSkuVO sku) {
        holder.setPresaleTag(presaleTag);
        holder.setCanSelfPick(canSelfPick);
        holder.setLoginType(loginType);
        holder.setUserState(userState);
        holder.setOnBatchAddClickListener(batchAddClickListener);
        holder.show(sku, ApiConstants.PromotionType.所有类型.type);
    }

    /**
     * Partner holders take no presale tag or self-pick flag.
     */
    private void bindPartnerProduct(ItemPartnerProductViewHolder holder, ProductSkuVO sku) {
        holder.setLoginType(loginType);
        holder.setUserState(userState);
        holder.setOnBatchAddClickListener(batchAddClickListener);
        holder.show(sku);
    }

    /**
     * Dealer rows also get an apply button; its click reports the SKU and the position the row was
     * bound at.
     */
    private void bindDealerProduct(ItemDealerViewHolder holder, final ProductSkuVO sku, final int position) {
        holder.setPresaleTag(presaleTag);
        holder.setCanSelfPick(canSelfPick);
        holder.setUserState(userState);
        holder.setOnBatchAddClickListener(batchAddClickListener);
        holder.show(sku);

        holder.getApply().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyClickListener != null) {
                    applyClickListener.onApplyClick(v, sku, position);
                }
            }
        });
    }

    /**
     * Total SKUs across all sections, recomputed by walking every section on each call; this is
     * the number of product rows.
     */
    private int countSectionItems() {
        int size = 0;
        for (Pair<Integer, List<ProductSkuVO>> item : sections)
            size += item.second.size();
        return size;
    }

    /**
     * Finds the section holding the position and indexes into it. With sections of 3 and 4 SKUs
     * and position 5, count reaches 7 in the second section, giving index 5 + 4 - 7 = 2. Positions
     * past the end return null.
     */
    private ProductSkuVO getSkuAt(int position) {
        int count = 0;
        for (Pair<Integer, List<ProductSkuVO>> item : sections) {
            count += item.second.size();
            if (count > position)
                return item.second.get(position + item.second.size() - count);
        }
        return null;
    }

    private boolean isRecommendType(int type) {
        return type == TYPE_RECOMMEND || type == TYPE_FOOTER;
    }

    /**
     * Copies follow and arrival-notice flags onto the SKUs of the section with the given id,
     * pairing entries by index and only where both SKU ids match. position sums the sizes of the
     * sections before it, so the change notice covers exactly that section's rows; for example,
     * sections of 3 and 4 with the second matched notify rows 3 to 6. An unknown id changes
     * nothing.
     */
    public void updateFollowed(int sectionID, List<FollowedNotifyVO> followNotifyList) {
        int position = 0;
        for (Pair<Integer, List<ProductSkuVO>> section : sections) {
            // section.first is unboxed for the comparison with the int id.
            if (section.first != sectionID) {
                position += section.second.size();
            } else {
                //更新数据
                int currentNotifyListSize = followNotifyList.size();
                int skuListSize = section.second.size();
                for (int i = 0; i < skuListSize; i++) {
                    // Notify entries beyond the section's length are ignored, and SKUs beyond the
                    // notify list keep their flags.
                    if (i < currentNotifyListSize) {
                        ProductSkuVO productSkuVO = section.second.get(i);
                        FollowedNotifyVO followedNotifyVO = followNotifyList.get(i);
                        if (productSkuVO != null && followedNotifyVO != null && !StringUtil.isEmpty(followedNotifyVO.productSkuId)) {
                            if (followedNotifyVO.productSkuId.equals(productSkuVO.productSkuId)) {
                                productSkuVO.hasFollowed = followedNotifyVO.hasFollowed;
                                productSkuVO.alreadyArrivalNotice = followedNotifyVO.arrivalNotice;
                            }
                        }
                    }
                }

                // Only the first matching section is updated; the loop ends here.
                notifyItemRangeChanged(position, skuListSize);
                break;
            }
        }
    }

    /**
     * Returns true when the SKU's discount joins a combine promotion, and sets productType along
     * the way: combine products take the promotion id as productSaleSpecId, the 限时惠 type takes it
     * as sourceId, and any other promotion becomes a plain product. A SKU without discountInfo
     * keeps its fields and is not a combine.
     */
    private boolean resolveCombineType(ProductSkuVO sku) {
        boolean isCombine = false;
        // Dealer SKUs take companyId as their shop id.
        if (sku.saleMode == ApiConstants.ProductSaleMode.经销商.model) {
            sku.setShopId(sku.companyId);
        }

        DiscountInfo discountInfo = sku.discountInfo;
        if (discountInfo != null) {
            isCombine = discountInfo.attendPromotionType == ApiConstants.PromotionType.组合产品.type;
            if (isCombine) {
                sku.productType = ApiConstants.ProductType.组合商品.type;
                sku.productSaleSpecId = discountInfo.attendPromotionId;
            }else if(discountInfo.attendPromotionType == ApiConstants.PromotionType.限时惠.type){
                sku.productType = ApiConstants.ProductType.限时惠商品.type;
                sku.sourceId = discountInfo.attendPromotionId;
            }else {
                sku.productType = ApiConstants.ProductType.普通商品.type;
            }
        }
        return isCombine;
    }

    /**
     * A new argument map is built per bind, holding the area id and search keywords for the
     * add-to-cart event.
     */
    private EvenBaseArg<Map<String, Object>> buildListBuyArg() {
        Map<String, Object> map = new Arg.Builder().put("AreaId", areaId).put("Keywords", searchKeywords).build().getArgs();
        return new EvenBaseArg<>("Product_List_Buy", "产品加入购物车", "ProductList", map);
    }

    /**
     * Follow events carry only the area id.
     */
    private EvenBaseArg<Map<String, Object>> buildFollowArg() {
        Map<String, Object> map = new Arg.Builder().put("AreaId", areaId).build().getArgs();
        return new EvenBaseArg<>("Product_List_Follow", "产品关注", "ProductList", map);
    }

    /**
     * Only affects SKUs added or refreshed afterwards, since recordCoupon checks the flag at that
     * time.
     */
    public void setCouponList(boolean couponList) {
        this.couponList = couponList;
    }

    /**
     * 如果是商品，返回true
     */
    public boolean isProductPosition(int position) {
        int count = getItemCount();
        if (position < 0 || position >= count)
            return false;

        int type = getItemViewType(position);
        return type != TYPE_EMPTY && type != TYPE_TEXT;
    }

    /**
     * 商品区内的位置加一，其余位置减一
     */
    public int offsetPosition(int pos) {
        return pos < countSectionItems() ? ++pos : --pos;
    }

    // ========== Sections ==========

    public void setSections(Pair<Integer, List<ProductSkuVO>> section) {
        // Replaces all content with one section and drops the recommendations.
        sections.clear();
        recommendList.clear();
        appendSection(section);
        // Set after appendSection from the same section, so a null section or one with no SKUs
        // marks the search as having no result.
        noResult = section == null || section.second.isEmpty();
    }

    /**
     * Adds a section after the existing ones. If there were no section rows before, the whole list
     * is refreshed, because the earlier rows were not product rows. Otherwise only the new rows
     * are announced; for example, 10 existing rows plus 5 new ones insert rows 10 to 14.
     */
    public void appendSection(Pair<Integer, List<ProductSkuVO>> section) {
        int start = countSectionItems();
        addSection(sections, section);

        if (start == 0)
            notifyDataSetChanged();
        else
            notifyItemRangeInserted(start, countSectionItems() - start);
    }

    private void addSection(List<Pair<Integer, List<ProductSkuVO>>> to,
                            Pair<Integer, List<ProductSkuVO>> section) {
        // A null section is dropped and sections stays unchanged.
        if (section == null) {
            return;
        }

        // Prepares each SKU before it is shown: prices, display flags, quantity from the local
        // cart cache and, on the coupon list, coupon amounts.
        for (ProductSkuVO sku : section.second) {
            sku.updatePriceData();
            sku.updateShow(false, false);
            loadCartCount(sku);
            recordCoupon(sku);
        }
        to.add(section);
    }

    // ========== Recommends ==========

    public void setRecommendList(List<ProductSkuVO> recommends) {
        // Because the list is cleared first, appendRecommend sees no earlier recommendations and,
        // with no section items, refreshes the whole list.
        recommendList.clear();
        appendRecommend(recommends);
    }

    public void appendRecommend(List<ProductSkuVO> recommends) {
        int count = countSectionItems();
        int startRe = recommendList.size();
        // start is the first row of the new recommendations. With no section items, rows 0 and 1
        // are headers, so with 4 existing recommendations new ones start at 6, and the range
        // length equals the number added; for example, 2 + (4 + 3) - 6 = 3.
        int start = (count == 0) ? 1 + startRe + 1 : 1 + count + startRe;
        addSkus(recommendList, recommends);

        // The first recommendations replace the placeholder or empty layout, so a full refresh is
        // used. While sections are shown, getItemCount leaves recommendations out, so no row is
        // inserted.
        if (count == 0 && startRe == 0)
            notifyDataSetChanged();
        else if (count == 0)
            notifyItemRangeInserted(start, 2 + recommendList.size() - start);
    }

    /**
     * Prepares each recommendation the same way as section SKUs, except that updateShow gets true
     * as its first argument; a null list adds nothing.
     */
    private void addSkus(List<ProductSkuVO> to, List<ProductSkuVO> skus) {
        if (skus != null) {
            for (ProductSkuVO sku : skus) {
                sku.updatePriceData();
                sku.updateShow(true, false);
                loadCartCount(sku);
                to.add(sku);
                recordCoupon(sku);
            }
        }
    }

    /**
     * Sets the SKU's current quantity to the cached purchase count plus any extra count, so 3
     * bought and 1 extra give 4; with no cache entry it is 0. The lookup is keyed by SKU id and
     * getLocalSourceIdInfo().
     */
    private void loadCartCount(ProductSkuVO sku) {
        ShopCartCache cache = database.getShopCartCache(sku.productSkuId, sku.getLocalSourceIdInfo());
        if (cache != null) {
            if (cache.getExtraCount() == 0) {
                sku.mCurrentNumber = cache.getCount();
            } else {
                int buyNum = cache.getCount();
                int giftNum = cache.getExtraCount();
                sku.mCurrentNumber = buyNum + giftNum;
            }
        } else {
            sku.mCurrentNumber = 0;
        }
    }

    /**
     * Reloads quantities and coupon records for section SKUs only, then rebinds every row;
     * recommendations keep their old counts, and nothing happens without sections.
     */
    public void refreshCartCounts() {
        if (sections == null || sections.isEmpty())
            return;

        for (Pair<Integer, List<ProductSkuVO>> section : sections) {
            for (ProductSkuVO sku : section.second) {
                loadCartCount(sku);
                recordCoupon(sku);
            }
        }
        notifyDataSetChanged();
    }

    // ========== getters ==========

    public int getSectionItemCount() {
        return countSectionItems();
    }

    public int getRecommendCount() {
        return recommendList.size();
    }

    /**
     * Flattens all sections into a new list in row order; recommendations are not included.
     */
    public List<ProductSkuVO> getAllSkus() {
        List<ProductSkuVO> list = new ArrayList<>();
        for (Pair<Integer, List<ProductSkuVO>> section : sections) {
            list.addAll(section.second);
        }
        return list;
    }

    // ========== setters ==========

    public void setPresaleTag(String presaleTag) {
        this.presaleTag = presaleTag;
    }

    public void setCanSelfPick(boolean canSelfPick) {
        this.canSelfPick = canSelfPick;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    //-------------listener---------------------------------

    public void setOnProductItemClickListener(OnProductItemClickListener productItemClickListener) {
        this.productItemClickListener = productItemClickListener;
    }

    public void setOnProductImageClickListener(OnProductImageClickListener productImageClickListener) {
        this.productImageClickListener = productImageClickListener;
    }

    public void setOnApplyClickListener(OnApplyClickListener applyClickListener) {
        this.applyClickListener = applyClickListener;
    }

    public void setOnBatchAddClickListener(OnBatchAddClickListener batchAddClickListener) {
        this.batchAddClickListener = batchAddClickListener;
    }

    public void setOnEmptyClickListener(ItemRecommendTopListEmptyViewHolder.OnEmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setOnAddShopCartClickListener(ItemRecommendProductViewHolder.OnAddShopCartClickListener addShopCartClickListener) {
        this.addShopCartClickListener = addShopCartClickListener;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setSearchKeywords(String searchKeywords) {
        this.searchKeywords = searchKeywords;
    }

    /**
     * Filter names that buildExposure copies onto each exposure record.
     */
    private String productCategoryName;
    private String brandName;
    private String keywords;

    /**
     * 全部 is removed from the name, and an empty name becomes null.
     */
    public void setProductCategoryName(String productCategoryName) {
        if (StringUtil.isEmpty(productCategoryName)) {
            this.productCategoryName = null;
        } else {
            this.productCategoryName = productCategoryName.replace("全部", "");
        }
    }

    /**
     * A brand name containing 全部 is dropped entirely.
     */
    public void setBrandName(String brandName) {
        if (StringUtil.isEmpty(brandName)) {
            this.brandName = null;
        } else {
            this.brandName = brandName.contains("全部") ? null : brandName;
        }
    }

    /**
     * An empty keyword becomes null, and null stays null.
     */
    public void setKeywords(String keywords) {
        this.keywords = "".equals(keywords) ? null : keywords;
    }

    /**
     * 是否是普通类型，非空白提示
     */
    public boolean isNormalType(int itemViewType) {
        return itemViewType != TYPE_EMPTY && itemViewType != TYPE_TEXT
                && itemViewType != TYPE_FOOTER;
    }

    /**
     * Returns null for the empty and text rows, for positions outside both lists and for
     * unresolved section positions. Section SKUs with no discount, or with the all-types
     * promotion, get a plain exposure; any other promotion also records the promotion id, name,
     * start time and keywords.
     */
    public Exposure buildExposure(int position) {
        Exposure exposure = null;

        if (position < countSectionItems()) {//正常商品
            ProductSkuVO sku = getSkuAt(position);
            if (sku == null) {
                return exposure;
            }

            if (sku.discountInfo == null || sku.discountInfo.attendPromotionType == ApiConstants.PromotionType.所有类型.type) {//普通商品
                exposure = new Exposure(position, false, sku);
            } else {//活动商品
                String attendPromotionId = sku.discountInfo.attendPromotionId;
                String attendPromotionName = sku.discountInfo.attendPromotionName;
                // Start times are formatted as yyyy-MM-dd HH:mm:ss in the device's default time
                // zone.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA);
                long startTime = sku.discountInfo.attendPromotionStartTime;
                String attendPromotionStartTime = null;
                // A start time of 0 is left out, so attendPromotionStartTime stays null; a
                // formatting failure is printed and also leaves it null.
                if (startTime != 0) {
                    try {
                        attendPromotionStartTime = df.format(new Date(sku.discountInfo.attendPromotionStartTime));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                exposure = new Exposure(position, false, sku, attendPromotionId, attendPromotionName, attendPromotionStartTime, keywords);
            }

            exposure.productCategoryName = this.productCategoryName;
            exposure.brandName = this.brandName;
        } else if (position != 0 && position != 1) {//推荐
            // Uses the same offset as onBindViewHolder, so position 2 is recommendation 0; the
            // bounds check returns null for positions past the list.
            int index = position - 2;
            if (index >= 0 && index < recommendList.size()) {
                ProductSkuVO sku = recommendList.get(index);
                exposure = new Exposure(position, true, sku);
                exposure.keywords = keywords;
                exposure.productCategoryName = this.productCategoryName;
                exposure.brandName = this.brandName;
            }
        }

        return exposure;
    }

    /**
     * Reports a dealer row's apply click with the SKU and the row position from the bind.
     */
    public interface OnApplyClickListener {
        void onApplyClick(View v, ProductSkuVO sku, int position);
    }

    /**
     * Reports a product image click with the image view, the row position and the SKU.
     */
    public interface OnProductImageClickListener {
        void onImageClick(View view, int position, ProductSkuVO sku);
    }

    private void recordCoupon(ProductSkuVO sku) {
        // Coupon amounts are recorded only on the coupon list and when a utility has been set.
        if (couponList && couponAmountUtils != null) {
            couponAmountUtils.update(sku);
        }
    }

    public void setCouponAmountUtils(SearchProductCouponAmountUtils couponAmountUtils) {
        this.couponAmountUtils = couponAmountUtils;
    }

}
