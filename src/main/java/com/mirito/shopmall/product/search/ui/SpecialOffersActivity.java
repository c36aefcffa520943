/*
 * Shows a tabbed list of discounted offers. The tab chosen in typeView sets promotionType,
 * reload() hands each tab to its own presenter loader, and the presenter answers through the show*
 * callbacks. Those callbacks wrap each row as a SpecialOfferContentItem (item type 1 product SKU,
 * 2 composite product, 3 promotion header) and feed one shared adapter. Promotion tabs page on two
 * levels: showPromotions fetches a page of promotions, then showProductsPage pages the products of
 * currentPromotion through activityPage before moving on to the next promotion. Tabs with no
 * offers fall back to recommended products paged by recommendPage. The loadState field is shared
 * by all callbacks and tells showProgress which loading indicator to close.
 */
package com.mirito.shopmall.product.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.base.draglistener.OnDragFinishListener;
import com.vellalix.common.dialog.UserlevelDialog;
import com.vellalix.common.dialog.model.UserLevelCallBack;
import com.vellalix.common.rqbean.RQQueryProductList;
import com.vellalix.common.rsbean.CompositeProductVO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.PromotionVO;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.rsbean.SonProductCategoryVO;
import com.vellalix.common.rsbean.base.RSBaseDataList;
import com.vellalix.common.temporary.mvpbase.BaseMvpActivity;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.PageSizeUtils;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.ShopCartUtil;
import com.vellalix.common.tools.Util_V2;
import com.vellalix.common.widgets.FullCourtCouponTopPromptView;
import com.vellalix.common.widgets.ListBottomSubTotalView;
import com.vellalix.common.widgets.LoadMoreRecyclerView;
import com.vellalix.common.widgets.ProductSearchView;
import com.vellalix.common.widgets.TimeCountDownTextView;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;
import com.vellalix.coupons.CouponTipsUtil;
import com.vellalix.main.presenter.GetAppSettingPresenter;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.vellalix.main.presenter.YDatabaseManager;
import com.vellalix.productnew.RecommendProductListPresenter;
import com.vellalix.productnew.adapter.viewholder.RecommndItemDecoration;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;
import com.vellalix.productnew.interfaces.OnProductItemClickListener;
import com.vellalix.productnew.model.RecommendListBean;
import com.vellalix.products.viewmodel.LayoutSearchProductsHead;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.SpecialOffersProductListAdapter;
import com.mirito.shopmall.product.search.interfaces.OnSpecialOfferPromotionClickListener;
import com.mirito.shopmall.product.search.model.SpecialOfferContentItem;
import com.mirito.shopmall.product.search.model.SpecialOfferItem;
import com.mirito.shopmall.product.search.mvp.contract.SpecialOffersContract;
import com.mirito.shopmall.product.search.mvp.presenter.SpecialOffersPresenterImpl;
import com.mirito.shopmall.product.search.widget.SearchProductsScreenView;
import com.mirito.shopmall.product.search.widget.SearchSpecialOffersTypeView;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;
import com.lantarix.util.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠特价页面
 */

public class SpecialOffersActivity extends BaseMvpActivity<SpecialOffersContract.View,
        SpecialOffersPresenterImpl>
        implements OnLoadMoreListener, OnRefreshListener, OnDragFinishListener,
        ProductSearchView.OnViewClickListener, OnBatchAddClickListener,
        OnProductItemClickListener,
        SpecialOffersProductListAdapter.OnCombineItemClickListener, OnSpecialOfferPromotionClickListener,
        SpecialOffersContract.View,
        SearchProductsScreenView.OnSearchProductScreenChangeListener,
        SearchSpecialOffersTypeView.OnSpecialOfferItemClickListener {
    /**
     * Tab row for the promotion types; its getType() seeds promotionType in initDatas, and
     * onSpecialOfferItemClick receives its clicks.
     */
    private SearchSpecialOffersTypeView typeView;
    /**
     * Sort, brand and category bar; reload makes it visible only for the 产品精选 and 清仓特价 tabs.
     */
    private SearchProductsScreenView screenView;
    private SwipeToLoadLayout swipeLayout;
    private LoadMoreRecyclerView recyclerView;
    private FullCourtCouponTopPromptView couponPromptView;
    private ListBottomSubTotalView bottomSubTotal;
    private TextView footerText;
    /**
     * Last tab-level request started by reload; onDestroy cancels it. Each reload overwrites it,
     * so only the latest request is held.
     */
    private RequestCall productRequest;
    /**
     * Last per-promotion product request, started by the currentPromotion branch of reload and
     * cancelled in onDestroy.
     */
    private RequestCall activityRequest;
    private SpecialOffersProductListAdapter adapter = new SpecialOffersProductListAdapter();
    /**
     * One-based page of the tab-level list. onError and the empty-page branches step it back so
     * that a retry asks for the same page again.
     */
    private int pageNo = 1;
    /**
     * Default page size, replaced in initDatas by the value PageSizeUtils returns. The show*
     * methods compare row counts against it to decide whether more pages exist.
     */
    private int pageSize = 20;

    // 启动时传入的促销分类
    private int promotionCategory = -1;
    /**
     * Set the first time the user-level dialog opens for a non-flash-sale promotion, so later
     * non-flash-sale additions skip the dialog and continue directly. Nothing in this class resets
     * it.
     */
    private boolean userLevelDialogShown;
    /**
     * 产品总数
     */
    private int totalCount;
    // 当前促销类型
    private int promotionType;
    /**
     * One-based page inside currentPromotion's product list. It resets to 1 whenever a new
     * promotion becomes current and goes up by one after each full page.
     */
    private int activityPage;
    /**
     * canSelfPick, discountDesc and preSaleLabel are filled as side effects of loadAppSettings in
     * initDatas.
     */
    private boolean canSelfPick;
    private String discountDesc;
    private String preSaleLabel;

    // 用于处理下拉刷新与上拉加载更多的参数
    private int loadState = 1;
    /**
     * Cached login type. The tourist value hides the subtotal bar and sends the cart button to
     * login instead.
     */
    private int loginType;

    /**
     * Every promotion fetched so far for the current promotion tab, in server order. It is cleared
     * on pageNo 1, and indexOf on it decides which promotion is paged next.
     */
    private List<PromotionVO> promotionList = new ArrayList<>();
    /**
     * Promotion whose products are being paged. While it is non-null and matches the tab, reload
     * and onLoadMore page activityPage instead of pageNo. Tab switches and refreshes reset it to
     * null.
     */
    private PromotionVO currentPromotion;

    /**
     * Page of the recommended-product fallback; onRecommends and onRecommendFailed step it back
     * after an empty or failed page.
     */
    private int recommendPage = 1;
    /**
     * Recommendation total, made even by onRecommends. The footer adds it to totalCount, and any
     * tab result with offers resets it to 0.
     */
    private int recommendTotal;
    private RecommendProductListPresenter recommendPresenter;
    private LayoutSearchProductsHead searchHead;
    /**
     * Each query object belongs to one searchable tab. Presenter calls return the updated object,
     * which must be stored back here. Both are nulled on a tab switch so the presenter builds
     * fresh ones.
     */
    private RQQueryProductList normalProductQuery;// 产品精选的搜索条件
    private RQQueryProductList clearanceProductQuery;// 清仓特价的搜索条件

    /**
     * The intent extra holds a SonProductCategoryVO.PromotionCategoryType value, not a tab type;
     * convertPromotionCategory maps it.
     */
    public final static String promotionTypeKey = "promotion_type";
    private YDatabaseManager databaseManager;
    private YDatabase database;

    /**
     * Request code for the voice-search activity; onActivityResult acts only on an OK result that
     * carries this code.
     */
    private final static int voiceSearchRequestCode = 4097;


    @Override
    protected int initLayoutId() {
        return R.layout.search_activity_special_offers;
    }

    /**
     * Setup order matters. Settings and page size are read first, views are bound, the starting
     * tab is applied, the adapter is configured before it is attached, and only then does the
     * first load start.
     */
    @Override
    protected void initDatas() {

        database = YDatabase.getInstance();
        databaseManager = new YDatabaseManager(this.mContext);
        // Has to run before couponPromptView.setPrompt and the adapter setters, because it fills
        // discountDesc and preSaleLabel. With no saved setting, discountDesc stays null and
        // self-pick is false.
        canSelfPick = loadAppSettings();
        loginType = SPStorage.getLoginType(mContext);
        // The 20 set on the field is passed in as the fallback value.
        pageSize = PageSizeUtils.getPageSize(mContext, pageSize);

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, -1 is returned and the tab view keeps its own default type.
            promotionCategory = intent.getIntExtra(promotionTypeKey, -1);
        }

        searchHead = new LayoutSearchProductsHead(mContext);
        typeView = findViewById(R.id.special_offers_type);
        screenView = findViewById(R.id.layout_sort_screen);
        swipeLayout = findViewById(R.id.swipeToLoadLayout);
        recyclerView = findViewById(R.id.swipe_target);
        couponPromptView = findViewById(R.id.view_full_court_coupon_prompt);
        bottomSubTotal = findViewById(R.id.view_bottom_subtotal);

        couponPromptView.setPrompt(discountDesc);

        footerText = findViewById(R.id.tv_footer);

        super.init("优惠特价");

        if (promotionCategory != -1) {
            // For example, the 凑单特价 category opens the 凑单活动 tab.
            typeView.setType(convertPromotionCategory(promotionCategory));
        }

        //初始化成员变量
        promotionType = typeView.getType();
        recyclerView.setPageSize(pageSize);

        recommendPresenter = new RecommendProductListPresenter(mContext);

        // Two-column grid. GridLayoutManager extends LinearLayoutManager, so the instanceof check
        // in the scroll listener still passes.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);


        recyclerView.addItemDecoration(new RecommndItemDecoration(layoutManager, mContext));

        // The adapter needs the tab type, self-pick flag, presale tag and login type before any
        // items arrive, so these are set before setAdapter.
        adapter.setPromotionType(promotionType);
        adapter.setCanSelfPick(canSelfPick);
        adapter.setPresaleTag(preSaleLabel);
        adapter.setLoginType(loginType);
        recyclerView.setAdapter(adapter);

        //游客模式隐藏结算栏
        if (loginType == ApiConstants.LoginType.游客.loginType) {
            // The show* methods make the bar visible again only for non-tourist logins, so
            // tourists never see it.
            bottomSubTotal.setVisibility(View.GONE);
        }

        // loadState is 1 here, so the progress dialog opens. The first show* callback or onError
        // turns 1 into 0 and closes it.
        showProgress(loadState);

        // Only the two searchable tabs preset the screen bar, and each passes its own value (1 or
        // -1) to the presenter.
        if(promotionType == ApiConstants.PromotionType.产品精选.type) {
            mPresenter.refreshScreenSelection(screenView, null ,1, null);
        }else if(promotionType == ApiConstants.PromotionType.清仓特价.type){
            mPresenter.refreshScreenSelection(screenView, null ,-1, null);
        }

        // reload starts the request for the starting tab. refreshSubTotal fills the bottom bar
        // from the local cart right away, without waiting for the network.
        reload();
        refreshSubTotal();
    }

    /**
     * Maps a launch category onto a tab type through a chain of equality checks. For example, 限时特价
     * gives 限时惠, and any value the chain does not list falls back to 产品精选.
     */
    private int convertPromotionCategory(int promotionCategory) {
        return promotionCategory == SonProductCategoryVO.PromotionCategoryType.赚钱精选.type ?
                ApiConstants.PromotionType.产品精选.type :
                promotionCategory == SonProductCategoryVO.PromotionCategoryType.清仓特价.type ?
                        ApiConstants.PromotionType.清仓特价.type :
                        promotionCategory == SonProductCategoryVO.PromotionCategoryType.打折特价.type ?
                                ApiConstants.PromotionType.打折促销.type :
                                promotionCategory == SonProductCategoryVO.PromotionCategoryType.组合特价.type ?
                                        ApiConstants.PromotionType.组合产品.type :
                                        promotionCategory == SonProductCategoryVO.PromotionCategoryType.凑单特价.type ?
                                                ApiConstants.PromotionType.凑单活动.type :
                                                promotionCategory == SonProductCategoryVO.PromotionCategoryType.限时特价.type ?
                                                        ApiConstants.PromotionType.限时惠.type :
                                                        ApiConstants.PromotionType.产品精选.type;
    }

    @Override
    protected void initEvents() {
        searchHead.setListener(this);
        searchHead.productSearchView.setOnViewClickListener(this);
        typeView.setOnSpecialOfferItemClickListener(this);
        screenView.setChangeListener(this);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        adapter.setOnSpecialOfferPromotionClickListener(this);
        adapter.setOnProductItemClickListener(this);
        adapter.setOnBatchAddClickListener(this);
        adapter.setOnCombineItemClickListener(this);
        // Called when the list reaches its end. Swipe load-more is turned off first so the swipe
        // gesture cannot start a second request. Every result and error callback turns it back on.
        recyclerView.setOnLastLoadMoreListener(new LoadMoreRecyclerView.OnLastLoadMoreListener() {
            @Override
            public void onLastLoadMore() {
                if (swipeLayout != null) {
                    swipeLayout.setLoadMoreEnabled(false);
                }
                SpecialOffersActivity.this.onLoadMore();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // Also true for the GridLayoutManager set in initDatas.
                if (manager instanceof LinearLayoutManager) {
                    int lastVisibleItemPosition = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                    boolean isFooterPromotion = isFooterPromotion();
                    //如果是底部显示底部提示，则当数据没滚到底时，提示消失
                    if (isFooterPromotion && adapter.getOfferCount() > 0 && lastVisibleItemPosition < adapter.getOfferCount()) {
                        // On promotion tabs the footer stays hidden while the last visible
                        // position is still among the offer rows.
                        footerText.setVisibility(View.GONE);
                    } else {
                        footerText.setVisibility(View.VISIBLE);
                        // The footer_text format gets the data position from toDataPosition and
                        // the combined total. For example, with 40 offers and no recommendations
                        // it receives the position and 40 + 0 = 40.
                        String footerMsg = String.format(getResources().getString(R.string.footer_text), adapter.toDataPosition(lastVisibleItemPosition, isFooterPromotion), totalCount + recommendTotal);
                        footerText.setText(footerMsg);
                        // Removing the pending task and posting it again keeps the footer on
                        // screen during a scroll; it hides 500 ms after the last scroll event.
                        footerText.removeCallbacks(hideFooterTask);
                        footerText.postDelayed(hideFooterTask, 500);
                    }
                }
            }
        });
        bottomSubTotal.setShopCartClickListener(this);
    }

    /**
     * Only the two searchable tabs keep a query; on any other tab the selection changes nothing
     * here.
     */
    @Override
    public void onCategorySelected(View view, String labelId, String firstCategoryId, String secondCategoryId) {
        // Marks the next result as a full load, so its callback turns 1 into 0 and closes the
        // progress dialog.
        loadState = 1;
        //产品精选 和 清仓特价
        if(promotionType == ApiConstants.PromotionType.产品精选.type){
            normalProductQuery = mPresenter.setCategoryFilter(normalProductQuery, labelId, firstCategoryId, secondCategoryId);
        }else if(promotionType == ApiConstants.PromotionType.清仓特价.type){
            clearanceProductQuery = mPresenter.setCategoryFilter(clearanceProductQuery, labelId, firstCategoryId, secondCategoryId);
        }
    }

    /**
     * Resets to the first page and stores the brand into the current tab's query through the
     * presenter.
     */
    @Override
    public void onBrandSelected(View view, String brand) {
        loadState = 1;
        pageNo = 1;
        //产品精选 和 清仓特价
        if(promotionType == ApiConstants.PromotionType.产品精选.type){
            normalProductQuery = mPresenter.applyBrand(normalProductQuery, brand);
        }else if(promotionType == ApiConstants.PromotionType.清仓特价.type){
            clearanceProductQuery = mPresenter.applyBrand(clearanceProductQuery, brand);
        }
    }

    /**
     * Resets to the first page and stores the sort order and direction into the current tab's
     * query.
     */
    @Override
    public void onSortSelected(View view, boolean isUpOrder, int sort) {
        loadState = 1;
        pageNo = 1;
        //产品精选 和 清仓特价
        if(promotionType == ApiConstants.PromotionType.产品精选.type){
            normalProductQuery = mPresenter.applySort(normalProductQuery, isUpOrder, sort);
        }else if(promotionType == ApiConstants.PromotionType.清仓特价.type){
            clearanceProductQuery = mPresenter.applySort(clearanceProductQuery, isUpOrder, sort);
        }
    }

    @Override
    public void onFilterTypesChanged(Integer[] productSpecType) {

    }

    @Override
    public boolean isFilterEnabled() {
        return false;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    /**
     * Of the search view's clicks, only the voice icon is handled. It starts voice search, and the
     * result returns through onActivityResult with voiceSearchRequestCode.
     */
    @Override
    public void onViewClick(View v, String text) {
        int id = v.getId();
        if (id == R.id.iv_voice) {
            mPresenter.openVoiceSearch(voiceSearchRequestCode);
        }
    }

    /**
     * Enter starts a search on every action except ACTION_UP, and that event is consumed. The
     * matching ACTION_UP and all other keys go to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 拦截回车键，触发搜索
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() != KeyEvent.ACTION_UP) {
            loadState = 1;
            pageNo = 1;
            //产品精选 和 清仓特价
            if(promotionType == ApiConstants.PromotionType.产品精选.type){
                normalProductQuery = mPresenter.resetSearch(normalProductQuery, screenView, searchHead.getSearchText(), promotionType, null);
            }else if(promotionType == ApiConstants.PromotionType.清仓特价.type){
                clearanceProductQuery = mPresenter.resetSearch(clearanceProductQuery, screenView, searchHead.getSearchText(), promotionType, null);
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * super.onClick runs first so the base class can handle its own views. After that, the search
     * button restarts the current tab's query from page 1, and the cart button opens the cart.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_search) {
            loadState = 1;
            pageNo = 1;
            //产品精选 和 清仓特价
            if(promotionType == ApiConstants.PromotionType.产品精选.type){
                normalProductQuery = mPresenter.resetSearch(normalProductQuery, screenView, searchHead.getSearchText(), promotionType, null);
            }else if(promotionType == ApiConstants.PromotionType.清仓特价.type){
                clearanceProductQuery = mPresenter.resetSearch(clearanceProductQuery, screenView, searchHead.getSearchText(), promotionType, null);
            }
        } else if (id == R.id.btn_add_and_to_shop_cart) {
            // Tourists are sent to login instead of the cart.
            if (loginType == ApiConstants.LoginType.游客.loginType) {
                Util_V2.touristsBackLogin(mContext);
            } else {
                hideInputWindow();
                ShopCartUtil.jumpShopCar(this, null, false, true, false);
            }
        }
    }

    /**
     * Switching tabs clears all paging state: page numbers, the current promotion, recommendation
     * counters and both queries. The adapter is told the new type before reload, so rows built
     * afterwards render for the new tab.
     */
    @Override
    public void onSpecialOfferItemClick(int position, SpecialOfferItem item) {
        loadState = 1;
        promotionType = item.getType();
        showProgress(loadState);
        pageNo = 1;
        // Clears the promotion being paged and the recommendation paging so reload starts from
        // the new tab's first page instead of continuing the old one.
        currentPromotion = null;
        recommendPage = 1;
        recommendTotal = 0;
        adapter.setPromotionType(promotionType);
        // With the queries nulled, prepareProductList and resetSearch receive null and the new
        // tab's query is built from scratch.
        normalProductQuery = null;
        clearanceProductQuery = null;
        if(promotionType == ApiConstants.PromotionType.产品精选.type) {
            // Only the 产品精选 tab clears the typed search text; 清仓特价 just refreshes the screen bar.
            searchHead.productSearchView.et_search.setText("");
            mPresenter.refreshScreenSelection(screenView, null ,1, null);
        }else if(promotionType == ApiConstants.PromotionType.清仓特价.type){
            mPresenter.refreshScreenSelection(screenView, null ,-1, null);
        }
        reload();
        refreshSubTotal();
    }

    /**
     * 根据获取数据方式重新加载数据
     */
    public void reload() {
        // 如果当前为清仓或主品精选则刷新顶部
        boolean showSearchView = promotionType == ApiConstants.PromotionType.产品精选.type || promotionType == ApiConstants.PromotionType.清仓特价.type;
        // The search head and screen bar show only on the two searchable tabs.
        searchHead.setSearchState(showSearchView);
        screenView.setVisibility(showSearchView ? View.VISIBLE : View.GONE);

        // This branch comes before the per-tab loaders. While a promotion of this tab is current,
        // reload asks for page activityPage of that promotion's products, and the answer arrives
        // in showProductsPage.
        if (currentPromotion != null && promotionType == currentPromotion.promotionType) {
            activityRequest =
                    mPresenter.loadPromotionProducts(promotionType, currentPromotion.activityId, activityPage, pageSize);
        } else if (promotionType == ApiConstants.PromotionType.产品精选.type) {
            // The presenter puts pageNo and pageSize into the query and returns it. The result is
            // stored back so later filter changes build on the same object.
            normalProductQuery = mPresenter.prepareProductList(normalProductQuery, pageNo, pageSize);
            productRequest = mPresenter.loadOfferProducts(normalProductQuery);
        } else if (promotionType == ApiConstants.PromotionType.清仓特价.type) {
            clearanceProductQuery = mPresenter.prepareProductList(clearanceProductQuery, pageNo, pageSize, null);
            productRequest = mPresenter.loadClearanceProducts(clearanceProductQuery);
        } else if (promotionType == ApiConstants.PromotionType.打折促销.type) {
            // Promotion tabs never take totalCount from a response, so it is zeroed here. The
            // footer total then comes from recommendTotal alone.
            totalCount = 0;
            productRequest =
                    mPresenter.loadPromotions(promotionType, pageNo, pageSize, loginType);
        } else if (promotionType == ApiConstants.PromotionType.组合产品.type) {
            // The composite tab leaves totalCount as it is; showCompositeProducts sets it from the
            // response.
            productRequest = mPresenter.loadCompositeProducts(null, pageNo, pageSize);
        } else if (promotionType == ApiConstants.PromotionType.凑单活动.type) {
            totalCount = 0;
            productRequest =
                    mPresenter.loadPromotions(promotionType, pageNo, pageSize, loginType);
        } else if (promotionType == ApiConstants.PromotionType.限时惠.type) {
            totalCount = 0;
            productRequest = mPresenter.loadPromotions(promotionType, pageNo, pageSize, loginType);
        }
        // The full-court coupon prompt is hidden on the 限时惠 tab, and also whenever the prompt view
        // reports that it cannot show.
        boolean showFullPrompt =
                promotionType != ApiConstants.PromotionType.限时惠.type && couponPromptView.canFullPrompt();
        couponPromptView.setVisibility(showFullPrompt ? View.VISIBLE : View.GONE);
    }

    @Override
    public OnDragFinishListener getOnDragFinishListener() {
        return this;
    }

    /**
     * These are the three promotion-based tabs: 打折促销, 凑单活动 and 限时惠. Their lists mix promotion
     * headers with product rows.
     */
    private boolean isFooterPromotion(){
        return promotionType == ApiConstants.PromotionType.打折促销.type
                || promotionType == ApiConstants.PromotionType.凑单活动.type
                || promotionType == ApiConstants.PromotionType.限时惠.type;
    }

    /**
     * loadState 3 means the callback closes the load-more spinner. When offers exist the offer
     * list continues; otherwise the recommendation list continues.
     */
    @Override
    public void onLoadMore() {
        loadState = 3;
        //已有特价内容时继续加载特价数据，否则加载推荐商品
        if (adapter.getOfferCount() > 0) {
            // While a promotion is current, reload pages activityPage, so pageNo must stay as it
            // is. Once promotions run out, pageNo moves on to the next page of promotions.
            if (currentPromotion == null) {
                // 加载下一页
                pageNo++;
            }
            reload();
        } else {
            // The first fallback request keeps recommendPage at 1. Only after recommended products
            // are shown does the page advance.
            if(adapter.getProductCount() > 0) {
                recommendPage ++ ;
            }
            loadRecommendProducts();
        }
    }

    /**
     * loadState 2 makes the callback stop the pull-to-refresh spinner. All paging restarts from
     * the first page of the current tab, and its query is kept.
     */
    @Override
    public void onRefresh() {
        loadState = 2;
        pageNo = 1;
        currentPromotion = null;

        recommendPage = 1;
        recommendTotal = 0;
        reload();
    }

    /**
     * The progress dialog opens only for the first recommendation page, and only when fewer than 3
     * offers are shown. Results come back to the inner RecommendCallBackListener.
     */
    private void loadRecommendProducts() {
        if (adapter.getOfferCount() < 3 && recommendPage == 1) {
            setProgersssDialogVisible(true);
        }
        int localRecommendTarget = RecommendProductListPresenter.RecommendTarget.SPECIAL_PREFERENTIAL.target;
        RecommendListBean recommendBean = recommendPresenter.getRecommendData(localRecommendTarget, null, null);
        recommendPresenter.getRecomments(recommendBean, recommendPage, pageSize, new RecommendCallBackListener());
    }


    /**
     * Handles a failed offer load.
     */
    @Override
    public void onError(int code) {
        // Undoes the disable made by the last-item load-more listener.
        if (swipeLayout != null) {
            swipeLayout.setLoadMoreEnabled(true);
        }
        //若加载状态改变则恢复原状态
        if (loadState == 1) {
            // A full load (1) becomes 0 so the dialog closes. Values 2 and 3 close the refresh or
            // load-more spinner.
            loadState = 0;
        }
        showProgress(loadState);

        // A failed later page rolls pageNo back by one, so the next load-more asks for the same
        // page and the rows already shown stay. Only a failed first page replaces the list with
        // the no-data view for the error code.
        if (pageNo > 1) {
            pageNo--;
        } else {
            if (swipeLayout != null) {
                swipeLayout.setVisibility(View.GONE);
            }
            bottomSubTotal.setVisibility(View.GONE);
            setNoDataViewShow(code, null, 0);
        }
    }

    @Override
    public void onShowToast(String msg) {
        ToastUtils.show(mContext, msg);
    }

    /**
     * 0 hides the progress dialog, 1 shows it, 2 stops the refresh spinner and 3 stops the
     * load-more spinner. Any other value does nothing.
     */
    @Override
    public void showProgress(int type) {
        if (type == 0) {
            setProgersssDialogVisible(false);
        } else if (type == 1) {
            setProgersssDialogVisible(true);
        } else if (type == 2) {
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(false);
            }
        } else if (type == 3) {
            if (swipeLayout != null) {
                swipeLayout.setLoadingMore(false);
            }
        }
    }

    @Override
    public void onPageFinish() {
        finish();
    }

    /**
     * Result handler for the 产品精选 and 清仓特价 tabs. It builds item type 1 rows and takes totalCount
     * from the response.
     */
    @Override
    public void showProducts(RSQueryProductList list) {
        if (swipeLayout != null) {
            swipeLayout.setLoadMoreEnabled(true);
        }
        if (loadState == 1) {
            loadState = 0;
        }
        showProgress(loadState);
        if (list.data != null && list.data.size() > 0) {
            if (swipeLayout != null) {
                swipeLayout.setVisibility(View.VISIBLE);
            }
            if (loginType != ApiConstants.LoginType.游客.loginType) {
                bottomSubTotal.setVisibility(View.VISIBLE);
            }

            // Each SKU gets its display fields updated and its cart quantity loaded from the local
            // cache before it is wrapped.
            List<SpecialOfferContentItem> items = new ArrayList<>();
            for (ProductSkuVO sku : list.data) {
                sku.updateShow();
                fillCartCount(sku, ApiConstants.PromotionType.所有类型.type);
                items.add(new SpecialOfferContentItem.Builder()
                        .withItemType(1)
                        .withProductSku(sku)
                        .build());
            }
            // Page 1 replaces the adapter's offers; later pages append to them.
            if (pageNo == 1) {
                setNoDataViewVisible(false);
                adapter.setOffers(items);
            } else {
                adapter.appendOffers(items);
            }
            // A full page means there may be more. For example, 20 rows with pageSize 20 allow
            // loading more, while 13 rows stop it.
            recyclerView.setCanLoadMore(pageSize <= list.data.size());
            totalCount = list.totalCount;
            // Offers exist, so recommendations no longer count toward the footer total.
            recommendTotal = 0;
        } else {
            // An empty later page steps pageNo back and shows a toast. An empty first page clears
            // the offers and switches to recommended products.
            if (pageNo > 1) {
                pageNo--;
                onShowToast("没有更多数据了");
            } else {
                totalCount = 0;
                adapter.setOffers(null);
                loadRecommendProducts();
            }
        }
    }

    /**
     * Same flow as showProducts, but for the composite tab: rows are item type 2 and carry
     * composite cart quantities.
     */
    @Override
    public void showCompositeProducts(RSBaseDataList<CompositeProductVO> list) {
        if (swipeLayout != null) {
            swipeLayout.setLoadMoreEnabled(true);
        }
        if (loadState == 1) {
            loadState = 0;
        }
        showProgress(loadState);
        if (list.data != null && list.data.size() > 0) {
            if (swipeLayout != null) {
                swipeLayout.setVisibility(View.VISIBLE);
            }
            if (loginType != ApiConstants.LoginType.游客.loginType) {
                bottomSubTotal.setVisibility(View.VISIBLE);
            }

            List<SpecialOfferContentItem> items = new ArrayList<>();
            for (CompositeProductVO vo : list.data) {
                // Composite cart entries are looked up by activityId.
                fillCompositeCartCount(vo);
                items.add(new SpecialOfferContentItem.Builder()
                        .withItemType(2)
                        .withCompositeProduct(vo)
                        .build());
            }
            // Countdowns are started from the server time in the response, not the device clock.
            adapter.startCountdown(list.serviceTime);
            if (pageNo == 1) {
                setNoDataViewVisible(false);
                adapter.setOffers(items);
            } else {
                adapter.appendOffers(items);
            }
            // Same full-page check as showProducts.
            recyclerView.setCanLoadMore(pageSize <= list.data.size());
            totalCount = list.totalCount;
            recommendTotal = 0;
        } else {
            if (pageNo > 1) {
                pageNo--;
                onShowToast("没有更多数据了");
            } else {
                totalCount = 0;
                adapter.setOffers(null);
                loadRecommendProducts();
            }
        }
    }

    /**
     * Handles a page of promotions for a promotion tab. On success it does not close the progress
     * indicator; it picks a current promotion and calls reload, and showProductsPage closes the
     * indicator later.
     */
    @Override
    public void showPromotions(RSBaseDataList<PromotionVO> list) {
        // Each branch below runs only when the response has promotions.
        if (list.data != null && list.data.size() > 0) {
            if (swipeLayout != null) {
                swipeLayout.setVisibility(View.VISIBLE);
            }
            if (loginType != ApiConstants.LoginType.游客.loginType) {
                bottomSubTotal.setVisibility(View.VISIBLE);
            }
            adapter.startCountdown(list.serviceTime);

            if (pageNo == 1) {
                // Page 1 starts the list over; later pages extend it, so indexOf positions stay
                // continuous across pages.
                promotionList.clear();
            }
            // Promotions are added here for every page, including later ones.
            promotionList.addAll(list.data);
            List<SpecialOfferContentItem> items = new ArrayList<>();
            if (pageNo == 1) {
                //第一次加载第一个
                currentPromotion = promotionList.get(0);
            } else {
                // Once the promotions shown ran out, the next is the first of this page.
                int index = currentPromotion != null ? promotionList.indexOf(currentPromotion) : promotionList.size() - list.data.size() - 1;
                //加载下一个
                if (index + 1 < promotionList.size()) {
                    // Example: with 10 promotions from earlier pages and 10 new ones, the size is
                    // 20. A null currentPromotion gives index 20 - 10 - 1 = 9, so get(10) is the
                    // first new promotion. A non-null one simply moves to its successor.
                    currentPromotion = promotionList.get(index + 1);
                } else {
                    //已无活动可加载了
                    currentPromotion = null;
                }
            }

            if (currentPromotion != null) {
                // Item type 3 is the header row that comes before a promotion's products.
                SpecialOfferContentItem item = new SpecialOfferContentItem.Builder()
                        .withItemType(3)
                        .withPromotion(currentPromotion)
                        .build();
                items.add(item);
                // The type check keeps a header from a promotion of another type out of the list.
                if (pageNo == 1) {
                    setNoDataViewVisible(false);
                    if (currentPromotion != null && promotionType == currentPromotion.promotionType) {
                        adapter.setOffers(items);
                    }
                } else {
                    if (currentPromotion != null && promotionType == currentPromotion.promotionType) {
                        adapter.appendOffers(items);
                    }
                }
                // Load-more stays off until showProductsPage knows whether the promotion has more
                // product pages.
                recyclerView.setCanLoadMore(false);
                // The new promotion starts at product page 1, and reload now takes its
                // currentPromotion branch.
                activityPage = 1;
                reload();
            } else {
                recyclerView.setCanLoadMore(false);
            }

            // Only a first page jumps back to the top of the list.
            if (pageNo == 1) {
                // 首页数据时回到顶部
                recyclerView.scrollToPosition(0);
            }
        } else {
            // An empty page of promotions ends paging the same way showProducts does. The
            // load-more flag, loadState and progress are reset here because no product request
            // follows.
            if (swipeLayout != null) {
                swipeLayout.setLoadMoreEnabled(true);
            }
            if (loadState == 1) {
                loadState = 0;
            }
            showProgress(loadState);
            recyclerView.setCanLoadMore(false);
            // A later empty page steps pageNo back and shows a toast. An empty first page falls
            // back to recommendations.
            if (pageNo > 1) {
                pageNo--;
                onShowToast("没有更多数据了");
            } else {
                totalCount = 0;
                adapter.setOffers(null);
                loadRecommendProducts();
            }
        }
    }

    /**
     * Handles one page of currentPromotion's products. Rows are always appended, because the
     * promotion's header row was added by showPromotions or by an earlier call to this method.
     */
    @Override
    public void showProductsPage(RSQueryProductList list, int promotionType) {
        // Drops responses for a tab that is no longer selected, such as a request that was still
        // in flight during a tab switch.
        if (promotionType != this.promotionType) {
            return;
        }
        if (swipeLayout != null) {
            swipeLayout.setLoadMoreEnabled(true);
        }
        if (loadState == 1) {
            loadState = 0;
        }
        showProgress(loadState);
        List<SpecialOfferContentItem> items = new ArrayList<>();
        boolean canLoadMore = false;
        if (list.data != null && list.data.size() > 0) {
            // Rows are built only while the current promotion belongs to this tab; otherwise items
            // stays empty.
            if (currentPromotion != null && this.promotionType == currentPromotion.promotionType) {
                for (ProductSkuVO vo : list.data) {
                    // The flash-sale cart lookup in fillCartCount reads currentPromotion, which is
                    // non-null here.
                    vo.updateShow();
                    fillCartCount(vo, currentPromotion.promotionType);
                    // Links each SKU to its promotion, so onMinusOrPlusPrice can choose the
                    // promotion flow when the SKU is added to the cart.
                    vo.activityVO = currentPromotion;
                    SpecialOfferContentItem item = new SpecialOfferContentItem.Builder()
                            .withItemType(1)
                            .withProductSku(vo)
                            .build();
                    items.add(item);
                }
            }
            // A short page ends this promotion. For example, with pageSize 20, a page of 7 rows
            // moves to the next promotion and appends its header after those rows.
            if (pageSize > items.size()) {
                //当前页为这个活动的最后一页，要获取下一个活动
                int index = promotionList.indexOf(currentPromotion);
                //加载下一个
                if (index + 1 < promotionList.size()) {
                    currentPromotion = promotionList.get(index + 1);
                } else {
                    //已无活动可加载了
                    currentPromotion = null;
                }
                // The next promotion's products are not requested here. The next onLoadMore calls
                // reload, which then takes the currentPromotion branch at page 1.
                activityPage = 1;
                if (currentPromotion != null) {
                    SpecialOfferContentItem item = new SpecialOfferContentItem.Builder()
                            .withItemType(3)
                            .withPromotion(currentPromotion)
                            .build();
                    if (currentPromotion != null && this.promotionType == currentPromotion.promotionType) {
                        items.add(item);
                    }
                }
                // Loading more is allowed only while a promotion remains.
                canLoadMore = currentPromotion != null;
            } else {
                //当前还是原来的活动，可继续加载
                activityPage++;
                // A full page means the same promotion may have more, so the next reload asks for
                // the next page, for example 1 becomes 2.
                canLoadMore = true;
            }
            // The adapter keeps the earlier promotions' rows; only new rows are added.
            adapter.appendOffers(items);
            recyclerView.setCanLoadMore(canLoadMore);
        } else {
            //获取下一个活动
            int index = promotionList.indexOf(currentPromotion);
            //加载下一个
            if (index + 1 < promotionList.size()) {
                currentPromotion = promotionList.get(index + 1);
            } else {
                //已无活动可加载了
                currentPromotion = null;
            }
            // An empty page moves straight to the next promotion, the same way a short page does.
            // Only its header row is appended.
            activityPage = 1;
            if (currentPromotion != null) {
                SpecialOfferContentItem item = new SpecialOfferContentItem.Builder()
                        .withItemType(3)
                        .withPromotion(currentPromotion)
                        .build();
                if (currentPromotion != null && this.promotionType == currentPromotion.promotionType) {
                    items.add(item);
                }
            }
            adapter.appendOffers(items);
            // No next promotion ends load-more. After that, onLoadMore advances pageNo and fetches
            // the next page of promotions.
            recyclerView.setCanLoadMore(currentPromotion != null);
        }
    }

    /**
     * 为普通商品添加 购物车数量
     */
    private void fillCartCount(ProductSkuVO sku, int promotionType) {
        // For 限时惠, sourceId becomes the activity ID before the lookup, so quantities are kept
        // apart per flash sale. The caller needs currentPromotion to be non-null in that case.
        if (promotionType == ApiConstants.PromotionType.限时惠.type) {
            sku.sourceId = currentPromotion.activityId;
        }
        // The local cart cache is keyed by SKU ID plus the SKU's local source info. With no entry,
        // the SKU keeps its own quantity.
        ShopCartCache cart = database.getShopCartCache(sku.productSkuId, sku.getLocalSourceIdInfo());
        if (cart != null) {
            // The shown quantity is count plus extraCount; for example, 2 and 1 give 3.
            if (cart.getExtraCount() == 0) {
                sku.mCurrentNumber = cart.getCount();
            } else {
                sku.mCurrentNumber = cart.getCount() + cart.getExtraCount();
            }
        }
    }

    /**
     * Fills a composite row's quantity from the local cart, keyed by the composite's activityId,
     * using the same count plus extraCount sum.
     */
    private void fillCompositeCartCount(CompositeProductVO vo) {
        ShopCartCache cart = database.getShopCartCache(vo.activityId, vo.getLocalSourceIdInfo());
        if (cart != null) {
            if (cart.getExtraCount() == 0) {
                vo.mCurrentNumber = cart.getCount();
            } else {
                vo.mCurrentNumber = cart.getCount() + cart.getExtraCount();
            }
        }
    }

    @Override
    public void onSpecialOfferPromotionClick(View view, int currentPosition, PromotionVO promotion) {
        mPresenter.openPromotionDetail(promotion);
    }

    @Override
    public void onProductItemClick(ProductSkuVO sku, View clickView) {
        mPresenter.openProductDetail(sku);
    }

    /**
     * Returns the toast text for a promotion that has not started or has ended. A running
     * promotion gets null. Before the start, a flash sale cannot be bought, while other promotions
     * sell at the original price.
     */
    private String getPromotionStateMessage(PromotionVO promotion) {
        int timeState = promotion.mTimeState;
        boolean isFlashSaleActivity = promotion.promotionType == ApiConstants.PromotionType.限时惠.type;
        // mTimeState is compared against the countdown view's state constants.
        if (timeState == TimeCountDownTextView.ActiveTimeState.未开始.state) {
            return "活动未开始，" + (isFlashSaleActivity ? "不能购买" : "按原价购买");
        } else if (timeState == TimeCountDownTextView.ActiveTimeState.已结束.state) {
            return "活动已结束，不能购买";
        }
        return null;
    }

    /**
     * Handles a quantity change on a product row. On the two searchable tabs the count is written
     * straight to the cart as a normal product. Rows linked to a promotion go through the
     * user-level flow in normalUserLevelListener, either directly or after a dialog.
     */
    @Override
    public void onMinusOrPlusPrice(ProductSkuVO sku) {
        // On these tabs, productType is forced to normal before the write.
        if (promotionType == ApiConstants.PromotionType.产品精选.type || promotionType == ApiConstants.PromotionType.清仓特价.type) {
            sku.productType = ApiConstants.ProductType.普通商品.type;
            databaseManager.updateCount(sku);
            refreshSubTotal();
        } else if (sku.activityVO != null) {
            // Rows without activityVO on promotion tabs are not handled here.
            PromotionVO promotion = sku.activityVO;
            int whereToGoType = ApiConstants.WhereTogoType.购物车.type;
            int productType = ApiConstants.ProductType.普通商品.type;
            // Flash-sale rows are stored as a separate product type and keyed by activity ID, so
            // the same SKU from different flash sales stays separate in the cart.
            if (promotion.promotionType == ApiConstants.PromotionType.限时惠.type) {
                productType = ApiConstants.ProductType.限时惠商品.type;
                //限时惠传活动Id来区分不同的限时惠活动
                sku.sourceId = promotion.activityId;
            }
            UserLevelCallBack callBack = new UserLevelCallBack.Builder()
                    .enjoyUserLevelDiscount(promotion.enjoyUserLevelDiscount)
                    .promotionId(promotion.activityId)
                    .promotionType(promotion.promotionType)
                    .promotionState(ApiConstants.PublishState.已发布.type)
                    .skuVO(sku)
                    .productType(productType)
                    .whereTogoType(whereToGoType)
                    .eventLabel("商品列表_加入购物车")
                    .build();
            // Promotions that allow the user-level discount never show the dialog.
            if (promotion.enjoyUserLevelDiscount) {
                normalUserLevelListener.onContinueBuy(callBack);
            } else {
                boolean isFlashSaleActivity = promotion.promotionType == ApiConstants.PromotionType.限时惠.type;
                // The && binds tighter than the ||. A non-flash-sale item shows the dialog only
                // the first time, and later ones continue directly. A flash-sale item shows it
                // every time while mCurrentNumber is above 0.
                if (!userLevelDialogShown && !isFlashSaleActivity || isFlashSaleActivity && sku.mCurrentNumber > 0) {
                    if (!isFlashSaleActivity) {
                        userLevelDialogShown = true;
                    }
                    // normalUserLevelListener is set as the dialog's listener, and the dialog
                    // carries callBack with the cart details.
                    new UserlevelDialog(mContext)
                            .setContent(buildUserLevelContent(isFlashSaleActivity, promotion.getUserLevelName()))
                            .setCallBack(callBack)
                            .setOnUserLevelClickListener(normalUserLevelListener)
                            .show();
                } else if (!isFlashSaleActivity) {
                    normalUserLevelListener.onContinueBuy(callBack);
                }
            }
        }
    }

    /**
     * Adds a composite product to the cart. The composite is wrapped as a ProductSkuVO so it
     * travels through the same user-level callback as single products.
     */
    @Override
    public void onCombineAddClick(CompositeProductVO vo) {
        // The composite's begin and end dates go into the callback, and productType is set to the
        // composite type.
        UserLevelCallBack callBack = new UserLevelCallBack.Builder()
                .enjoyUserLevelDiscount(vo.enjoyUserLevelDiscount)
                .promotionId(vo.activityId)
                .promotionType(ApiConstants.PromotionType.组合产品.type)
                .beginDate(vo.beginDate)
                .endDate(vo.endDate)
                .skuVO(new ProductSkuVO(vo))
                .productType(ApiConstants.ProductType.组合商品.type)
                .whereTogoType(ApiConstants.WhereTogoType.购物车.type)
                .eventLabel("商品列表_加入购物车")
                .build();
        // Promotions that allow the user-level discount continue directly. Otherwise the dialog
        // shows only when the composite is already in the cart.
        if (vo.enjoyUserLevelDiscount) {
            combineUserLevelListener.onContinueBuy(callBack);
        } else {
            // Builds the dialog text with the flash-sale flag set to true.
            if (vo.mCurrentNumber > 0) {
                new UserlevelDialog(mContext)
                        .setContent(buildUserLevelContent(true, vo.getUserLevelName()))
                        .setCallBack(callBack)
                        .setOnUserLevelClickListener(combineUserLevelListener)
                        .show();
            }
        }
    }

    @Override
    public void onCombineItemClick(View view, CompositeProductVO vo, int type) {
        mPresenter.openCompositeDetail(vo);
    }

    /**
     * Refreshes the bottom bar from the local cart totals. The bar keeps its old text unless the
     * database returns exactly two strings: price, then item count.
     */
    private void refreshSubTotal() {
        String[] datas = database.getShopCartTotal(null);
        // A null array or one of the wrong length leaves the bar untouched.
        if (datas == null || datas.length != 2) {
            return;
        }
        String priceStr = datas[0];
        String numberStr = datas[1];
        double price = 0;
        int number = 0;
        // Both values start at 0. If the count cannot be parsed, a price that parsed is kept; if
        // the price fails, the count is never parsed and stays 0.
        try {
            price = Double.parseDouble(priceStr);
            number = Integer.parseInt(numberStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // For example, totals "12.5" and "3" become the currency symbol plus formatDouble(12.5),
        // and "去购物车(3)".
        String subTotal = StringUtil.getCurrencySymbol() + Tools.formatDouble(price);
        bottomSubTotal.setSubTotalPrice(subTotal);
        String shopCount = "去购物车(" + number + ")";
        bottomSubTotal.setShopCartText(shopCount);

        //限时惠隐藏结算栏的提示信息
        if (promotionType != ApiConstants.PromotionType.限时惠.type) {
            // Every tab except 限时惠 shows coupon tips; 限时惠 turns off the subtotal discount display
            // instead.
            bottomSubTotal.setPrompt(new CouponTipsUtil().getCouponTips(this, null));
        } else {
            bottomSubTotal.setSubtotalDiscounts(false);
        }
    }

    /**
     * Posted by the scroll listener to hide the footer 500 ms after the last scroll.
     */
    private Runnable hideFooterTask = new Runnable() {
        @Override
        public void run() {
            footerText.setVisibility(View.GONE);
        }
    };

    /**
     * The flash-sale flag picks the combine-content string with "活动" inserted; otherwise the
     * sale-content string is used. onCombineAddClick always passes true.
     */
    private String buildUserLevelContent(boolean isFlashSaleActivity, String userLevelName) {
        return isFlashSaleActivity ?
                String.format(mContext.getResources().getString(R.string.user_level_dialog_combine_content), "活动", userLevelName) :
                String.format(mContext.getResources().getString(R.string.user_level_dialog_sale_content), userLevelName);
    }

    /**
     * Writes a promotion SKU to the cart once the user continues, whether through the dialog or
     * directly. A promotion that is not currently running may change the price type first, or stop
     * the write.
     */
    private UserlevelDialog.OnUserLevelClickListener normalUserLevelListener = new UserlevelDialog.OnUserLevelClickListener() {
        @Override
        public void onContinueBuy(UserLevelCallBack callBackModel) {
            // Continues only when the callback carries a SKU.
            if (callBackModel.skuVO == null) {
                return;
            }
            ProductSkuVO sku = callBackModel.skuVO;
            // A flash sale that is not discounted and already in the cart only refreshes the row's
            // number; nothing is written.
            if (callBackModel.promotionType == ApiConstants.PromotionType.限时惠.type
                    && !callBackModel.enjoyUserLevelDiscount
                    && sku.mCurrentNumber > 0) {
                adapter.refreshCartNumber(sku);
                return;
            }
            // isSwap records that the prices were swapped, so they can be swapped back after the
            // write.
            boolean isSwap = false;
            // Non-empty text means the promotion is not running; that text is shown as a toast.
            String state = getPromotionStateMessage(sku.activityVO);
            if (!StringUtil.isEmpty(state)) {
                ToastUtils.show(mContext, state);
                if (callBackModel.promotionType == ApiConstants.PromotionType.凑单活动.type) {
                    sku.gatherOrderPrice = 0d;
                } else if (callBackModel.promotionType == ApiConstants.PromotionType.打折促销.type) {
                    callBackModel.promotionType = ApiConstants.PromotionType.所有类型.type;
                    callBackModel.promotionId = null;
                    isSwap = true;
                    // swapPrice changes the same object in place, so sku and callBackModel.skuVO
                    // stay the same instance.
                    sku = swapPrice(sku);
                } else if (callBackModel.promotionType == ApiConstants.PromotionType.限时惠.type) {
                    return;
                }
            }

            // A flash sale is written only while its limitCount is above 0; other promotions are
            // always written.
            if (callBackModel.promotionType != ApiConstants.PromotionType.限时惠.type || sku.getLimitCount() > 0) {
                if (callBackModel.promotionType != ApiConstants.PromotionType.限时惠.type
                        && !callBackModel.enjoyUserLevelDiscount) {
                    // 当前活动不享受会员优惠时，清理会员减的价格
                    sku.userLevelReduceAmount = new BigDecimal(0);
                }
                // For example, a gatherOrderPrice of 5.0 shows the gather price, while 0 shows the
                // batch price.
                sku.priceDisplayType = sku.gatherOrderPrice > 0 ? ApiConstants.PriceDisplayType.显示凑单价.type :
                        ApiConstants.PriceDisplayType.显示批价.type;
                sku.productType = callBackModel.productType;
                if (callBackModel.promotionType == ApiConstants.PromotionType.限时惠.type) {
                    // Flash-sale items are stored without coupon use.
                    sku.isUseCoupon = false;
                }
                databaseManager.updateCount(sku);
                refreshSubTotal();
                // A second swap puts back the prices the row displays after the cart write.
                if (isSwap) {
                    swapPrice(sku);
                }
            }
        }
    };

    /**
     * Swaps price and sellPrice on the object it is given and returns that same object, so calling
     * it twice restores the original prices.
     */
    private ProductSkuVO swapPrice(ProductSkuVO sku) {
        double tmp = sku.price;
        sku.price = sku.sellPrice;
        sku.sellPrice = tmp;
        return sku;
    }

    /**
     * Reads the presale label every time. The discount description and the self-pick flag come
     * only from a saved app setting; a missing setting returns false and leaves discountDesc null.
     */
    private boolean loadAppSettings() {
        BatchSettingVO setting = SPStorage.getAppSetting(mContext);
        preSaleLabel = new GetSettingValuePresenter(mContext)
                .getValueByKey(GetSettingValuePresenter.SettingValues.预售产品标签.value);
        if (setting != null) {
            discountDesc = new GetAppSettingPresenter(this).getDiscountDesc(setting, null);
            return Util_V2.canSelfPick(mContext, setting);
        }
        return false;
    }

    /**
     * Writes a composite to the cart as one sale-spec unit. The promotion ID becomes
     * productSaleSpecId.
     */
    private UserlevelDialog.OnUserLevelClickListener combineUserLevelListener = new UserlevelDialog.OnUserLevelClickListener() {
        @Override
        public void onContinueBuy(UserLevelCallBack callBackModel) {
            if (callBackModel.skuVO == null) {
                return;
            }
            ProductSkuVO sku = callBackModel.skuVO;
            // Writes when the discount applies or when nothing is in the cart yet. Otherwise the
            // row only refreshes its number from the cart, keyed by ID and source info.
            if (callBackModel.enjoyUserLevelDiscount || sku.mCurrentNumber <= 0) {
                sku.productSaleSpecId = callBackModel.promotionId;
                sku.saleSpecQuantity = 1;
                sku.productType = callBackModel.productType;
                databaseManager.updateCount(sku);
                refreshSubTotal();
            } else {
                // Nothing is written in this branch.
                adapter.refreshCombineCartNumber(sku.productSkuId, sku.getLocalSourceIdInfo());
            }
        }
    };

    /**
     * Only an OK result carrying voiceSearchRequestCode is handled, and only when the Intent has
     * data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == voiceSearchRequestCode) {
            if (data == null) {
                return;
            }
            // The router resolves the extra key under which the voice text is stored. It answers
            // through a callback, so the search runs inside that callback.
            ZenderixRouter.getClient().build(RouterRules.CI_GET_VOICE_SEARCH_WORDS_KEY).navigate(new RouterCallback<String>() {
                @Override
                public void callback(Result<String> result) {
                    if (result != null) {
                        // data is captured from the enclosing method and is effectively final, so
                        // the anonymous callback can read it.
                        String text = data.getStringExtra(result.getData());
                        // When the presenter reports that the text was filled into the search
                        // head, the current searchable tab restarts its query from page 1 with
                        // that text.
                        if (mPresenter.fillSearchText(searchHead, text)) {
                            loadState = 1;
                            pageNo = 1;
                            //产品精选 和 清仓特价
                            if (promotionType == ApiConstants.PromotionType.产品精选.type) {
                                normalProductQuery = mPresenter.resetSearch(normalProductQuery, screenView, searchHead.getSearchText(), promotionType, null);
                            } else if (promotionType == ApiConstants.PromotionType.清仓特价.type) {
                                clearanceProductQuery = mPresenter.resetSearch(clearanceProductQuery, screenView, searchHead.getSearchText(), promotionType, null);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Stops the adapter countdowns and cancels both held requests before super.onDestroy, so no
     * callback arrives after the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.stopCountdown();
        }
        if (productRequest != null) {
            productRequest.cancel();
        }
        if (activityRequest != null) {
            activityRequest.cancel();
        }
        super.onDestroy();
    }

    /**
     * A non-static inner class, so the recommendation callbacks read and update the activity's
     * paging and loading fields directly.
     */
    class RecommendCallBackListener implements RecommendProductListPresenter.OnRecommendProductListListener {
        @Override
        public void onRecommends(RSQueryProductList data) {
            //若加载状态改变则恢复原状态
            if (loadState == 1) {
                // Same loadState handling as the offer callbacks: a full load becomes 0 so the
                // dialog closes.
                loadState = 0;
            }
            showProgress(loadState);
            if (swipeLayout != null) {
                swipeLayout.setLoadMoreEnabled(true);
            }
            if (data.data != null && data.data.size() > 0) {
                if (swipeLayout != null) {
                    swipeLayout.setVisibility(View.VISIBLE);
                }
                if (loginType != ApiConstants.LoginType.游客.loginType) {
                    bottomSubTotal.setVisibility(View.VISIBLE);
                }
                // The response's total replaces any earlier value.
                recommendTotal = data.totalCount;
                // A total of 0 or 1 adds no rows and stops load-more.
                if (recommendTotal > 1) {
                    // The adapter's product count before this page, plus this page's rows.
                    int currentCount = data.data.size() + adapter.getProductCount();
                    //推荐总数为奇数且本次已加载完全部时，去掉最后一个，使数量为偶数
                    if (recommendTotal == currentCount && recommendTotal % 2 == 1) {
                        data.data.remove(data.data.size() - 1);
                    }

                    // The total is made even so the footer total matches the trimmed list. For
                    // example, a total of 7 with 4 products shown and 3 new gives currentCount 7,
                    // so the last one is dropped, 6 are shown and the total becomes 6.
                    if (recommendTotal % 2 == 1) {
                        recommendTotal--;
                    }

                    // 显示推荐产品
                    if (recommendPage == 1) {
                        // Page 1 replaces the recommended products; later pages append to them.
                        setNoDataViewVisible(false);
                        adapter.setProducts(data.data);
                    } else {
                        adapter.appendProducts(data.data);
                    }
                    // Same full-page check as the offer lists.
                    recyclerView.setCanLoadMore(pageSize <= data.data.size());
                } else {
                    recyclerView.setCanLoadMore(false);
                }
            } else {
                // An empty page stops load-more. On a later page it also steps recommendPage back
                // and shows a toast.
                recyclerView.setCanLoadMore(false);
                // A later empty page undoes the increment made in onLoadMore.
                if (recommendPage > 1) {
                    recommendPage--;
                    onShowToast("没有更多数据了");
                }
            }
        }

        /**
         * Closes the active indicator and turns swipe load-more back on without changing the list.
         */
        @Override
        public void onRecommendFailed(int code) {
            //若加载状态改变则恢复原状态
            if (loadState == 1) {
                loadState = 0;
            }
            showProgress(loadState);
            if (swipeLayout != null) {
                swipeLayout.setLoadMoreEnabled(true);
            }
            // Undoes the recommendPage increment made before a failed load more.
            if (recommendPage > 1) {
                // Page 1 is never decremented, so recommendPage stays at 1 or above.
                recommendPage--;
            }
        }
    }

}
