/*
 * Runs a paged, filterable product search list with a keyword box, a sort and filter bar, cart
 * totals and an optional banner that tracks the money still missing toward an order threshold.
 * Intent extras become searchDatas, and initRequest builds queryRequest and calls reload, which
 * asks the presenter to filter and load; results come back through showProducts, showError,
 * showEmpty and the other View callbacks. When a search yields no products at all, the list
 * switches to recommended products, paged by recommendPage through RecommendCallBackListener, and
 * load-more then asks for recommendations instead. Quantity taps write to the local cart database
 * and recompute the bottom totals, while the gather shortfall and the coupon selected amount
 * change by the price delta. queryRequest.currentPage is shared state, moved forward before a load
 * and moved back when a later page is empty or fails.
 */
package com.mirito.shopmall.product.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.ExtendType;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.agentbean.Arg;
import com.vellalix.common.agentbean.BooleanResult;
import com.vellalix.common.base.draglistener.OnDragFinishListener;
import com.vellalix.common.dialog.ApplyPriceDialog;
import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.model.VoiceSearchSource;
import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.rqbean.RQQueryProductList;
import com.vellalix.common.rsbean.DiscountInfo;
import com.vellalix.common.rsbean.EventDetail;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.PurchaseColumnListVO;
import com.vellalix.common.rsbean.RSEventDetail;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.rsbean.SearchProductsDatas;
import com.vellalix.common.temporary.mvpbase.BaseMvpActivity;
import com.vellalix.common.tools.AddressPresenter;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.tools.OnMoveViewTouchListener;
import com.vellalix.common.tools.PageSizeUtils;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.vellalix.common.tools.ShopCartUtil;
import com.vellalix.common.tools.Util_V2;
import com.vellalix.common.tools.exposure.Exposure;
import com.vellalix.common.tools.exposure.YJPExposure;
import com.vellalix.common.tools.exposure.YJPExposurePage;
import com.vellalix.common.widgets.FullCourtCouponTopPromptView;
import com.vellalix.common.widgets.ListBottomSubTotalView;
import com.vellalix.common.widgets.LoadMoreRecyclerView;
import com.vellalix.common.widgets.ProductSearchView;
import com.vellalix.common.widgets.ToTopImageView;
import com.vellalix.common.widgets.addshopartanimator.AddShopCartAnimator;
import com.vellalix.common.widgets.addshopartanimator.AddShopCartAnimatorUtils;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;
import com.vellalix.coupons.CouponTipsUtil;
import com.vellalix.main.presenter.GetAppSettingPresenter;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.vellalix.main.presenter.YDatabaseManager;
import com.vellalix.productnew.RecommendProductListPresenter;
import com.vellalix.productnew.adapter.viewholder.ItemRecommendProductViewHolder;
import com.vellalix.productnew.adapter.viewholder.RecommndItemDecoration;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;
import com.vellalix.productnew.interfaces.OnProductItemClickListener;
import com.vellalix.productnew.model.CombineDetailDatas;
import com.vellalix.productnew.model.RecommendListBean;
import com.vellalix.products.viewmodel.LayoutSearchProductsHead;
import com.google.gson.reflect.TypeToken;
import com.alvovo.tools.controls.MyProgersssDialog_car;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.GsonTools;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.SearchProductsAdapter;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemRecommendTopListEmptyViewHolder;
import com.mirito.shopmall.product.search.model.FollowedNotifyVO;
import com.mirito.shopmall.product.search.mvp.contract.SearchProductsContract;
import com.mirito.shopmall.product.search.mvp.presenter.SearchProductsPresenterImpl;
import com.mirito.shopmall.product.search.utils.SearchProductCouponAmountUtils;
import com.mirito.shopmall.product.search.utils.SearchProductsTools;
import com.mirito.shopmall.product.search.view.ProductListCouponTipsLayout;
import com.mirito.shopmall.product.search.widget.KeyWordPopup;
import com.mirito.shopmall.product.search.widget.SearchProductsScreenView;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;
import com.lantarix.productscanner.ProductsScanListActivity;
import com.lantarix.productscanner.ProductsScanListDataHolder;
import com.lantarix.util.Tools;
import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Page exposure events are on for this screen; the list items themselves are wired to exposure
 * through YJPExposurePage in initDatas and exposeFirstPage.
 */
@YJPExposure(isNeedPageEvent = true)
public class SearchProductsActivity extends BaseMvpActivity<SearchProductsContract.View, SearchProductsPresenterImpl> implements OnLoadMoreListener,
        OnRefreshListener, OnDragFinishListener, ProductSearchView.OnViewClickListener, AddShopCartAnimator.onAnimationEndListener,
        OnBatchAddClickListener, OnProductItemClickListener, SearchProductsAdapter.OnApplyClickListener, SearchProductsContract.View, SearchProductsScreenView.OnSearchProductScreenChangeListener {


    /**
     * Intent extra key whose value is a JSON string that initIntentExtras parses into
     * SearchProductsDatas.
     */
    public static final String PARAMS_DATAS_MODEL_KEY = "params_datas_model";
    /**
     * Request code sent with the voice search route; onActivityResult uses it to tell a voice
     * result apart from other results.
     */
    private static final int VOICE_SEARCH_REQUEST_CODE = 0x11;

    /**
     * The views from here to footerText are bound by initSearchProductView or in initDatas, so any
     * code that touches them must run after initDatas has started.
     */
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    LayoutSearchProductsHead searchHead;
    SearchProductsScreenView screenView;
    LinearLayout gatherOrderLayout;
    TextView gatherMarkView;//“还差********元”与“完成”切换
    TextView gatherLayoutView;//“还差********元”
    TextView gatherLayoutGoView;//“|    返回购物车”

    SwipeToLoadLayout swipeToLoadLayout;
    LoadMoreRecyclerView productRecyclerView;
    ToTopImageView toTopImage;
    RelativeLayout floatingShopCartLayout;
    ImageView floatingShopCartImage;
    TextView floatingShopCartNumber;
    TextView footerText;
    /**
     * True while the product list is not idle; onMinusOrPlusPrice ignores quantity taps during a
     * scroll or fling.
     */
    protected boolean scrolling;
    /**
     * Cart quantity from the last totals refresh; onBackPressed syncs the local cart only when
     * this is above zero.
     */
    public int shopCartNumber;
    public SearchProductCouponAmountUtils couponAmountUtils;
    private FullCourtCouponTopPromptView fullCourtCouponPrompt;
    private ListBottomSubTotalView bottomSubTotalView; //底部结算布局
    private ProductListCouponTipsLayout couponTipsLayout;
    private Button backToShopCartButton;// 底部返回购物车
    private SearchProductsAdapter productAdapter;
    /**
     * Page number treated as the first page: a result for it replaces the list, and any later page
     * is appended.
     */
    private int initialPage = 1;
    private RQQueryProductList queryRequest;
    /**
     * Default of 30 that initRequest replaces: 20 for the special home recommend mode, 60 in
     * gather mode, otherwise whatever PageSizeUtils returns when given 30.
     */
    private int pageSize = 30;
    /**
     * Search result total from the last non-empty page; added to recommendTotalCount to make the
     * footer denominator.
     */
    private int totalCount;
    /**
     * Page of the recommendation list; reset to 1 by onRefresh, moved forward in onLoadMore or by
     * an empty page, and moved back when a later page turns out empty.
     */
    private int recommendPage = 1;
    private int recommendTotalCount;
    /**
     * These request handles are cancelled and cleared in onDestroy; recommendCall holds the most
     * recent recommendation request.
     */
    private RequestCall listRequestCall;
    private RequestCall secondaryRequestCall;
    private RequestCall recommendCall;
    private YDatabase database;// 本地数据库
    private YDatabaseManager databaseManager;// 本地数据库
    private RecommendProductListPresenter recommendPresenter;
    private KeyWordPopup keyWordPopup;
    /**
     * One-shot flag: set just before a popup keyword is written into the box, so the next
     * text-change callback clears it instead of loading suggestions again.
     */
    private boolean skipTextChange;
    /**
     * Column taken from the "item" extra or looked up by specialAreaId; it feeds the search hint,
     * the discount text and the AreaId in every analytics event.
     */
    private PurchaseColumnListVO specialColumn;
    /**
     * Value of the "tag" extra, 0 when absent; in gather mode a 0 here hides the discount text
     * (see shouldHideDiscount).
     */
    private int entryTag;


    private SearchProductsDatas searchDatas;

    private boolean canSelfPick;
    /*预售产品标签*/
    private String presaleLabel;
    private int loginType;
    /*删减文案*/
    private String discountDesc;

    /**
     * showEventDetail reads this without a null check, so it must be set before requestEventDetail
     * is called, as onProductItemClick does.
     */
    private ProductSkuVO pendingSku; /*点击的限时惠产品，用于活动详情返回后跳转*/

    /**
     * Search box hint used only when mMoreType is the 可使用优惠券 type.
     */
    public static final String USEABLE_PRODUCT_HINT = "在结果中搜索可用产品";

    /**
     * Built on the first add-to-cart router callback and reused after that.
     */
    private AddShopCartAnimatorUtils addShopCartAnimatorUtils = null;//加入购物车动画工具类

    /**
     * Layout used by the base activity for this screen.
     */
    @Override
    protected int initLayoutId() {
        return R.layout.search_activity_search_products;
    }

    /**
     * Reads the screen's inputs from the intent and then builds the first request. Example: with
     * no PARAMS_DATAS_MODEL_KEY extra but an "item" column whose columnId is X, searchDatas
     * becomes new SearchProductsDatas(-1) and its specialAreaId is set to X; with a specialAreaId
     * but no "item", the column is looked up by that id instead.
     */
    @Override
    protected void initIntentExtras(final Bundle savedInstanceState) {
        super.initIntentExtras(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            searchDatas = GsonTools.fromJson(intent.getStringExtra(PARAMS_DATAS_MODEL_KEY), SearchProductsDatas.class);
            specialColumn = GsonTools.fromJson(intent.getStringExtra("item"), PurchaseColumnListVO.class);
            entryTag = intent.getIntExtra("tag", 0);
            if (searchDatas == null) {
                searchDatas = new SearchProductsDatas(-1);
            }
            // Only fills specialAreaId when the parsed data left it empty, so an id given in the
            // data model wins over the column's id.
            if (TextUtils.isEmpty(searchDatas.specialAreaId)) {
                searchDatas.specialAreaId = specialColumn != null ? specialColumn.columnId : null;
            }
            if (specialColumn == null && !StringUtil.isEmpty(searchDatas.specialAreaId)) {
                specialColumn = PurchaseColumnListVO.getItem(searchDatas.specialAreaId);
            }
        }
        // Runs even with no intent; initRequest then makes a default SearchProductsDatas, so
        // searchDatas is non-null from here on.
        initRequest();
    }

    /**
     * Binds the view fields declared above; initDatas calls it first because the rest of setup and
     * initEvents use these views.
     */
    public void initSearchProductView() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        screenView = (SearchProductsScreenView) findViewById(R.id.layout_sort_screen);
        gatherOrderLayout = (LinearLayout) findViewById(R.id.layout_gatherorder);
        gatherMarkView = (TextView) findViewById(R.id.tv_gather_mark);
        gatherLayoutView = (TextView) findViewById(R.id.tv_gather_layout);
        gatherLayoutGoView = (TextView) findViewById(R.id.tv_gather_layout_go);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        productRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.swipe_target);
        toTopImage = (ToTopImageView) findViewById(R.id.iv_floating_to_top);
        floatingShopCartLayout = (RelativeLayout) findViewById(R.id.layout_floating_to_shop_cart);
        floatingShopCartImage = (ImageView) findViewById(R.id.iv_floating_shop_cart);
        floatingShopCartNumber = (TextView) findViewById(R.id.tv_floating_shop_cart_number);
    }

    /**
     * Builds the screen from searchDatas: settings, header, prompts, bottom bar, grid, adapter and
     * exposure tracking, ending with the mode-specific state of the filter bar.
     */
    @Override
    protected void initDatas() {
        initSearchProductView();
        database = YDatabase.getInstance();
        databaseManager = new YDatabaseManager(mContext);
        // Must follow initIntentExtras, because shouldHideDiscount and the discount text read
        // searchDatas and specialColumn; it also sets presaleLabel and discountDesc, which are
        // used a few lines below.
        canSelfPick = loadAppSettings();
        loginType = SPStorage.getLoginType(mContext);
        couponAmountUtils = new SearchProductCouponAmountUtils();

        // The page name chosen by setPageName depends on searchDatas, which is set by now.
        super.init(setPageName());
        searchHead = new LayoutSearchProductsHead(mContext);
        updateSearchHint();
        fullCourtCouponPrompt = (FullCourtCouponTopPromptView) findViewById(R.id.view_full_court_coupon_prompt);
        fullCourtCouponPrompt.setPrompt(discountDesc);
        // The divider above the filter bar shows only when the full-court coupon prompt cannot be
        // shown; closing the prompt later turns the divider back on.
        screenView.setTopLineVisibility(!fullCourtCouponPrompt.canFullPrompt());
        footerText = (TextView) findViewById(R.id.tv_footer);

        bottomSubTotalView = (ListBottomSubTotalView) findViewById(R.id.view_bottom_subtotal);
        couponTipsLayout = new ProductListCouponTipsLayout(this);
        backToShopCartButton = (Button) findViewById(R.id.btn_back_to_shop_cart);
        backToShopCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        productRecyclerView.setPageSize(pageSize);
        // setSearchText skips an empty key, so the box stays blank rather than being set to an
        // empty string.
        setSearchText(searchDatas.mSearchKey);
        screenView.resetScreen();
        updateGatherView(searchDatas);
        couponTipsLayout.updateCouponTips(searchDatas);
        // The divider under the filter bar and the coupon tips are shown one at a time, the same
        // rule addSelectedAmount keeps when the amount changes.
        screenView.setBottomLineVisibility(!couponTipsLayout.isCouponTipsVisible());
        // The back-to-cart button is set only in coupon mode: hidden for the 可使用优惠券 type and shown
        // for other coupon types; outside coupon mode the layout's own visibility stays.
        if (searchDatas.isCoupon) {
            if (searchDatas.mMoreType == SearchProductsDatas.MoreType.可使用优惠券.type) {
                backToShopCartButton.setVisibility(View.GONE);
            } else {
                backToShopCartButton.setVisibility(View.VISIBLE);
            }
        }
        // A guest gets no subtotal bar, so the list's bottom margin is removed to use that space,
        // and the floating cart turns into a login entry (see goToShopCart).
        if (loginType == ApiConstants.LoginType.游客.loginType) {
            if(swipeToLoadLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
                ((ViewGroup.MarginLayoutParams) swipeToLoadLayout.getLayoutParams()).bottomMargin = 0;
            bottomSubTotalView.setVisibility(View.GONE);
            floatingShopCartLayout.setVisibility(View.VISIBLE);
            floatingShopCartImage.setImageResource(R.drawable.ic_floating_tourists_login);
        }
        // Two columns; RecommndItemDecoration is given the same manager so it can space items by
        // column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        productRecyclerView.setLayoutManager(gridLayoutManager);
        productRecyclerView.addItemDecoration(new RecommndItemDecoration(gridLayoutManager, mContext));
        // Holders of view type 1 are kept up to ten at a time in this pool.
        RecyclerView.RecycledViewPool shareRecycledPool = new RecyclerView.RecycledViewPool();//item view holder 共享
        productRecyclerView.setRecycledViewPool(shareRecycledPool);
        shareRecycledPool.setMaxRecycledViews(1, 10);

        recommendPresenter = new RecommendProductListPresenter(mContext);
        productAdapter = new SearchProductsAdapter(mContext);
        productAdapter.setCanSelfPick(canSelfPick);
        productAdapter.setPresaleTag(presaleLabel);
        productAdapter.setLoginType(loginType);
        productAdapter.setCouponList(searchDatas.mMoreType == SearchProductsDatas.MoreType.可使用优惠券.type);//可使用优惠券界面开启优惠券显示
        productAdapter.setCouponAmountUtils(couponAmountUtils);
        productRecyclerView.setAdapter(productAdapter);
        productAdapter.setKeywords(searchDatas.mSearchKey);
        // Exposure for any list position is resolved by getExposureAt, which returns null for rows
        // that are not normal product items.
        YJPExposurePage.getInstance().initPager(productRecyclerView, new YJPExposurePage.ProductToExposure() {
            @Override
            public Exposure getExposure(int position) {
                return getExposureAt(position);
            }
        });
        // The special home recommend mode shows a fixed list: no search state, no filter bar and
        // no swipe load-more; paging is left to setCanLoadMore in showProducts.
        if (searchDatas.isSpecialHomeRecommend()) {
            searchHead.setSearchState(false);
            screenView.setVisibility(View.GONE);
            swipeToLoadLayout.setLoadMoreEnabled(false);
        } else {
            // Posting defers applying the current filters to the bar until a later turn of the
            // main loop.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if(screenView != null)
                        screenView.setSelected(searchDatas);
                }
            });
        }
    }

    /**
     * The search box hint is the coupon hint in 可使用优惠券 mode and otherwise comes from the special
     * column, which may be null.
     */
    private void updateSearchHint() {
        if (searchDatas.mMoreType == SearchProductsDatas.MoreType.可使用优惠券.type)
            searchHead.productSearchView.useableProductHint(USEABLE_PRODUCT_HINT);
        else
            searchHead.productSearchView.setColumnNameHint(specialColumn);
    }

    /**
     * Sets the page size for the mode, builds queryRequest from the keyword and area, and starts
     * the first load. Example: a gather search gets pageSize 60, so RQQueryProductList asks for 60
     * items on page 1.
     */
    private void initRequest() {
        if (searchDatas == null) {
            searchDatas = new SearchProductsDatas();
        }
        if (searchDatas.isSpecialHomeRecommend()) {
            pageSize = 20;
        } else if (searchDatas.isGather) {
            pageSize = 60;//凑单一次全部获取
        } else {
            pageSize = PageSizeUtils.getPageSize(mContext, pageSize);
        }
        queryRequest = new RQQueryProductList(mContext, pageSize, initialPage);
        queryRequest.searchKey = searchDatas.mSearchKey;
        queryRequest.specialAreaId = searchDatas.specialAreaId;
        // The progress dialog is made here only if no earlier step has made one;
        // requestRecommendProducts and setLoadingVisible use it.
        if (progersssDialog == null) progersssDialog = new MyProgersssDialog_car(mContext);
        reload();
    }

    @Override
    protected void initEvents() {
        // Pull-to-refresh is allowed only when the app bar is fully expanded (offset 0), so a
        // downward drag first expands the bar and only then refreshes.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    swipeToLoadLayout.setRefreshEnabled(true);
                } else {
                    swipeToLoadLayout.setRefreshEnabled(false);
                }
            }
        });
        searchHead.setListener(this);
        searchHead.productSearchView.setOnViewClickListener(this);
        fullCourtCouponPrompt.setOnCloseClickListener(new FullCourtCouponTopPromptView.OnCloseClickListener() {
            @Override
            public void onCloseClick(View view) {
                screenView.setTopLineVisibility(true);
            }
        });
        screenView.setChangeListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        productRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any movement also hides the soft keyboard.
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    hideInputWindow();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // GridLayoutManager extends LinearLayoutManager, so this branch runs for the grid
                // set in initDatas.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    final int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    int lastVisible = layoutManager.findLastVisibleItemPosition();

                    // Posted to the view so the change happens outside the scroll callback; the
                    // button shows once the first visible item is past position 0.
                    toTopImage.post(new Runnable() {
                        @Override
                        public void run() {
                            if (toTopImage != null)
                                toTopImage.setVisibility(firstVisible > 0 ? View.VISIBLE : View.GONE);
                        }
                    });

                    // The footer shows only while a product row is the last visible item, filled
                    // with that row's offset position and the count totalCount +
                    // recommendTotalCount. Each scroll cancels and reposts hideFooterRunnable, so
                    // the footer disappears 500 ms after the last scroll event.
                    footerText.setVisibility(productAdapter.isProductPosition(lastVisible) ? View.VISIBLE : View.GONE);
                    String footer = String.format(getString(R.string.footer_text), productAdapter.offsetPosition(lastVisible), totalCount + recommendTotalCount);
                    footerText.setText(footer);
                    footerText.removeCallbacks(hideFooterRunnable);
                    footerText.postDelayed(hideFooterRunnable, 500);
                }
            }
        });
        // Swipe load-more is turned off before loading so the swipe layout cannot start a second
        // load of the same page; showProducts, showError and the recommendation callbacks turn it
        // back on.
        productRecyclerView.setOnLastLoadMoreListener(new LoadMoreRecyclerView.OnLastLoadMoreListener() {
            @Override
            public void onLastLoadMore() {
                swipeToLoadLayout.setLoadMoreEnabled(false);
                onLoadMore();
            }
        });
        productAdapter.setOnProductItemClickListener(this);
        productAdapter.setOnApplyClickListener(this);
        productAdapter.setOnBatchAddClickListener(this);
        productAdapter.setOnEmptyClickListener(new EmptyListClickListener());
        // Marks the item with the product type and source id that match its promotion, uses
        // companyId as the shop for the dealer sale mode, and sends a one-item list to the
        // add-to-cart route as JSON. The fly-to-cart animation starts from the route's callback,
        // aimed at the subtotal bar's cart button.
        productAdapter.setOnAddShopCartClickListener(new ItemRecommendProductViewHolder.OnAddShopCartClickListener() {
            @Override
            public void onAddShopCartClick(final View view, final ProductSkuVO vo) {
                int promotionType = vo.getPromotionType();
                if (promotionType == ApiConstants.PromotionType.限时惠.type) {
                    vo.productType = ApiConstants.ProductType.限时惠商品.type;
                    vo.sourceId = vo.getPromotionId();
                } else if (promotionType == ApiConstants.PromotionType.组合产品.type) {
                    vo.productType = ApiConstants.ProductType.组合商品.type;
                    vo.sourceId = vo.getPromotionId();
                } else {
                    vo.productType = ApiConstants.ProductType.普通商品.type;
                }
                if (vo.saleMode == ApiConstants.ProductSaleMode.经销商.model) {
                    vo.setShopId(vo.companyId);
                }

                List<ProductSkuVO> skuVOs = new ArrayList<>();
                skuVOs.add(vo);
                String skuJson = ShopCartStringUtil.getUTF8Json(skuVOs);
                ZenderixRouter.getClient(mContext)
                        .build(String.format(RouterRules.CI_ADD_SHOP_CART, skuJson),
                                new ExtendType("skuVOs", new TypeToken<List<ProductSkuVO>>() {
                                }.getType()))
                        .navigate(new RouterCallback() {
                            @Override
                            public void callback(Result result) {
                                if (addShopCartAnimatorUtils == null)
                                    addShopCartAnimatorUtils = new AddShopCartAnimatorUtils();
                                addShopCartAnimatorUtils.startAddShopCartAnimator(view, productRecyclerView, vo.imgUrl, vo.mCurrentNumber, SearchProductsActivity.this, (ViewGroup) getWindow().getDecorView(), bottomSubTotalView.getBtnToShopCart());
                            }
                        });
            }
        });
        // One drag listener serves both floating buttons, with a 49dp top offset and a 44dp
        // minimum edge gap, so both move within the same bounds.
        int move = (int) DisplayUtil.dp2px(49); // 默认顶部距离
        OnMoveViewTouchListener onMoveViewTouchListener = new OnMoveViewTouchListener(mContext, move, true); //拖动View的触摸事件
        onMoveViewTouchListener.setMinHeight((int) DisplayUtil.dp2px(44)); // 最小边距
        toTopImage.setOnTouchListener(onMoveViewTouchListener);
        floatingShopCartLayout.setOnTouchListener(onMoveViewTouchListener);
        floatingShopCartLayout.setOnClickListener(this);
        toTopImage.setOnClickListener(this);
        gatherLayoutGoView.setOnClickListener(this);// 去购物车
        bottomSubTotalView.setShopCartClickListener(this);// 去购物车
        searchHead.productSearchView.addTextChangedListener(textChangedListener);
        // Regaining focus runs the suggestion logic again with the current text, so the popup
        // comes back for a keyword typed earlier.
        searchHead.productSearchView.et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    textChangedListener.changed(searchHead.productSearchView.getText());
                }
            }
        });
        // The popup sits 55dp from the top; picking a suggestion writes it into the box (with
        // skipTextChange set so that write does not reload suggestions), logs the filter event and
        // searches.
        keyWordPopup = new KeyWordPopup(mContext).setTopMargin((int) DisplayUtil.dp2px(55)).setOnItemClickListener(new KeyWordPopup.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String keyword) {
                skipTextChange = true;
                setSearchText(keyword);
                trackFilterEvent();
                performSearch();
            }
        });
    }

    /**
     * The number passed in is not used; totals are recomputed from the database or the coupon
     * accumulator.
     */
    @Override
    public void updateShopCartNumber(int number) {
        refreshShopCartTotal();
    }

    /**
     * Reads the presale label, the discount text and the self-pick flag from stored settings. With
     * no stored batch setting it returns false and leaves discountDesc at its previous value.
     */
    private boolean loadAppSettings() {
        boolean canSelfPick = false;
        BatchSettingVO batch = SPStorage.getAppSetting(mContext);
        GetSettingValuePresenter getSettingValuePresenter = new GetSettingValuePresenter(mContext);
        presaleLabel = getSettingValuePresenter.getValueByKey(GetSettingValuePresenter.SettingValues.预售产品标签.value);
        if (batch != null) {
            discountDesc = shouldHideDiscount() ? "" : new GetAppSettingPresenter(this).getDiscountDesc(batch, specialColumn);
            canSelfPick = Util_V2.canSelfPick(mContext, batch);
        }
        return canSelfPick;
    }

    /**
     * The discount text is hidden with no data, in coupon mode, or in gather mode when the screen
     * was opened with tag 0.
     */
    private boolean shouldHideDiscount() {
        return searchDatas == null || searchDatas.isCoupon || (searchDatas.isGather && entryTag == 0);
    }

    /**
     * filterProducts may hand back a different request object, so the field is replaced before the
     * load uses it.
     */
    @Override
    public void reload() {
        queryRequest = mPresenter.filterProducts(searchDatas, queryRequest);
        mPresenter.loadSearchProducts(searchDatas, queryRequest);
    }

    @Override
    public OnDragFinishListener getOnDragFinishListener() {
        return this;
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        queryRequest.currentPage = 1;
        recommendPage = 1;
        recommendTotalCount = 0;
        reload();
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        if (productAdapter.getSectionItemCount() > 0) {
            queryRequest.currentPage = queryRequest.currentPage + 1;
            reload();
        } else {
            if (productAdapter.getRecommendCount() > 0)
                recommendPage++;
            requestRecommendProducts();
        }
    }

    /**
     * The blocking progress dialog shows only for the first recommendation page when fewer than
     * three search items are on screen; later pages rely on the list's own loading.
     */
    private void requestRecommendProducts() {
        if (productAdapter.getSectionItemCount() < 3 && recommendPage == 1) {
            setProgersssDialogVisible(true);
        }
        // Recommendations are requested for the product search target with the current area and
        // the trimmed keyword.
        int target = RecommendProductListPresenter.RecommendTarget.PRODUCT_SEARCH.target;
        RecommendListBean recommendListBean = recommendPresenter.getRecommendData(target, searchDatas.specialAreaId, getSearchKeyword());
        recommendCall = recommendPresenter.getRecomments(recommendListBean, recommendPage, pageSize, new RecommendCallBackListener());
    }

    /**
     * Routes a product tap one of three ways: a combined-product promotion opens the combine
     * detail, a 限时惠 promotion first fetches event details (answered in showEventDetail), and
     * anything else opens the product detail at once.
     */
    @Override
    public void onProductItemClick(ProductSkuVO vo, View view) {
        if (isCombinePromotion(vo)) {
            final String attendPromotionId = vo.discountInfo.attendPromotionId;
            // A combined item without a SKU id is logged under its promotion id instead.
            trackProductClick(StringUtil.isEmpty(vo.productSkuId) ? attendPromotionId : vo.productSkuId);
            openCombineDetail(attendPromotionId);
        } else {
            DiscountInfo discountInfo = vo.discountInfo;
            if (discountInfo != null && discountInfo.attendPromotionType == ApiConstants.PromotionType.限时惠.type) {
                this.pendingSku = vo;
                trackProductClick(vo.productSkuId);
                mPresenter.requestEventDetail(vo.getPromotionId());
            } else {
                trackProductClick(vo.productSkuId);
                ProductDetail productDetail = new ProductDetail.Builder()
                        .mSkuId(vo.productSkuId)
                        .mImgUrl(vo.imgUrl)
                        .imgsUrl(vo.imgsUrl)
                        .keywords(getSearchKeyword())
                        .build();
                // The detail screen is started for a result with request code 0; on return
                // onActivityResult reads the gather amount and type flag from the data.
                String routeUrl = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY_FOR_RESULT, ShopCartStringUtil.getUTF8Json(productDetail), "requestCode", 0);
                ZenderixRouter.getClient(this).build(routeUrl).navigate();
            }
        }

    }

    /**
     * The combine detail screen receives the promotion id inside JSON built by CombineDetailDatas.
     */
    private void openCombineDetail(String attendPromotionId) {
        CombineDetailDatas combineDetailDatas =
                new CombineDetailDatas.Builder().mPromotionId(attendPromotionId).build();
        String json = ShopCartStringUtil.getUTF8Json(combineDetailDatas);
        String format = String.format(RouterRules.CI_START_COMBINE_PRODUCT_DETAIL_ACTIVITY, json);
        ZenderixRouter.getClient(this).build(format).navigate();
    }

    /**
     * Requires discountInfo; a product with none is never a combined promotion.
     */
    private boolean isCombinePromotion(ProductSkuVO vo) {
        return vo.discountInfo != null &&
                vo.discountInfo.attendPromotionType == ApiConstants.PromotionType.组合产品.type;
    }

    /**
     * Logs a product click with the area id (null outside a special column), the SKU id and the
     * current keyword.
     */
    private void trackProductClick(String skuId) {
        String primaryId = specialColumn != null ? specialColumn.columnId : null;
        Arg arg = new Arg.Builder()
                .put("AreaId", primaryId)
                .put("SkuId", skuId)
                .put("Keywords", getSearchKeyword())
                .build();
        Map<String, Object> args = arg.getArgs();
        YJPAgent.onEvent(new EvenBaseArg("Product_List_View", "点击产品详情", getPageId(), args));
    }


    /**
     * A tap on the box loads suggestions only when the popup has none yet, the clear icon empties
     * the box (which in turn closes the popup through textChangedListener), and the mic starts
     * voice search for a result.
     */
    @Override
    public void onViewClick(View v, String keyword) {
        if (v.getId() == R.id.et_search) {
            if (!keyWordPopup.hasKeyWords())
                textChangedListener.changed(keyword);
        } else if (v.getId() == R.id.iv_clear_keyword) {
            searchHead.productSearchView.setText("");
        } else if (v.getId() == R.id.iv_voice) {
            String json = String.format(RouterRules.CI_START_VOICE_SEARCH_ACTIVITY_FOR_RESULT, VoiceSearchSource.列表.source, "requestCode", VOICE_SEARCH_REQUEST_CODE);
            ZenderixRouter.getClient(this).build(json).navigate();
        }
    }


    /**
     * Closes the suggestion popup and hides the clear icon together.
     */
    private void clearKeywordSearch() {
        keyWordPopup.dismiss();
        searchHead.productSearchView.setClearKeywordShow(false);
    }

    /**
     * Unlike brand, sort and filter changes, a category pick only stores the ids and the label in
     * the adapter; it neither resets the page nor reloads.
     */
    @Override
    public void onCategorySelected(View view, String labelId, String firstCategoryId, String categoryId) {
        searchDatas.mLabelId = labelId;
        searchDatas.mFirstCategoryId = firstCategoryId;
        searchDatas.mCategoryId = categoryId;
        if (productAdapter != null) {
            productAdapter.setProductCategoryName(screenView.getCategoryName());
        }
    }

    /**
     * A new brand drops categoryGroupId and restarts at page 1, so the reload reflects the brand
     * alone within the other filters.
     */
    @Override
    public void onBrandSelected(View view, String brandId) {
        searchDatas.mBrandId = brandId;
        searchDatas.categoryGroupId = null;
        queryRequest.currentPage = 1;
        trackFilterEvent();
        reload();
        if (productAdapter != null) {
            productAdapter.setBrandName(screenView.getBrandName());
        }
    }

    /**
     * Sort and direction go straight into the request; the reload starts again at page 1.
     */
    @Override
    public void onSortSelected(View view, boolean isAscending, int sort) {
        queryRequest.sort = sort;
        queryRequest.isAscending = isAscending;
        queryRequest.currentPage = 1;
        trackFilterEvent();
        reload();
    }

    /**
     * The modes are kept in both the request and searchDatas, so trackFilterEvent and
     * getOnlyStoreFlag see the same set and the bar redraws from searchDatas.
     */
    @Override
    public void onFilterTypesChanged(Integer[] searchModes) {
        if (appBarLayout != null) {
            appBarLayout.refreshDrawableState();
        }
        queryRequest.searchModes = searchModes;
        searchDatas.searchModes = searchModes;
        screenView.setSelected(searchDatas);
        queryRequest.currentPage = 1;
        trackFilterEvent();
        reload();
    }

    /**
     * Filters are enabled when there is no data yet, and in every mode except the special home
     * recommend mode.
     */
    @Override
    public boolean isFilterEnabled() {
        return null == searchDatas || !searchDatas.isSpecialHomeRecommend();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    /**
     * Hides the position footer; posted with a delay from the scroll listener.
     */
    private Runnable hideFooterRunnable = new Runnable() {
        @Override
        public void run() {
            footerText.setVisibility(View.GONE);
        }
    };

    /**
     * Routes clicks from the floating buttons, the search button, the subtotal bar's cart button
     * and the gather banner's link.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_floating_to_top) {
            // Scroll to the top and expand the app bar, which also re-enables pull-to-refresh
            // through the offset listener.
            productRecyclerView.scrollToPosition(0);
            appBarLayout.setExpanded(true);
        } else if (id == R.id.tv_search) {
            trackFilterEvent();
            performSearch();
        } else if (id == R.id.layout_floating_to_shop_cart) {
            goToShopCart();
        } else if (id == R.id.btn_add_and_to_shop_cart) {
            goToShopCart();
        } else if (id == R.id.tv_gather_layout_go) {
            // In gather mode the previous screen is the cart, so closing this one returns to it.
            finish();
            hideInputWindow();
        }
    }

    /**
     * A guest is sent to log in; others log the keyword, hide the keyboard and open the cart,
     * passing the special column and whether one exists.
     */
    private void goToShopCart() {
        if (loginType == ApiConstants.LoginType.游客.loginType) {
            Util_V2.touristsBackLogin(mContext);
        } else {
            SearchProductsTools.trackSearchKeywords(getSearchKeyword());
            hideInputWindow();
            ShopCartUtil.jumpShopCar(this, specialColumn, specialColumn != null, true, false);
        }
    }

    /**
     * Enter in any action other than key-up runs the search and is consumed; the matching key-up
     * still goes to the base class.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                event.getAction() != KeyEvent.ACTION_UP) {
            trackFilterEvent();
            performSearch();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A search builds a fresh SearchProductsDatas from the keyword and copies over only the fields
     * below, and the filter modes. Category, brand and mCurrentSelectAmount are not copied. They take
     * whatever the keyword constructor gives.
     */
    private void performSearch() {
        if (productAdapter != null)
            productAdapter.setKeywords(getSearchKeyword());
        clearKeywordSearch();
        // The category group is cleared on the old object before its fields are copied; the new
        // object gets its own value from the keyword constructor.
        searchDatas.categoryGroupId = null;
        final String keyword = getSearchKeyword();
        queryRequest.searchKey = keyword;
        queryRequest.sort = 0;
        queryRequest.isAscending = false;
        final boolean isGather = searchDatas.isGather;
        final double mOrderAmount = searchDatas.mOrderAmount;
        final double mLesMoney = searchDatas.mLesMoney;
        final int mMoreType = searchDatas.mMoreType;
        final Boolean supportSwapOrder = searchDatas.supportSwapOrder;
        final String specialAreaId = searchDatas.specialAreaId;
        final int searchSource = searchDatas.searchSource;
        final double mMinOrderMoney = searchDatas.mMinOrderMoney;
        final double amount = searchDatas.amount;
        final String templateId = searchDatas.templateId;
        final Integer[] searchModes = searchDatas.searchModes;
        searchDatas = new SearchProductsDatas(keyword);
        searchDatas.searchModes = searchModes;
        searchDatas.isGather = isGather;
        searchDatas.mOrderAmount = mOrderAmount;
        searchDatas.mLesMoney = mLesMoney;
        searchDatas.supportSwapOrder = supportSwapOrder;
        searchDatas.specialAreaId = specialAreaId;
        searchDatas.searchSource = searchSource;
        searchDatas.mMinOrderMoney = mMinOrderMoney;
        searchDatas.amount = amount;
        searchDatas.templateId = templateId;
        // Coupon mode is carried over only through the 可使用优惠券 type; other coupon states come from
        // the constructor.
        if (mMoreType == SearchProductsDatas.MoreType.可使用优惠券.type) {
            searchDatas.isCoupon = true;
        }
        // A mMoreType of 1 is not copied, so the new object keeps the constructor's value in that
        // case.
        if (mMoreType != 1) {
            searchDatas.mMoreType = mMoreType;
        }
        // Only a non-empty keyword is added to the search history.
        if (!StringUtil.isEmpty(keyword)) {
            SPStorage.addSearchHistory(mContext, keyword);
        }
        // The bar is reset before the new data is applied, so old category and brand choices do
        // not stay visible.
        screenView.resetScreen();
        screenView.setSelected(searchDatas);
        // onRefresh sets page 1 for both lists and reloads with the request already carrying the
        // new keyword and default sort.
        onRefresh();
        if (productAdapter != null) {
            productAdapter.setProductCategoryName(null);
            productAdapter.setBrandName(null);
        }
    }

    /**
     * The SKU list goes through a shared holder, not intent extras; an empty or null list opens
     * nothing.
     */
    @Override
    public void showSkuSelector(List<ProductSkuVO> skuVOs, ProductSkuVO mSkuVO, int position) {
        if (skuVOs == null || skuVOs.isEmpty())
            return;
        Intent intent = new Intent(this, ProductsScanListActivity.class);
        ProductsScanListDataHolder.getInstance().setSkuVOs(skuVOs);
        ProductsScanListDataHolder.getInstance().setCurrentPosition(position);
        startActivityForResult(intent, 0);
    }

    /**
     * Opens product detail for pendingSku, adding the event's sale fields when the response has
     * event data; without it the detail opens with the product fields only.
     */
    @Override
    public void showEventDetail(RSEventDetail datas) {
        EventDetail eventData = datas.data;
        ProductDetail.Builder builder = new ProductDetail.Builder()
                .mSkuId(this.pendingSku.productSkuId)
                .mImgUrl(this.pendingSku.imgUrl)
                .imgsUrl(this.pendingSku.imgsUrl)
                .keywords(getSearchKeyword());
        if (eventData != null) {
            builder.mSaleType(eventData.promotionType)
                    .mSaleId(eventData.activityId)
                    .mSaleName(eventData.name)
                    .mSaleState(eventData.state)
                    .mSaleTimeShow(eventData.showCountdownTime)
                    .mStartTime(eventData.beginDate)
                    .mEndTime(eventData.endDate)
                    .enjoyUserLevelDiscount(eventData.enjoyUserLevelDiscount);
        }
        ProductDetail productDetail = builder.build();
        String json = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY, ShopCartStringUtil.getUTF8Json(productDetail), "");
        ZenderixRouter.getClient(this).build(json).navigate();
    }

    @Override
    public void showProgress(int percent) {
    }

    /**
     * Follow state arrives per page, so the adapter can match it to the section loaded for that
     * page.
     */
    @Override
    public void showFollowedNotify(int page, List<FollowedNotifyVO> items) {
        if (productAdapter != null)
            productAdapter.updateFollowed(page, items);
    }

    /**
     * The dialog gets the shop from companyId; a toast confirms only when the apply went through.
     */
    @Override
    public void onApplyClick(View view, ProductSkuVO vo, int position) {
        new ApplyPriceDialog(mContext).mShopId(vo.companyId).mSkuVO(vo).setOnApplyListener(new ApplyPriceDialog.OnApplyListener() {
            @Override
            public void onApply(boolean isApply) {
                if (isApply) {
                    ToastUtils.show(mContext, "此商品价格正在审核中，请耐心等待");
                }
            }
        }).show();
    }

    /**
     * Trimmed, so a box with only spaces counts as an empty keyword everywhere this is used.
     */
    private String getSearchKeyword() {
        return searchHead.productSearchView.et_search.getText().toString().trim();
    }

    /**
     * An empty or null keyword leaves the box as it is.
     */
    private void setSearchText(String keyword) {
        if (!StringUtil.isEmpty(keyword)) {
            searchHead.productSearchView.setText(keyword);
        }
    }


    /**
     * @param datas 实体 mOrderAmount 达标额度 mLesMoney “还差”
     */
    private void updateGatherView(SearchProductsDatas datas) {
        gatherOrderLayout.setVisibility(datas.isGather ? View.VISIBLE : View.GONE);
        if (datas.isGather) {
            updateGatherButton(datas.mLesMoney <= 0);
            if (datas.mLesMoney <= 0) {
                gatherLayoutGoView.setVisibility(View.VISIBLE);
                gatherLayoutGoView.setText("|   返回购物车");
                gatherLayoutView.setText("已满足条件，请到购物车购买");
            } else {
                gatherLayoutGoView.setVisibility(View.GONE);
                gatherLayoutView.setText("还差" + Tools.formatDouble(datas.mLesMoney) + "元,可享受凑单活动");
            }
        }
    }

    /**
     * @param isMarkComplete 还差，完成两种状态。
     */
    private void updateGatherButton(boolean isMarkComplete) {
        // The mark's text, border and colour all change together between the two states.
        String text = isMarkComplete ? "完成" : getResources().getString(R.string.gather_string);
        int background = isMarkComplete ? R.drawable.shape_stroke_green_v2 : R.drawable.shape_stroke_red_v2;
        int textColor = ContextCompat.getColor(mContext, isMarkComplete ? R.color.text_green : R.color.red0_v2);
        gatherMarkView.setText(text);
        gatherMarkView.setBackgroundResource(background);
        gatherMarkView.setTextColor(textColor);
    }


    /**
     * Only a flag of 3 shows this one-button notice; every other value does nothing.
     */
    private void showComplaintNotice(int flag) {
        if (flag == 3) {
            final DefaultNoticeDialog dialog = new DefaultNoticeDialog(mContext);
            dialog.setTitle("提示");
            dialog.setContent(R.string.complaintcentet);
            dialog.hideCancelBtn();
            dialog.ConfirmBtnText("我知道了");
            dialog.ConfirmBtnTextColor(R.color.textblue_v2);
            dialog.setSureClick("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 减少差额
     *
     * @param lessMoney
     */
    public void subtractGatherAmount(double lessMoney) {
        searchDatas.mLesMoney -= lessMoney;
        updateGatherView(searchDatas);
    }

    /**
     * 增加选中产品优惠券总金额
     *
     * @param selectedAmount 增加的选中金额
     */
    public void addSelectedAmount(double selectedAmount) {
        searchDatas.mCurrentSelectAmount += selectedAmount;
        couponTipsLayout.updateCouponTips(searchDatas);
        screenView.setBottomLineVisibility(!couponTipsLayout.isCouponTipsVisible());
    }

    /**
     * Applies one page of search results. A first page replaces the list and a later page is
     * appended. An empty page goes on to the next page when totalPages says more exist; an empty
     * page past the first moves currentPage back and tells the user there is no more; an empty
     * first page clears the list and asks for recommendations.
     */
    @Override
    public void showProducts(RSQueryProductList page) {
        // The adapter is built in initDatas, and until then the result cannot be shown, so the
        // load is made again.
        if (productAdapter == null) {
            reload();
        } else {
            // The full-court prompt appears only with a first page, and only when it has text to
            // show.
            if (queryRequest.currentPage == initialPage && fullCourtCouponPrompt.canFullPrompt()) {
                fullCourtCouponPrompt.setVisibility(View.VISIBLE);
            }
            if (!searchDatas.isSpecialHomeRecommend()) {
                swipeToLoadLayout.setLoadMoreEnabled(true);
            }
            if (page.data != null && page.data.size() > 0) {
                swipeToLoadLayout.setVisibility(View.VISIBLE);
                if (loginType != ApiConstants.LoginType.游客.loginType) {
                    bottomSubTotalView.setVisibility(View.VISIBLE);
                }
                ArrayList<ProductSkuVO> list = page.getData(searchDatas.isCoupon);
                if (queryRequest.currentPage == initialPage) {
                    setNoDataViewVisible(false);
                    productAdapter.setSections(new Pair<Integer, List<ProductSkuVO>>(queryRequest.currentPage, list));
                } else {
                    productAdapter.appendSection(new Pair<Integer, List<ProductSkuVO>>(queryRequest.currentPage, list));
                }
                updateCouponCartTotal();
                // Follow state is requested for just the ids on this page, tagged with the page
                // number.
                mPresenter.loadFollowedNotify(queryRequest.currentPage, page.getIds(list));
                totalCount = page.totalCount;
                // Search results and recommendations are not shown together, so the recommendation
                // count leaves the footer total.
                recommendTotalCount = 0;

                // Uses totalPages when the server sends it, otherwise the item count. Example:
                // totalPages 0, totalCount 75, pageSize 30: page 2 gives 75 > 60, so more can
                // load; page 3 gives 75 > 90, so it stops.
                boolean canLoadMore = false;
                if (page.totalPages > 0) {
                    canLoadMore = page.totalPages > queryRequest.currentPage;
                } else {
                    canLoadMore = totalCount > queryRequest.currentPage * pageSize;
                }
                // Only the special home recommend mode ties swipe load-more to this result; the
                // other modes leave it enabled as set above.
                if (searchDatas.isSpecialHomeRecommend()) {
                    swipeToLoadLayout.setLoadMoreEnabled(canLoadMore);
                }
                productRecyclerView.setCanLoadMore(canLoadMore);
                if (queryRequest.currentPage == initialPage) {
                    productRecyclerView.smoothScrollToPosition(0);
                    exposeFirstPage();
                }
            } else {
                // Skips past an empty page that still has pages after it; the loading dialog shows
                // only when nothing is on screen yet.
                if (page.totalPages > queryRequest.currentPage) {
                    if (productAdapter.getSectionItemCount() <= 0) {
                        setLoadingVisible(true);
                    }
                    queryRequest.currentPage = queryRequest.currentPage + 1;
                    reload();
                } else {
                    if (queryRequest.currentPage > initialPage) {
                        queryRequest.currentPage = queryRequest.currentPage - 1;
                        onShowToast("没有更多数据了");
                    } else {
                        productRecyclerView.setCanLoadMore(false);
                        totalCount = 0;
                        productAdapter.setSections(null);
                        requestRecommendProducts();
                    }
                }
            }
        }
    }


    /**
     * A failed load turns off list paging and, in gather mode, skips the toast. A failure with
     * dataStatus 1 or on the first page hides the list and shows the no-data view; a failure on a
     * later page moves currentPage back so the next load-more asks for the same page again.
     */
    @Override
    public void showError(int dataStatus, @StringRes int message) {
        if (swipeToLoadLayout != null) {
            if (!searchDatas.isSpecialHomeRecommend()) {
                swipeToLoadLayout.setLoadMoreEnabled(true);
            }
            productRecyclerView.setCanLoadMore(false);
            if (!searchDatas.isGather) {
                onShowToast(getResources().getString(message));
            }
            if (dataStatus == 1) {
                setNoDataViewShow(dataStatus, null, 0);
                swipeToLoadLayout.setVisibility(View.GONE);
                bottomSubTotalView.setVisibility(View.GONE);
            } else if (queryRequest.currentPage == initialPage) {
                swipeToLoadLayout.setVisibility(View.GONE);
                bottomSubTotalView.setVisibility(View.GONE);
                setNoDataViewShow(dataStatus, message, 0);
            } else {
                queryRequest.currentPage = queryRequest.currentPage - 1;
            }
        }
    }

    @Override
    public void onPageFinish() {
        finish();
    }

    /**
     * Stops the progress dialog and both swipe spinners; called when any load finishes, not only
     * when it is empty.
     */
    @Override
    public void showEmpty() {
        setProgersssDialogVisible(false);
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Handles a quantity change on a product card: reads the old count from the local cart, marks
     * the product type and source, writes the new count, then refreshes totals and, by the count
     * difference, the gather shortfall and the coupon amount.
     */
    @Override
    public void onMinusOrPlusPrice(ProductSkuVO vo) {
        if (scrolling) {
            return;
        }
        int oldNumber = 0;
        // The old count must be read before updateCount below, or the difference would always be
        // zero.
        ShopCartCache shopCartCache = database.getShopCartCache(vo.productSkuId, vo.getLocalSourceIdInfo());
        if (shopCartCache != null) {
            // The old count is count plus extraCount. Example: count 2, extraCount 1 gives 3; no
            // cached row gives 0.
            oldNumber = shopCartCache.getExtraCount() == 0 ? shopCartCache.getCount() : shopCartCache.getCount() + shopCartCache.getExtraCount();
        }

        int promotionType = vo.getPromotionType();
        if (promotionType == ApiConstants.PromotionType.限时惠.type) {
            vo.productType = ApiConstants.ProductType.限时惠商品.type;
            vo.sourceId = vo.getPromotionId();
        } else if (promotionType == ApiConstants.PromotionType.组合产品.type) {
            vo.productType = ApiConstants.ProductType.组合商品.type;
            vo.sourceId = vo.getPromotionId();
        } else {
            vo.productType = ApiConstants.ProductType.普通商品.type;
        }
        if (vo.saleMode == ApiConstants.ProductSaleMode.经销商.model) {
            vo.setShopId(vo.companyId);
        }
        databaseManager.updateCount(vo);
        // Selected products are added to the coupon accumulator only on the 可使用优惠券 screen, which
        // feeds updateCouponCartTotal.
        if (searchDatas != null && searchDatas.mMoreType == SearchProductsDatas.MoreType.可使用优惠券.type && couponAmountUtils != null) {//可使用优惠券界面才统计
            couponAmountUtils.add(vo);
        }

        refreshShopCartTotal();

        // Example: price 10, reducePrice 2, saleSpecQuantity 6, old count 3 and new count 5 give
        // gapCount 2, so 8 × 6 × 2 = 96 comes off the shortfall; lowering the count gives a
        // negative gap and raises it.
        if (searchDatas.isGather) {
            // 相差件数
            int gapCount = vo.mCurrentNumber - oldNumber;
            subtractGatherAmount((vo.price - vo.reducePrice) * vo.saleSpecQuantity * gapCount);
        }

        // Only products marked isUseCoupon change the selected amount, by the same count
        // difference times the unit price.
        if (searchDatas.isCoupon && vo.isUseCoupon) {
            addSelectedAmount((vo.mCurrentNumber - oldNumber) * ((vo.price - vo.reducePrice) * vo.saleSpecQuantity));
        }
    }

    /**
     * The 可使用优惠券 screen shows totals from the coupon accumulator; every other mode reads the cart
     * database. Nothing happens before initDatas has set the database and the bar.
     */
    protected void refreshShopCartTotal() {
        if (database != null && bottomSubTotalView != null) {
            if (searchDatas.mMoreType == SearchProductsDatas.MoreType.可使用优惠券.type) {
                updateCouponCartTotal();
            } else {
                updateCartTotalFromDb();
            }
        }
    }

    /**
     * Takes the subtotal from index 0 and the item count from index 1 of the database totals; text
     * that does not parse leaves 0. Example: a count of 4 shows "去购物车(4)" on the bar and
     * "返回购物车(4)" on the button, and 0 shows "返回购物车" with no number.
     */
    private void updateCartTotalFromDb() {
        try {
            String[] totals = database.getShopCartTotal(null);
            String subtotalPrice = totals[0];//小计
            String quantity = totals[1];//总个数
            double subtotal = 0;
            int cartQuantity = 0;
            try {
                subtotal = Double.parseDouble(subtotalPrice);// 小计
                cartQuantity = Integer.parseInt(quantity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String price = StringUtil.getCurrencySymbol() + Tools.formatDouble(subtotal);
            bottomSubTotalView.setSubTotalPrice(price);//设置总计

            // The prompt comes from CouponTipsUtil with no column passed.
            bottomSubTotalView.setPrompt(CouponTipsUtil.getCouponTips(this, null));
            shopCartNumber = cartQuantity;
            String shopCartText = "去购物车(" + cartQuantity + ")";
            if (cartQuantity == 0) {
                backToShopCartButton.setText("返回购物车");
            } else {
                backToShopCartButton.setText("返回购物车(" + cartQuantity + ")");
            }
            bottomSubTotalView.setShopCartText(shopCartText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*更新优惠券总价*/
    private void updateCouponCartTotal() {
        if (couponAmountUtils != null && searchDatas != null && searchDatas.mMoreType == SearchProductsDatas.MoreType.可使用优惠券.type) {//可使用优惠券
            try {
                String[] totals = couponAmountUtils.calculateTotals();
                String totalPrice = totals[0];
                String quantity = totals[1];
                double total = 0;
                int cartQuantity = 0;
                try {
                    total = Double.parseDouble(totalPrice);// 总价
                    cartQuantity = Integer.parseInt(quantity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String price = StringUtil.getCurrencySymbol() + Tools.formatDouble(total);
                bottomSubTotalView.setSubTotalPrice(price);//设置总计
                bottomSubTotalView.setPrompt(CouponTipsUtil.getCouponUseableProductTips(searchDatas, total));//优惠信息

                shopCartNumber = cartQuantity;
                String shopCartText = "去购物车(" + cartQuantity + ")";
                if (cartQuantity == 0) {
                    backToShopCartButton.setText("返回购物车");
                } else {
                    backToShopCartButton.setText("返回购物车(" + cartQuantity + ")");
                }
                bottomSubTotalView.setShopCartText(shopCartText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows or hides the same progress dialog used for the first recommendation page.
     */
    @Override
    public void setLoadingVisible(boolean isLoadingVisible) {
        setProgersssDialogVisible(isLoadingVisible);
    }

    @Override
    public void onError(int error) {

    }

    @Override
    public void onShowToast(String msg) {
        ToastUtils.show(mContext, msg);
    }

    /**
     * Handles the two buttons of the empty list view: the left one opens add-goods for a result
     * with request code 1, the right one opens special offers with -1 as its argument.
     */
    class EmptyListClickListener implements ItemRecommendTopListEmptyViewHolder.OnEmptyClickListener {

        @Override
        public void onLeftClick(View view) {
            String url = String.format(RouterRules.CI_START_ADD_GOODS_ACTIVITY_FOR_RESULT, "requestCode", 1);
            ZenderixRouter.getClient(mContext).build(url).navigate();
        }

        @Override
        public void onRightClick(View view) {
            String json = String.format(RouterRules.CI_START_SPECIAL_OFFERS_ACTIVITY, -1);
            ZenderixRouter.getClient(mContext).build(json).navigate();
        }
    }

    /**
     * Receives recommendation pages and failures; both paths call showEmpty and re-enable swipe
     * load-more.
     */
    class RecommendCallBackListener implements RecommendProductListPresenter.OnRecommendProductListListener {

        @Override
        public void onRecommends(RSQueryProductList page) {
            // Handles each page of recommended products, which are shown once a search returns no
            // products. showEmpty stops the spinners and the progress dialog first. Load-more by swipe is
            // turned back on here, because onLastLoadMore turned it off before asking.
            showEmpty();
            if (swipeToLoadLayout != null) {
                swipeToLoadLayout.setLoadMoreEnabled(true);

                if (page.data != null && page.data.size() > 0) {
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    if (loginType != ApiConstants.LoginType.游客.loginType) {
                        bottomSubTotalView.setVisibility(View.VISIBLE);
                    }
                    recommendTotalCount = page.totalCount;
                    // A total of 0 or 1 shows nothing and stops paging. Example with an odd total:
                    // total 7, 4 already in the adapter and 3 in this page make 7, so the last
                    // item is dropped and 2 are added; the footer total becomes 6.
                    if (recommendTotalCount > 1) {
                        int size = page.data.size() + productAdapter.getRecommendCount();
                        // 全部加载完且总数为奇数时去掉最后一个，保持两列对齐
                        if (recommendTotalCount == size) {
                            if (recommendTotalCount % 2 == 1) {
                                page.data.remove(page.data.size() - 1);
                            }
                        }
                        if (recommendTotalCount % 2 == 1) {
                            recommendTotalCount = recommendTotalCount - 1;
                        }

                        // Page 1 replaces the list and starts first-page exposure; later pages are
                        // appended.
                        if (recommendPage == 1) {
                            setNoDataViewVisible(false);
                            productAdapter.setRecommendList(page.data);
                            exposeFirstPage();
                        } else {
                            productAdapter.appendRecommend(page.data);
                        }
                        // More can load only when a full page came back. Example: pageSize 30 and
                        // 30 items leave paging on, while 12 items turn it off.
                        productRecyclerView.setCanLoadMore(pageSize <= page.data.size());
                    } else {
                        productRecyclerView.setCanLoadMore(false);
                    }
                } else {
                    // An empty page with more pages after it is skipped by asking for the next
                    // one; an empty last page past the first moves recommendPage back and tells
                    // the user there is no more.
                    if (page.totalPages > recommendPage) {
                        recommendPage = recommendPage + 1;
                        requestRecommendProducts();
                    } else {
                        productRecyclerView.setCanLoadMore(false);
                        if (recommendPage > 1) {
                            recommendPage--;
                            onShowToast("没有更多数据了");
                        }
                    }
                }
            }
        }

        /**
         * A failure only stops the spinners and turns swipe load-more back on; the page counter is
         * left as it was.
         */
        @Override
        public void onRecommendFailed(int dataStatus) {
            showEmpty();
            if (swipeToLoadLayout != null) {
                swipeToLoadLayout.setLoadMoreEnabled(true);
            }
        }
    }

    /**
     * Only RESULT_OK results with data are handled. A voice result asks the router for the extra
     * key that holds the recognised words, then searches with them; any other result takes the
     * gather amount (0 when absent) off the shortfall and may show the complaint notice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == VOICE_SEARCH_REQUEST_CODE && data != null) {
                ZenderixRouter.getClient().build(RouterRules.CI_GET_VOICE_SEARCH_WORDS_KEY).navigate(new RouterCallback<String>() {
                    @Override
                    public void callback(Result<String> voiceResult) {
                        if (voiceResult != null) {
                            String voiceKeyword = data.getStringExtra(voiceResult.getData());
                            if (!StringUtil.isEmpty(voiceKeyword)) {
                                searchHead.productSearchView.et_search.setText(voiceKeyword);
                                performSearch();
                            }
                        }
                    }
                });
            } else if (data != null) {
                double gatherlesMoney = data.getDoubleExtra("gatherlesMoney", 0);
                int flag = data.getIntExtra("type", 0);
                showComplaintNotice(flag);
                // Runs in every mode; outside gather mode updateGatherView just keeps the banner
                // hidden.
                subtractGatherAmount(gatherlesMoney);
            }
        }
    }

    /**
     * After an address change the column, settings and address on the request are reloaded and the
     * list restarts at page 1; otherwise only first-page exposure runs again. Cart counts and
     * totals are refreshed in both cases, since other screens may have changed the cart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AddressPresenter.isNotRefreshAfterAddressChange(mContext)) {
            if (specialColumn != null) {
                // The lookup can return null, which clears the column for the hint and the
                // analytics fields.
                specialColumn = PurchaseColumnListVO.getItem(specialColumn.columnId);
                // The area id is replaced only when one was already set, so a search without an
                // area stays without one.
                if (specialColumn != null && !StringUtil.isEmpty(searchDatas.specialAreaId)) {
                    searchDatas.specialAreaId = specialColumn.columnId;
                }
            }

            canSelfPick = loadAppSettings();
            // Self-pick may change with the address, so every bound row is redrawn.
            productAdapter.setCanSelfPick(canSelfPick);
            productAdapter.notifyDataSetChanged();

            queryRequest.refreshAddressId(mContext);
            queryRequest.currentPage = 1;
            reload();
        } else {
            exposeFirstPage();
        }
        productAdapter.refreshCartCounts();
        refreshShopCartTotal();
    }

    /**
     * Tells the base activity to track address changes for this screen, which is what the check in
     * onResume reads.
     */
    @Override
    protected boolean needRefreshAfterAddressChanged() {
        return true;
    }

    /**
     * Cancels any request still running and releases adapter and coupon state before the base
     * class tears down.
     */
    @Override
    protected void onDestroy() {
        if (listRequestCall != null) {
            listRequestCall.cancel();
            listRequestCall = null;
        }
        if (secondaryRequestCall != null) {
            secondaryRequestCall.cancel();
            secondaryRequestCall = null;
        }
        if (recommendCall != null) {
            recommendCall.cancel();
            recommendCall = null;
        }
        if (productAdapter != null)
            productAdapter.onDestroy();
        if (couponAmountUtils != null) {
            couponAmountUtils.clear();
        }
        super.onDestroy();
    }

    /**
     * Loads suggestions and shows the clear icon for non-empty text, closes the popup for empty
     * text, and ignores exactly one change after a popup pick.
     */
    private ProductSearchView.TextChangedListener textChangedListener = new ProductSearchView.TextChangedListener() {
        @Override
        public void changed(String keyword) {
            if (skipTextChange) {
                skipTextChange = false;
            } else {
                if (!StringUtil.isEmpty(keyword)) {
                    keyWordPopup.loadKeyWords(keyword);
                    searchHead.productSearchView.setClearKeywordShow(true);
                } else {
                    clearKeywordSearch();
                }
            }
        }
    };

    /**
     * While suggestions are showing, any key, Back included, only closes the popup and is
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyWordPopup.hasKeyWords()) {
            keyWordPopup.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Logs the current area, keyword, category, brand, sort, only-in-stock flag and filter modes
     * as one filter event, using the request's sort fields.
     */
    private void trackFilterEvent() {
        String primaryId = specialColumn != null ? specialColumn.columnId : null;
        Arg arg = new Arg.Builder()
                .put("AreaId", primaryId)
                .put("Keywords", getSearchKeyword())
                .put("FirstCategoryId", searchDatas.mFirstCategoryId)
                .put("SecondCategoryId", searchDatas.mCategoryId)
                .put("BrandId", searchDatas.mBrandId)
                .put("IsAscending", queryRequest.isAscending)
                .put("SortMode", queryRequest.sort)
                .put("IsOnlyStore", getOnlyStoreFlag())
                .put("FilterTypes", serializeFilterTypes(searchDatas.searchModes))
                .build();
        Map<String, Object> args = arg.getArgs();
        YJPAgent.onEvent(new EvenBaseArg("Product_List_Filter", "产品列表过滤", getPageId(),
                args));
    }

    /**
     * Nulls in the array are skipped and values are written as strings. Example: {2, null, 5}
     * gives ["2","5"], and a null array gives [].
     */
    public String serializeFilterTypes(Integer[] types) {
        if (types == null) {
            return GsonTools.toJson(new ArrayList<Integer>());
        }
        List<String> list = new ArrayList<>();
        for (Integer type : types) {
            if (type != null)
                list.add(String.valueOf(type));
        }
        return GsonTools.toJson(list);
    }

    /**
     * Only the first mode is checked: the flag is the success value when it equals the 仅看有货 mode,
     * and false for an empty or null array or any other first mode.
     */
    private int getOnlyStoreFlag() {
        return (searchDatas.searchModes == null || searchDatas.searchModes.length == 0) ? BooleanResult.FALSE.result :
                searchDatas.searchModes[0] == ApiConstants.SearchMode.仅看有货.mode ? BooleanResult.SUCCESS.result : BooleanResult.FALSE.result;
    }

    /**
     * 首页展开后第一页进行曝光
     */
    private void exposeFirstPage() {
        // Called after a first page of search results or recommendations and on resume when there
        // was no address change.
        YJPExposurePage.getInstance().firstExpsure(productRecyclerView, new YJPExposurePage.ProductToExposure() {
            @Override
            public Exposure getExposure(int position) {
                return getExposureAt(position);
            }
        });
    }

    /**
     * 指定位置产品暴露
     */
    private Exposure getExposureAt(int position) {
        if (productAdapter != null) {
            int itemViewType = productAdapter.getItemViewType(position);
            if (productAdapter.isNormalType(itemViewType)) {
                return productAdapter.buildExposure(position);
            }
        }
        return null;
    }

    /**
     * Start and end of the page carry the same arguments, read from the state at each moment.
     */
    protected <T> Object getPageStartBusiness() {
        return getPageArgs();
    }

    protected <T> Object getPageEndBusiness() {
        return getPageArgs();
    }

    /**
     * The keyword comes from the search box, not from searchDatas, so it matches what the user
     * sees.
     */
    private Map<String, Object> getPageArgs() {
        String primaryId = specialColumn != null ? specialColumn.columnId : null;
        Arg arg = new Arg.Builder()
                                .put("AreaId", primaryId)
                                .put("Keywords", getSearchKeyword())
                                .build();
        return arg.getArgs();
    }

    /**
     * Used as the page id in every click and filter event.
     */
    protected String getPageId() {
        return "ProductList";
    }

    /**
     * Example: the special home recommend mode with the 新品推荐 more-type gives "新品推荐", any other
     * type in that mode gives "推荐优选", and every other mode gives "产品列表".
     */
    protected String setPageName() {
        return searchDatas != null && searchDatas.isSpecialHomeRecommend() ? (searchDatas.mMoreType == SearchProductsDatas.MoreType.新品推荐.type ? "新品推荐" : "推荐优选") : "产品列表";
    }

    /**
     * A logged-in user with items in the cart gets a local cart sync posted to the main loop;
     * guests, logged-out users and empty carts skip it. Leaving the screen is not held back.
     */
    @Override
    public void onBackPressed() {
        if (shopCartNumber > 0 && loginType != ApiConstants.LoginType.游客.loginType && loginType != ApiConstants.LoginType.未登录.loginType) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    databaseManager.syncLocalCatch(null);
                }
            });
        }
        super.onBackPressed();

    }
}
