/*
 * Shows the products of one promotion in a two-column grid, with keyword and voice search,
 * category, brand, stock and sort filters, a cart subtotal bar, and recommended products once the
 * promotion's own pages run out. User events write query fields into PromotionListPresenterNewImpl
 * and then call reload(), which asks for the promotion detail and page 1. The presenter answers
 * through showPromotionList, showReduceDetail or showGiftDetail, showCategories, showBrands,
 * showProgress and showError. Paging state is split between the presenter's current page and this
 * activity's totalPages, canLoadMore, recommendPage and recommendTotalPages. Request types are 1
 * for reload, 2 for pull-to-refresh and 3 for load-more, and showProgress states 2 and 3 end the
 * matching swipe indicators.
 */
package com.mirito.shopmall.product.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.ExtendType;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.agentbean.Arg;
import com.vellalix.common.base.BaseRedirectWebViewActivity;
import com.vellalix.common.base.draglistener.OnDragFinishListener;
import com.vellalix.common.model.VoiceSearchSource;
import com.vellalix.common.model.WebModel;
import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.rsbean.BrandVO;
import com.vellalix.common.rsbean.DiscountInfo;
import com.vellalix.common.rsbean.EventDetail;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.RSEventDetail;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.rsbean.SearchCategoryVO;
import com.vellalix.common.rsbean.UserDetailVO;
import com.vellalix.common.temporary.mvpbase.BaseMvpActivity;
import com.vellalix.common.tools.AddressPresenter;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.tools.OnMoveViewTouchListener;
import com.vellalix.common.tools.PageSizeUtils;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.ShareUtils;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.vellalix.common.tools.ShopCartUtil;
import com.vellalix.common.tools.Util_V2;
import com.vellalix.common.tools.exposure.Exposure;
import com.vellalix.common.tools.exposure.YJPExposure;
import com.vellalix.common.tools.exposure.YJPExposurePage;
import com.vellalix.common.widgets.ListBottomSubTotalView;
import com.vellalix.common.widgets.LoadMoreRecyclerView;
import com.vellalix.common.widgets.ProductSearchView;
import com.vellalix.common.widgets.TimeCountDownTextView;
import com.vellalix.commonbusiness.businessmodel.TouristsInfo;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.vellalix.productnew.RecommendProductListPresenter;
import com.vellalix.productnew.adapter.viewholder.ItemRecommendProductViewHolder;
import com.vellalix.productnew.adapter.viewholder.RecommndItemDecoration;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;
import com.vellalix.productnew.interfaces.OnProductItemClickListener;
import com.vellalix.productnew.interfaces.RecyclerViewOnScrollListener;
import com.vellalix.productnew.model.CombineDetailDatas;
import com.vellalix.productnew.model.RecommendListBean;
import com.vellalix.products.viewmodel.LayoutSearchProductsHead;
import com.google.gson.reflect.TypeToken;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.AppConfig;
import com.alvovo.tools.utils.GsonTools;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.PromotionListNewAdapter;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemPromotionFilterHolder;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemPromotionTitleHolder;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemPromotionViewHolder;
import com.mirito.shopmall.product.search.dialog.FullGiftDialog;
import com.mirito.shopmall.product.search.model.PromotionAttachedGiftDetailVO;
import com.mirito.shopmall.product.search.model.PromotionFullReduceDetailVO;
import com.mirito.shopmall.product.search.model.PromotionListWithCategoryVO;
import com.mirito.shopmall.product.search.mvp.contract.FullReduceListNewContract;
import com.mirito.shopmall.product.search.mvp.presenter.PromotionListPresenterNewImpl;
import com.mirito.shopmall.product.search.utils.AnalyzePromotionTools;
import com.mirito.shopmall.product.search.view.ReduceLoadMoreRecyclerView;
import com.mirito.shopmall.product.search.widget.SearchPromotionProductsScreenView;
import com.lantarix.util.Tools;
import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 满减列表界面
 */
@YJPExposure(isNeedPageEvent = true)
public class FullReduceProductListNewActivity
        extends BaseMvpActivity<FullReduceListNewContract.View, PromotionListPresenterNewImpl>
        implements OnLoadMoreListener, OnRefreshListener, OnDragFinishListener,
        ProductSearchView.OnViewClickListener, ItemRecommendProductViewHolder.OnAddShopCartClickListener, OnBatchAddClickListener,
        OnProductItemClickListener, ItemPromotionFilterHolder.HolderListener, ItemPromotionTitleHolder.HolderListener, ItemPromotionViewHolder.HolderListener,
        com.mirito.shopmall.product.search.interfaces.OnProductItemClickListener, FullReduceListNewContract.View,
        SearchPromotionProductsScreenView.OnSearchProductScreenChangeListener {

    /**
     * Handle of the latest recommendation request, kept so onDestroy can cancel it; each
     * loadRecommends overwrites it.
     */
    private RequestCall recommendRequest;
    private GridLayoutManager gridLayoutManager;
    /**
     * Built on the first onFullGiftClick and reused afterwards, so later clicks only rebind the
     * gift detail.
     */
    private FullGiftDialog giftDialog;
    /**
     * Passed as the request code in the voice-search route and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_VOICE = 0x10;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private LayoutSearchProductsHead searchProductsHead;
    private SearchPromotionProductsScreenView screenView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ReduceLoadMoreRecyclerView reduceRecyclerView;
    private ListBottomSubTotalView bottomSubTotalView;
    private View refreshView;
    private TextView footerView;
    private Button addToShopCartButton;

    /**
     * Read from the stored value settings in initDatas and opened by the look-more click; it stays
     * null if no settings are stored.
     */
    private String fullReduceDescUrl; // 整个全场立减的描述信息

    private PromotionListNewAdapter adapter;

    /**
     * Only the most recent page request is kept, so only that one is cancelled in onDestroy.
     */
    private RequestCall pageRequest;
    private RequestCall countRequest;

    /**
     * Recomputed in onResume after an address change and pushed to the presenter again.
     */
    private boolean selfPickEnabled; // 是否可自提
    /**
     * Filled only as a side effect of isSelfPickEnabled, so initDatas must run before initViews
     * passes it to the presenter and adapter.
     */
    private String presaleTag; // 预售活动标签信息
    /**
     * Set by the scroll-state listener; while true, onMinusOrPlusPrice ignores quantity changes.
     */
    private boolean scrolling; // 是否正在滚动

    /**
     * Cached in initDatas and read by jumpToShopCart; initViews and onShareClick read the login
     * type again into locals instead.
     */
    private int loginType;
    private RecyclerViewOnScrollListener scrollListener;

    /**
     * Copied from the latest non-null page response. It is 0 until the first page arrives, so an
     * early onLoadMore goes straight to recommendations.
     */
    private int totalPages ;
    /**
     * Only read by loadPage to seed the presenter; after that the current page lives in the
     * presenter.
     */
    private int page = 1;
    /**
     * Default 20, replaced in initDatas by PageSizeUtils; the same size is used for promotion
     * pages and recommendation pages.
     */
    private int pageSize = 20;


    /**
     * One-based recommendation page. It is reset to 1 by reload and onRefresh, moved up by
     * onLoadMore and moved back down when a request fails or goes past the last page.
     */
    private int recommendPage = 1;

    /**
     * 0 means no recommendation response since the last reset, so the next onLoadMore requests
     * recommendPage as it is (1) instead of incrementing it first.
     */
    private int recommendTotalPages;
    private RecommendProductListPresenter recommendPresenter;
    /**
     * Turned false once the promotion list is exhausted or comes back null; onLoadMore then pages
     * recommendations instead of promotion products.
     */
    private boolean canLoadMore = true;

    @Override
    protected int initLayoutId() {
        return R.layout.search_activity_full_reduce_product_list_new;
    }

    @Override
    protected void initIntentExtras(Bundle savedInstanceState) {
        // Arguments go straight to the presenter; the activity keeps no copy of them.
        mPresenter.initArguments(savedInstanceState);
    }

    @Override
    protected void initDatas() {
        loginType = SPStorage.getLoginType(mContext);
        // The description URL is cast to String, so the stored value for that key must be a string
        // or null.
        Map valueSettings = SPStorage.getValueSettings(mContext);
        if (valueSettings != null) {
            fullReduceDescUrl = (String) valueSettings
                    .get(GetSettingValuePresenter.SettingValues.全场立减描述信息URL.value);
        }

        pageSize = PageSizeUtils.getPageSize(mContext, pageSize);
        // Besides the returned flag, this call also sets presaleTag.
        selfPickEnabled = isSelfPickEnabled();

        recommendPresenter = new RecommendProductListPresenter(this);

    }

    @Override
    protected void initViews() {
        appBarLayout = findViewById(R.id.appbar);
        toolbar = findViewById(R.id.toolbar);
        // Sets the title through the base class once the toolbar has been looked up.
        super.init("搜索列表");

        // 搜索框
        searchProductsHead = new LayoutSearchProductsHead(mContext);
        searchProductsHead.productSearchView.useableProductHint("搜索该活动下商品");

        // 内容布局
        refreshView = findViewById(R.id.ly_refresh_view);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        reduceRecyclerView = findViewById(R.id.swipe_target);
        // 底部购物车布局
        bottomSubTotalView = findViewById(R.id.view_bottom_subtotal);
        bottomSubTotalView.setSubtotalTitle("活动小计：");
        addToShopCartButton = (Button) findViewById(R.id.btn_add_and_to_shop_cart);
        // 筛选条件
        screenView = findViewById(R.id.layout_promotion_screen_view);
        screenView.setPromotionListPresenter(mPresenter);
        screenView.setStockVisible(true);

        footerView = (TextView) findViewById(R.id.tv_footer);
        bottomSubTotalView.setShopCartClickListener(this);

        // Not-logged-in and tourist users get no subtotal bar, so the 44dp bottom margin that
        // keeps the list above the bar is removed for them.
        int loginType = SPStorage.getLoginType(mContext);
        if (loginType == ApiConstants.LoginType.未登录.loginType
                || loginType == ApiConstants.LoginType.游客.loginType) {
            bottomSubTotalView.setVisibility(View.GONE);
            if (refreshView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                ((CoordinatorLayout.LayoutParams) refreshView.getLayoutParams()).bottomMargin = 0;
            }
        } else {
            bottomSubTotalView.setVisibility(View.VISIBLE);
            if (refreshView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                ((CoordinatorLayout.LayoutParams) refreshView.getLayoutParams()).bottomMargin = (int) DisplayUtil
                        .dp2px(44);
            }
        }

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // The recycler view uses this size for its own last-item load-more trigger.
        reduceRecyclerView.setPageSize(pageSize);
        reduceRecyclerView.setCanLoadMore(true);

        // Two columns; the recommendation item decoration is built from this same manager.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setRecycleChildrenOnDetach(true);
        reduceRecyclerView.setLayoutManager(gridLayoutManager);

        // 设置推荐商品的间隔器
        reduceRecyclerView.addItemDecoration(new RecommndItemDecoration(gridLayoutManager, mContext));

        // The presenter is configured before the adapter is built, because the adapter receives
        // the presenter.
        mPresenter.setSelfPickEnabled(selfPickEnabled);
        mPresenter.setPresaleTag(presaleTag);
        mPresenter.setLoginType(loginType);
        adapter = new PromotionListNewAdapter(this, reduceRecyclerView, mPresenter);
        adapter.setTitleListener(this);
        adapter.setFilterListener(this);
        adapter.setPromotionListener(this);
        adapter.setPresaleTag(presaleTag);
        adapter.setLoginType(loginType);
        adapter.setUserState(SPStorage.getUserState());
        adapter.setOnAddShopCartClickListener(this);
        adapter.setOnProductItemClickListener(this);

        reduceRecyclerView.setAdapter(adapter);
        // Exposure tracking maps each visible position through getExposureAt, which tags it with
        // the current search key.
        YJPExposurePage.getInstance().initPager(reduceRecyclerView, new YJPExposurePage.ProductToExposure() {
            @Override
            public Exposure getExposure(int position) {
                return getExposureAt(position);
            }
        });

        // 关闭刷新动画
        if (reduceRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            reduceRecyclerView.getItemAnimator().setAddDuration(0);
            reduceRecyclerView.getItemAnimator().setChangeDuration(0);
            reduceRecyclerView.getItemAnimator().setMoveDuration(0);
            reduceRecyclerView.getItemAnimator().setRemoveDuration(0);
            ((SimpleItemAnimator) reduceRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // Seeds the presenter with the page size, page 1, no category and a promotion id parsed
        // from its string form before the first reload.
        loadPage(null);
        reload();

        // The subtotal is shown at once from whatever totals the presenter already holds, before
        // any response arrives.
        updateSubtotal();
    }

    private void loadPage(String categoryId) {
        mPresenter.setPageSize(pageSize);
        mPresenter.setCurrentPage(page);
        mPresenter.addCategoryId(categoryId);
        // Integer.valueOf throws NumberFormatException unless the promotion id string is a plain
        // integer.
        mPresenter.setPromotionId(Integer.valueOf(mPresenter.getPromotionIdString()));
    }

    /**
     * Wires the listeners; adapter and views must already exist from initViews.
     */
    protected void initEvents() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh works only while the app bar is fully expanded (offset 0); once
                // it collapses by any amount, the pull gesture is left to scrolling.
                if (verticalOffset == 0) {
                    // Expanded
                    swipeToLoadLayout.setRefreshEnabled(true);
                } else {
                    swipeToLoadLayout.setRefreshEnabled(false);
                }
            }
        });

        searchProductsHead.setListener(this);
        searchProductsHead.productSearchView.setOnViewClickListener(this);
        adapter.setChangeListener(this);
        screenView.setChangeListener(this);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        scrollListener = new RecyclerViewOnScrollListener(footerView);
        // The footer listener is told that the first two adapter items are headers when it relates
        // positions to the total count.
        scrollListener.setHeaderCount(2);
        reduceRecyclerView.addOnScrollListener(scrollListener);

        reduceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any non-idle state, whether dragging or settling, counts as scrolling and hides
                // the keyboard.
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (scrolling) {
                    hideInputWindow();
                }
            }
        });

        reduceRecyclerView.setOnLastLoadMoreListener(new LoadMoreRecyclerView.OnLastLoadMoreListener() {
            @Override
            public void onLastLoadMore() {
                // Swipe load-more is turned off so the same page is not requested twice.
                // showPromotionList, showError and the recommendation callbacks turn it back on.
                swipeToLoadLayout.setLoadMoreEnabled(false);
                onLoadMore();
            }
        });

        reduceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The pinned filter bar appears once position 0 has scrolled off. For example,
                // first visible position 0 hides it and position 3 shows it.
                if (gridLayoutManager.findFirstVisibleItemPosition() >= 1) {
                    screenView.setVisibility(View.VISIBLE);
                } else {
                    screenView.setVisibility(View.GONE);
                }
            }
        });

        addToShopCartButton.setOnClickListener(this);
        int topMargin = (int) DisplayUtil.dp2px(44);
        new OnMoveViewTouchListener(mContext,
                topMargin, true).setMinHeight((int) DisplayUtil.dp2px(44));
    }

    /**
     * 刷新列表，重置状态
     */
    private void refreshList() {
        // Clears the pinned filter selections, then shows the in-list filter header and hides it
        // again 500 ms later.
        if (screenView != null) {
            screenView.resetScreen();
        }
        adapter.showFilterScreen();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.hideFilterScreen();
                }
            }
        }, 500);
    }

    /**
     * 是否可以查询自提产品
     */
    private boolean isSelfPickEnabled() {
        // Returns false when no app setting is stored; the presale tag is read from value settings
        // either way.
        BatchSettingVO batchSettingVO = SPStorage.getAppSetting(mContext);
        presaleTag = new GetSettingValuePresenter(mContext)
                .getValueByKey(GetSettingValuePresenter.SettingValues.预售产品标签.value);
        return batchSettingVO != null && Util_V2.canSelfPick(mContext, batchSettingVO);
    }

    /**
     * 根据关键字查询
     */
    private void searchByKeyword(String keyword) {
        // An empty keyword becomes null so the presenter sends no keyword at all.
        String searchKeyword = StringUtil.isEmpty(keyword) ? null : keyword;
        mPresenter.setCurrentPage(1);
        mPresenter.setSearchKey(searchKeyword);
        // Category, brand and sort are reset, with sort mode 0 and descending, but the stock
        // filter (search modes) is kept.
        mPresenter.setFirstCategoryId(null);
        mPresenter.setCategoryIds(null);
        mPresenter.setBrandIds(null);
        mPresenter.setSortMode(0);
        mPresenter.setAscending(false);

        refreshList();
        reload();
    }

    /**
     * 更新小计
     */
    private void updateSubtotal() {
        if (bottomSubTotalView == null) {
            return;
        }
        try {
            // The totals come from the presenter as strings and are parsed here.
            String amount = mPresenter.getTotalAmount();
            String count = mPresenter.getTotalCount();
            Log.e("pptest", "amountString : " + amount + "  , amountNumber : " + count);
            double dAmount = 0;
            int iCount = 0;
            // Both values are parsed in one try, so if the amount fails to parse the count also
            // stays 0. For example, amount "abc" with count "3" shows symbol plus "0" and 去购物车(0).
            try {
                dAmount = Double.parseDouble(amount);
                iCount = Integer.parseInt(count);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 购物车底部的小计
            String subtotal;
            // Zero or negative amounts show the symbol plus "0"; otherwise amount 12.5 with count
            // 3 gives the symbol plus the Tools-formatted 12.5, and the cart text 去购物车(3).
            if (dAmount <= 0) {
                subtotal = StringUtil.getCurrencySymbol() + "0";
            } else {
                subtotal = StringUtil.getCurrencySymbol() + Tools.formatDouble(dAmount);
            }
            bottomSubTotalView.setSubTotalPrice(subtotal);
            String shopCartText = "去购物车" + "(" + iCount + ")";
            bottomSubTotalView.setShopCartText(shopCartText);

            bottomSubTotalView.setPrompt(mPresenter.getBottomTips());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestCount() {
        // The handle is stored so onDestroy can cancel it, and a later call replaces it.
        countRequest = mPresenter.loadPromotionDetail(null);
    }

    /**
     * Does not reset the presenter's current page itself; callers such as searchByKeyword, the
     * filter callbacks and onResume set page 1 first, and initViews does it through loadPage.
     */
    @Override
    public void reload() {
        // Reload always fetches the count and then page 1 with request type 1. onRefresh uses type
        // 2 and onLoadMore uses type 3. Like onRefresh, it restarts recommendation paging.
        recommendPage = 1;
        recommendTotalPages = 0;
        requestCount();
        Log.e("pptest", "reload");
        requestPage(1);
    }

    @Override
    public OnDragFinishListener getOnDragFinishListener() {
        return this;
    }

    /**
     * 请求页数据
     */
    private void requestPage(int requestType) {
        // The type is passed through to the presenter, and it reaches showError and showProgress
        // again so each caller's indicator and page rollback can be told apart.
        pageRequest = mPresenter.loadPromotionProducts(requestType);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the view id picks the action.
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.tv_search) { // 点击搜索
            // Uses the trimmed text of the search box, so a blank box searches with no keyword.
            searchByKeyword(searchProductsHead.productSearchView.et_search.getText().toString().trim());
        } else if (viewId == R.id.tv_look_more) {
            // 查看更多
            Intent intent = new Intent(mContext, BaseRedirectWebViewActivity.class);
            WebModel webModel = new WebModel();
            webModel.setUrl(fullReduceDescUrl);
            webModel.setSource(getClass().getName());
            intent.putExtra("web_data", webModel);
            startActivity(intent);
        } else if (viewId == R.id.iv_floating_to_top) {
            reduceRecyclerView.scrollToPosition(0);
        } else if (viewId == R.id.btn_to_shop_cart || viewId == R.id.layout_floating_to_shop_cart) {
            hideInputWindow();
            ShopCartUtil.jumpShopCar(this, null, false, false, false);
        } else if (viewId == R.id.btn_add_and_to_shop_cart) {
            // The button is marked selected before leaving the page.
            bottomSubTotalView.getBtnToShopCart().setSelected(true);
            jumpToShopCart();
        }
    }

    private void jumpToShopCart() {
        // Only the 游客 login type is sent to login here; every other type opens the cart.
        if (loginType == ApiConstants.LoginType.游客.loginType) {
            Util_V2.touristsBackLogin(mContext);
        } else {
            hideInputWindow();
            ShopCartUtil.jumpShopCar(this, null, false, true, false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // Any Enter event other than ACTION_UP starts a search and is consumed; the Enter key-up
        // and all other keys go to the base dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
            searchByKeyword(searchProductsHead.productSearchView.et_search.getText().toString().trim());
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public void onRefresh() {
        Log.e("pptest", "onRefresh");
        // Restarts recommendation paging and promotion page 1, like reload, but uses request type
        // 2 so showProgress(2) ends the pull spinner.
        recommendPage = 1;
        recommendTotalPages = 0;

        mPresenter.setCurrentPage(1);
        requestCount();
        requestPage(2);
    }

    @Override
    public void onLoadMore() {
        int currentPage = mPresenter.getCurrentPage();
        // While pages remain, the next page is requested with type 3. For example, with totalPages
        // 3, current page 2 requests page 3, and current page 3 falls through to recommendations.
        if (canLoadMore && currentPage < totalPages) {
            Log.e("pptest", "onLoadMore currentPage : " + currentPage);
            int nextPage = currentPage + 1;
            Log.e("pptest", "onLoadMore currentPage++ : " + nextPage);
            mPresenter.setCurrentPage(nextPage);
            requestPage(3);
        } else {
            // Without a promotion id no recommendation request is made.
            if (StringUtil.isEmpty(mPresenter.getPromotionId())) {
                return;
            }
            // The first recommendation load-more after a reset asks for page 1; later ones move to
            // the next page.
            if (recommendTotalPages > 0) {
                recommendPage++;
            }
            loadRecommends();
        }
    }

    private void loadRecommends() {
        // 订单满减 promotions ask for order-reduction recommendations, and every other promotion type
        // asks for attached-gift recommendations.
        int recommendTarget = mPresenter.getPromotionType() == ApiConstants.PromotionType.订单满减.type ? RecommendProductListPresenter.RecommendTarget.ORDER_REDUCTION.target : RecommendProductListPresenter.RecommendTarget.ORDER_ATTACHED_GIFT.target;
        RecommendListBean listBean = recommendPresenter.getRecommendData(recommendTarget, null, mPresenter.getPromotionId());
        // The response arrives in RecommendCallBackListener, which updates recommendTotalPages and
        // rolls recommendPage back on failure.
        recommendRequest = recommendPresenter.getRecomments(listBean, recommendPage, pageSize, new RecommendCallBackListener());
    }

    @Override
    public void onAddShopCartClick(View view, ProductSkuVO productSkuVO) {
        // The SKU passed in is changed in place: it becomes a 普通商品, and for 经销商 sale mode its shop
        // id is set to the company id.
        productSkuVO.productType = ApiConstants.ProductType.普通商品.type;
        if (productSkuVO.saleMode == ApiConstants.ProductSaleMode.经销商.model) {
            productSkuVO.setShopId(productSkuVO.companyId);
        }
        List<ProductSkuVO> productSkuVOList = new ArrayList<>();
        productSkuVOList.add(productSkuVO);
        // The single SKU is serialized as a one-element JSON list into the add-to-cart route; the
        // ExtendType declares skuVOs as List<ProductSkuVO> so the router can read it back.
        String dataSource = ShopCartStringUtil.getUTF8Json(productSkuVOList);
        ZenderixRouter.getClient(mContext).build(String.format(RouterRules.CI_ADD_SHOP_CART, dataSource), new ExtendType[]{new ExtendType("skuVOs", new TypeToken<List<ProductSkuVO>>() {
        }.getType())}).navigate(new RouterCallback() {
            @Override
            public void callback(Result result) {
                // The toast shows whenever the router invokes the callback; the result is not
                // inspected.
                ToastUtils.show(mContext, "加入购物车成功");
            }
        });
        AnalyzePromotionTools.getInstance().trackProductRecommendBuy(mPresenter.getZoneId(), mPresenter.getPromotionId(), String.valueOf(mPresenter.getPromotionType()), productSkuVO.productSkuId);
    }

    @Override
    public void onViewClick(View view, String keyword) {
        // Only the voice icon is handled; its result comes back through onActivityResult with
        // REQUEST_CODE_VOICE.
        if (view.getId() == R.id.iv_voice) {
            String url = String.format(RouterRules.CI_START_VOICE_SEARCH_ACTIVITY_FOR_RESULT, VoiceSearchSource.列表.source, "requestCode", REQUEST_CODE_VOICE);
            ZenderixRouter.getClient(this).build(url).navigate();
        }
    }

    @Override
    public void onCategoryChanged(View view, String firstCategoryId, String secondCategoryId) {
        mPresenter.setFirstCategoryId(firstCategoryId);
        // An empty second-category id clears the category list; otherwise it becomes a one-element
        // list.
        List<String> secondCategoryIds = StringUtil.isEmpty(secondCategoryId) ? null : new ArrayList<>();
        if (secondCategoryIds != null) {
            secondCategoryIds.add(secondCategoryId);
        }
        mPresenter.setCategoryIds(secondCategoryIds);
        // Any category change also clears the brand filter before reloading page 1.
        mPresenter.setBrandIds(null);
        mPresenter.setCurrentPage(1);
        adapter.hideFilterScreen();
        reload();
    }

    @Override
    public void onBrandChanged(View view, String brandId) {
        // An empty brand id clears the brand filter; otherwise it becomes a one-element list.
        List<String> brands = StringUtil.isEmpty(brandId) ? null : new ArrayList<>();
        if (brands != null) {
            brands.add(brandId);
        }
        mPresenter.setBrandIds(brands);
        mPresenter.setCurrentPage(1);
        adapter.hideFilterScreen();
        reload();
    }

    @Override
    public void onStockChanged(View view, boolean isInstock) {
        // In-stock turns on a single search mode, 仅看有货; turning it off sends null, which clears
        // all search modes.
        List<Integer> modeIdList = isInstock ? new ArrayList<>(Arrays.asList(ApiConstants.SearchMode.仅看有货.mode)) : null;
        mPresenter.setSearchModes(modeIdList);
        mPresenter.setCurrentPage(1);
        // Tracking is sent before the reload, using the presenter's filter state at that moment.
        trackFilter(toFilterJson(modeIdList));
        reload();
    }

    private void trackFilter(String filterType) {
        // AreaId is sent as null and the filter types as a JSON string array.
        Arg args = new Arg.Builder().put("AreaId", null)
                .put("Keywords", mPresenter.getSearchKey())
                .put("FirstCategoryId", mPresenter.getFirstCategoryId())
                .put("SecondCategoryId", mPresenter.getCategoryId())
                .put("BrandId", mPresenter.getBrandId())
                .put("IsAscending", mPresenter.isAscending())
                .put("SortMode", mPresenter.getSortMode())
                .put("FilterTypes", filterType)
                .build();

        EvenBaseArg evenBaseArg = new EvenBaseArg("Product_List_Filter", "产品列表过滤", getPageId(), args.getArgs());
        YJPAgent.onEvent(evenBaseArg);
    }

    public String toFilterJson(List<Integer> filterList) {
        // A null list gives an empty JSON array. Otherwise null entries are dropped and the rest
        // become strings, so a list [3, null] gives ["3"].
        String str = "";
        if (filterList == null) {
            str = GsonTools.toJson(new ArrayList());
        } else {
            List<String> strList = new ArrayList<>();
            for (Integer filter : filterList) {
                if (filter != null) {
                    strList.add(String.valueOf(filter));
                }
            }
            str = GsonTools.toJson(strList);
        }
        return str;
    }

    @Override
    public void onSortChanged(View view, boolean isAscending, int mode) {
        // Sort changes keep the category, brand and keyword filters, reset to page 1 and reload.
        mPresenter.setSortMode(mode);
        mPresenter.setAscending(isAscending);
        mPresenter.setCurrentPage(1);
        reload();
    }

    @Override
    public void onProductItemClick(ProductSkuVO productSkuVO, View view) {
        // Combination products open the combination detail for their attended promotion id and are
        // still tracked as a recommendation view below.
        if (isCombineProduct(productSkuVO)) {
            openCombineDetail(productSkuVO.discountInfo.attendPromotionId);
        } else {
            DiscountInfo discountInfo = productSkuVO.discountInfo;
            // 限时惠 items first need the event detail; the presenter answers through
            // showEventDetail, and this path returns before recommendation-view tracking.
            if (discountInfo != null && discountInfo.attendPromotionType == ApiConstants.PromotionType.限时惠.type) {
                trackProductView(productSkuVO.productSkuId);
                mPresenter.requestEventDetail(productSkuVO.productSkuId, productSkuVO.imgUrl, productSkuVO.imgsUrl, productSkuVO.timeLimitPromotionId);
                return;
            } else {
                trackProductView(productSkuVO.productSkuId);
                ProductDetail productDetail = new ProductDetail.Builder().mSkuId(productSkuVO.productSkuId).mImgUrl(productSkuVO.imgUrl).imgsUrl(productSkuVO.imgsUrl).build();
                // Other items open the product detail route with request code 0.
                String url = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY_FOR_RESULT, ShopCartStringUtil.getUTF8Json(productDetail), "requestCode", 0);
                ZenderixRouter.getClient(this).build(url).navigate();
            }
        }
        AnalyzePromotionTools.getInstance().trackProductRecommendView(mPresenter.getZoneId(), mPresenter.getPromotionId(), String.valueOf(mPresenter.getPromotionType()), productSkuVO.productSkuId);
    }

    @Override
    public void showEventDetail(String skuId, String skuImgUrl, List<String> skuImgsUrl, RSEventDetail activeDetail) {
        // activeDetail must not be null. When its data is null, the detail opens with the SKU id
        // and images only.
        EventDetail eventDetail = activeDetail.data;
        ProductDetail.Builder builder = new ProductDetail.Builder().mSkuId(skuId).mImgUrl(skuImgUrl).imgsUrl(skuImgsUrl);
        if (eventDetail != null) {
            builder.mSaleType(eventDetail.promotionType)
                    .mSaleId(eventDetail.activityId)
                    .mSaleName(eventDetail.name)
                    .mSaleState(eventDetail.state)
                    .mSaleTimeShow(eventDetail.showCountdownTime)
                    .mStartTime(eventDetail.beginDate)
                    .mEndTime(eventDetail.endDate)
                    .enjoyUserLevelDiscount(eventDetail.enjoyUserLevelDiscount);
        }
        ProductDetail productDetail = builder.build();

        String url = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY, ShopCartStringUtil.getUTF8Json(productDetail), "");
        ZenderixRouter.getClient(this).build(url).navigate();
    }

    @Override
    public void hideProgress(int progress) {

    }

    private void trackProductView(String skuId) {
        // AreaId is sent as an empty string here, while trackFilter sends null.
        Arg args = new Arg.Builder().put("AreaId", "").put("SkuId", skuId).build();
        EvenBaseArg evenBaseArg = new EvenBaseArg("Product_View", "点击产品详情", getPageId(), args.getArgs());
        YJPAgent.onEvent(evenBaseArg);
    }

    /**
     * 打开商品组合详情页
     */
    private void openCombineDetail(String attendPromotionId) {
        // Only the promotion id goes into the combination detail payload.
        CombineDetailDatas detailDatas = new CombineDetailDatas.Builder().mPromotionId(attendPromotionId).build();
        String url = String.format(RouterRules.CI_START_COMBINE_PRODUCT_DETAIL_ACTIVITY, ShopCartStringUtil.getUTF8Json(detailDatas));
        ZenderixRouter.getClient(this).build(url).navigate();
    }

    private boolean isCombineProduct(ProductSkuVO productSkuVO) {
        // True only when a discount info exists and its promotion type is 组合产品.
        if (productSkuVO.discountInfo != null
                && productSkuVO.discountInfo.attendPromotionType == ApiConstants.PromotionType.组合产品.type) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onMinusOrPlusPrice(ProductSkuVO productSkuVO) {
        // Changes made while the list is scrolling are dropped and nothing is saved.
        if (!scrolling) {
            productSkuVO.productType = ApiConstants.ProductType.普通商品.type;
            if (productSkuVO.saleMode == ApiConstants.ProductSaleMode.经销商.model) {
                productSkuVO.setShopId(productSkuVO.companyId);
            }
            // The special-area id is cleared before saving. The subtotal is then reread from the
            // presenter, which now holds the saved quantity.
            productSkuVO.specialAreaId = null;
            mPresenter.saveProduct(productSkuVO);
            updateSubtotal();
        }
    }

    @Override
    public void showProgress(int state) {
        // 0 and 1 hide and show the progress dialog, 2 ends pull-to-refresh and 3 ends load-more;
        // any other value does nothing.
        if (state == 0) {
            setProgersssDialogVisible(false);
        } else if (state == 1) {
            setProgersssDialogVisible(true);
        } else if (state == 2) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (state == 3) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void showError(int requestType, @StringRes int resid) {
        // Swipe load-more is re-enabled, since the last-item trigger turned it off, while the
        // recycler's own trigger is stopped.
        swipeToLoadLayout.setLoadMoreEnabled(true);
        reduceRecyclerView.setCanLoadMore(false);
        onShowToast(getResources().getString(resid));
        // Failed load-more or refresh steps roll the page back so the next attempt asks for the
        // same page. For example, a failed request for page 3 sets the page back to 2. Reloads
        // (type 1) and page 1 are left alone.
        if (requestType != 1 && mPresenter.getCurrentPage() != 1) {
            mPresenter.setCurrentPage(mPresenter.getCurrentPage() - 1);
        }
    }

    @Override
    public void showGiftDetail(PromotionAttachedGiftDetailVO attachedGiftDetailVO) {
        if (adapter != null) {
            // The title header is redrawn from the presenter's updated detail before checking it.
            adapter.refreshTitle();
        }
        // A missing detail, or one with no promotion id or name, shows the empty view with state
        // 7; the status toast below still runs.
        if (attachedGiftDetailVO == null
                || (TextUtils.isEmpty(attachedGiftDetailVO.getPromotionId())
                || TextUtils.isEmpty(attachedGiftDetailVO.getPromotionName()))) {
            // 无活动详情数据
            setNoDataViewShow(7, R.string.search_noneproduct, R.drawable.ic2_emptylist);
        }
        // Null means the activity is running, and then no toast is shown.
        String statusMsg = getActivityStatusMsg();
        if (!StringUtil.isEmpty(statusMsg)) {
            ToastUtils.show(mContext, statusMsg);
        }
    }

    @Override
    public void showReduceDetail(PromotionFullReduceDetailVO reduceDetailVO) {
        if (adapter != null) {
            // Same handling as showGiftDetail, for full-reduce details.
            adapter.refreshTitle();
        }
        if (reduceDetailVO == null
                || (TextUtils.isEmpty(reduceDetailVO.getPromotionId())
                || TextUtils.isEmpty(reduceDetailVO.getPromotionName()))) {
            // 无活动详情数据
            setNoDataViewShow(7, R.string.search_noneproduct, R.drawable.ic2_emptylist);
        }
        String statusMsg = getActivityStatusMsg();
        if (!StringUtil.isEmpty(statusMsg)) {
            ToastUtils.show(mContext, statusMsg);
        }
    }

    /**
     * Height left for the empty placeholder: stored screen height minus title header height, minus
     * system status bar height, minus 60 px. For example, 1920 − 400 − 72 − 60 = 1388.
     */
    private int computeListHeight() {
        Resources res = getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = res.getDimensionPixelSize(resourceId);
        return  (AppConfig.getInstance().getInt("screen_hight") - adapter.getTitleHeight() - statusBarHeight - 60);
    }

    @Override
    public void showPromotionList(int requestType, PromotionListWithCategoryVO promotionList) {
        Log.e("pptest", "Screen : " + AppConfig.getInstance().getInt("screen_hight") + adapter.getTitleHeight());
        // A null response on page 1 empties the list and shows the sized placeholder. On later
        // pages it only rolls the page back. Either way paging switches to recommendations.
        if (promotionList == null) {
            if (mPresenter.getCurrentPage() == 1) {
                adapter.resetAll(new ArrayList<>());
                bottomSubTotalView.setPrompt("");
                adapter.setNoListData(true, computeListHeight());
                firstExposure();
            } else {
                mPresenter.setCurrentPage(mPresenter.getCurrentPage() - 1);
            }
            canLoadMore = false;
            loadRecommends();
        } else {
            // totalPages is updated before the range check, so onLoadMore sees the new bound.
            totalPages = promotionList.totalPages;
            List<ProductSkuVO> productSkuList = promotionList.getProductSkuListVOList();
            swipeToLoadLayout.setLoadMoreEnabled(true);
            // Within range, a non-empty page replaces the list on page 1 and is appended on later
            // pages. An empty page within range changes nothing but still leaves load-more on.
            if (mPresenter.getCurrentPage() <= promotionList.totalPages) {
                Log.e("pptest", "noData productSkuList.size() > 0 ");
                if (productSkuList != null && productSkuList.size() > 0) {
                    adapter.setNoListData(false);
                    if (mPresenter.getCurrentPage() == 1) {
                        setNoDataViewVisible(false);
                        adapter.resetAll(productSkuList);
                    } else {
                        adapter.addProducts(productSkuList);
                    }
                    if (scrollListener != null) {
                        scrollListener.setTotalCount(promotionList.getTotalCount());
                    }
                }
                reduceRecyclerView.setCanLoadMore(true);
                canLoadMore = true;
            } else {
                Log.e("pptest", "noData productSkuList.size() <= 0 ");
                if (mPresenter.getCurrentPage() == 1) {
                    Log.e("pptest", "noData productSkuList.size() > 0 , and getCurrentPage == 1");
                    adapter.resetAll(new ArrayList<>());
                    bottomSubTotalView.setPrompt("");
                    adapter.setNoListData(true, computeListHeight());
                } else {
                    Log.e("pptest", "noData productSkuList.size() > 0 , and getCurrentPage != 1");
                    mPresenter.setCurrentPage(mPresenter.getCurrentPage() - 1);
                }
                canLoadMore = false;
                loadRecommends();
            }
            // 更新小计
            updateSubtotal();
        }
    }

    @Override
    public void showCategories(List<SearchCategoryVO> categoryVOS) {
        Log.e("pptest", "onCategoryChange mPresenter.getFirstCategoryId() ：" + mPresenter.getFirstCategoryId());
        // Categories are taken only while the filter bar has none, so later responses do not
        // replace the first list; if screenView is null, the adapter is not updated either.
        if (screenView != null
                && (screenView.getCategoryVOs() == null
                || screenView.getCategoryVOs().isEmpty())) {
            if (screenView != null) {
                screenView.refreshCategories(categoryVOS);
            }
            adapter.setCategories(categoryVOS);
        }
    }

    @Override
    public void showBrands(List<BrandVO> brands) {
        Log.e("pptest", "onCategoryChange mPresenter.getFirstCategoryId() ：" + mPresenter.getFirstCategoryId());
        // Brands follow the same first-response-only rule as categories.
        if (screenView != null
                && (screenView.getBrandVOs() == null
                || screenView.getBrandVOs().isEmpty())) {

            if (screenView != null) {
                screenView.refreshBrands(brands);
            }
            adapter.setBrands(brands);
        }
    }

    @Override
    public void onError(int requestType) {

    }

    @Override
    public void onShowToast(String msg) {
        ToastUtils.show(mContext, msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After an address change, self-pick and the address id are refreshed and the list reloads
        // from page 1. Otherwise the current products are re-synced with the presenter without a
        // network reload.
        if (AddressPresenter.isNotRefreshAfterAddressChange(mContext)) {
            selfPickEnabled = isSelfPickEnabled(); // 是否可自提
            mPresenter.setSelfPickEnabled(selfPickEnabled);
            mPresenter.refreshAddressId(mContext);
            mPresenter.setCurrentPage(1);
            reload();
        } else {
            firstExposure();
            if (adapter != null) {
                // The presenter receives the adapter's current list and returns the list that
                // replaces it.
                adapter.replaceProducts(mPresenter.refreshProducts(adapter.getProductList()));
            }
            updateSubtotal();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful voice result with data continues. The router supplies the extra key
        // under which the recognised words are stored in the returned intent.
        if (requestCode == REQUEST_CODE_VOICE && resultCode == Activity.RESULT_OK && data != null) {
            ZenderixRouter.getClient().build(RouterRules.CI_GET_VOICE_SEARCH_WORDS_KEY).navigate(new RouterCallback<String>() {
                @Override
                public void callback(Result<String> theResult) {
                    if (theResult != null) {
                        String keyword = data.getStringExtra(theResult.getData());
                        // The recognised text is put in the search box and searched at once.
                        searchProductsHead.productSearchView.et_search.setText(keyword);
                        searchByKeyword(keyword);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Outstanding count, page and recommendation requests are cancelled before the base
        // teardown.
        if (countRequest != null) {
            countRequest.cancel();
            countRequest = null;
        }
        if (pageRequest != null) {
            pageRequest.cancel();
            pageRequest = null;
        }
        if (recommendRequest != null) {
            recommendRequest.cancel();
            recommendRequest = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPageFinish() {
        // The presenter can close the page through this callback.
        finish();
    }

    @Override
    protected boolean needRefreshAfterAddressChanged() {
        return true;
    }

    @Override
    public void onAddCartDone() {
    }

    @Override
    public OnBatchAddClickListener getBatchAddClickListener() {
        return this;
    }

    @Override
    public void onItemClick(View view, ProductSkuVO productSkuVO) {
        // Sale fields come from the presenter's promotion, not from the SKU; begin and end times
        // are passed as strings and the user-level discount as true.
        ProductDetail.Builder builder = new ProductDetail.Builder().mSkuId(productSkuVO.productSkuId).mImgUrl(productSkuVO.imgUrl).imgsUrl(productSkuVO.imgsUrl);
        if (mPresenter != null) {
            builder.mSaleType(mPresenter.getPromotionType())
                    .mSaleId(mPresenter.getPromotionId())
                    .mSaleName(mPresenter.getPromotionName())
                    .mSaleState(mPresenter.getPromotionState())
                    .mSaleTimeShow(mPresenter.isShowCountdownTime())
                    .mStartTime(String.valueOf(mPresenter.getBeginTime()))
                    .mEndTime(String.valueOf(mPresenter.getEndTime()))
                    .enjoyUserLevelDiscount(true);
            AnalyzePromotionTools.getInstance().trackProductView(mPresenter.getZoneId(), mPresenter.getPromotionId(), String.valueOf(mPresenter.getPromotionType()), productSkuVO.productSkuId);
        }

        // The time state is read from the presenter here even outside the null check above.
        ProductDetail productDetail = builder.mSaleTimeState(mPresenter.getTimeState()).build();
        String url = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY, ShopCartStringUtil.getUTF8Json(productDetail), "");
        ZenderixRouter.getClient(this).build(url).navigate();
    }

    @Override
    public void onItemClickWithPosition(View view, ProductSkuVO productSkuVO, int position) {

    }

    /**
     * 获取活动状态信息
     */
    private String getActivityStatusMsg() {
        // Checks run in order: no promotion state (−1), then off-shelf, then not-started or ended. A
        // running activity returns null, so no toast is shown.
        String msg = null;
        if (mPresenter.getPromotionState() == -1) {
            msg = "活动信息异常";
        } else if (mPresenter.getPublishState() == ApiConstants.PublishState.已下架.type) {
            msg = "活动已下架";
        } else {
            // For 未开始, full-reduce promotions get a message saying items sell at the original
            // price.
            if (mPresenter.getTimeState() == TimeCountDownTextView.ActiveTimeState.未开始.state) {
                Log.e("pptest", "getActiveDetailToastMsg 未开始");
                if (mPresenter.isFullReduce()) {
                    msg = "活动未开始，按原价购买";
                } else {
                    msg = "活动未开始";
                }
            } else if (mPresenter.getTimeState() == TimeCountDownTextView.ActiveTimeState.已结束.state) {
                msg = "活动已结束";
            }
        }
        return msg;
    }

    @Override
    public SearchPromotionProductsScreenView.OnSearchProductScreenChangeListener getScreenChangeListener() {
        return this;
    }

    @Override
    public void onShareClick() {
        // The list scrolls to the top before sharing.
        reduceRecyclerView.scrollToPosition(0);
        String cityId = "";
        int loginType = SPStorage.getLoginType(mContext);
        // City id comes from tourist info for not-logged-in and tourist users and from user detail
        // otherwise; it stays empty when neither is stored.
        if (loginType == ApiConstants.LoginType.未登录.loginType
                || loginType == ApiConstants.LoginType.游客.loginType) {
            TouristsInfo touristsInfo = SPStorage.getTouristsInfo(mContext);
            if (touristsInfo != null) {
                cityId = touristsInfo.cityId;
            }
        } else {
            UserDetailVO userDetailVO = SPStorage.getUserDetail(mContext);
            if (userDetailVO != null) {
                cityId = userDetailVO.getCityId();
            }
        }
        AnalyzePromotionTools.getInstance().trackShare(mPresenter.getZoneId(), mPresenter.getPromotionId(), String.valueOf(mPresenter.getPromotionType()), String.valueOf(mPresenter.getPromotionState()), cityId);

        ArrayMap<String, Object> params = buildShareParams(cityId);
        // The share payload is the activity page path with parameters from buildShareParams,
        // described by the promotion name.
        new ShareUtils(this)
                .setPage("/pages/activity/activityDetail", params)
                .setDescription(mPresenter.getPromotionName())
                .share();
    }

    @Override
    public void onFullGiftClick() {
        // The dialog is created once and only rebound with the presenter's current gift detail on
        // later clicks.
        if (giftDialog == null) {
            giftDialog = new FullGiftDialog(mContext);
        }
        giftDialog.bindGiftDetail(mPresenter.getAttachedGiftDetail());
    }


    private ArrayMap<String, Object> buildShareParams(String cityId) {
        // Carries the share marker, city, promotion id, name and type, with the user-level
        // discount flag set to true.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("isFromShare", true);
        params.put("cityId", cityId);
        params.put("activityId", mPresenter.getPromotionId());
        params.put("activityName", mPresenter.getPromotionName());
        params.put("promotionType", mPresenter.getPromotionType());
        params.put("enjoyUserLevelDiscount", true);
        return params;
    }

    @Override
    protected String getPageId() {
        // Used as the page id in the filter and product-view tracking events.
        return "Promotion";
    }

    @Override
    protected String setPageName() {
        return "活动详情";
    }

    private void firstExposure() {
        // Reports the items visible now, through the same position mapping as the pager set up in
        // initViews.
        YJPExposurePage.getInstance().firstExpsure(reduceRecyclerView, new YJPExposurePage.ProductToExposure() {
            @Override
            public Exposure getExposure(int position) {
                return getExposureAt(position);
            }
        });
    }

    private Exposure getExposureAt(int position) {
        // Returns null when the adapter or presenter is missing; otherwise the adapter builds the
        // exposure with the current search key.
        return adapter == null || mPresenter == null ? null :
                adapter.getExposure(position, mPresenter.getSearchKey());
    }


    /**
     * Receives the result of loadRecommends and keeps recommendPage within the range the server
     * reports.
     */
    class RecommendCallBackListener implements RecommendProductListPresenter.OnRecommendProductListListener {
        @Override
        public void onRecommends(RSQueryProductList rsQueryProductList) {
            // Stored first, so the next onLoadMore knows a response has arrived and increments
            // recommendPage.
            recommendTotalPages = rsQueryProductList.totalPages;

            // Both swipe indicators are stopped, because a recommendation load can follow a
            // refresh or a load-more.
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
            if (swipeToLoadLayout != null) {
                swipeToLoadLayout.setLoadMoreEnabled(true);
            } else {
                return;
            }

            // In range, page 1 appends the recommendations after the promotion products and later
            // pages add to them. Past the last page, load-more stops and the page steps back; with
            // totalPages 2, page 3 returns to 2.
            if (rsQueryProductList != null && recommendPage <= rsQueryProductList.totalPages) {
                if (rsQueryProductList.data != null && rsQueryProductList.data.size() > 0) {
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    if (recommendPage == 1) {
                        setNoDataViewVisible(false);
                        adapter.appendRecommendProducts(rsQueryProductList.data);
                    } else {
                        adapter.addRecommendProducts(rsQueryProductList.data, false);
                    }
                }
                reduceRecyclerView.setCanLoadMore(true);
            } else {
                reduceRecyclerView.setCanLoadMore(false);
                if (recommendPage > 1) {
                    recommendPage--;
                }
            }
        }

        @Override
        public void onRecommendFailed(int errorcode) {
            // Both swipe indicators are stopped and swipe load-more is turned back on after a
            // failure.
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
            if (swipeToLoadLayout != null) {
                swipeToLoadLayout.setLoadMoreEnabled(true);
            }
            // The page that failed is asked for again by the next load-more.
            if (recommendPage > 1) {
                recommendPage--;
            }
        }
    }
}
