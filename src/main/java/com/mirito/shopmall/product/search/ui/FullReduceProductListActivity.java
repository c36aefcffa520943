/*
 * Shows the products of one full-reduce promotion group with a search box, brand and sort
 * controls, a promotion banner with a countdown, and add-to-cart controls. The JSON in the
 * incoming Bundle becomes reduceDatas, and initViews builds pageData from it, so initDatas must
 * run before initViews. initViews then starts two independent presenter requests: the promotion
 * detail, handled in showFullReduceDetail, and the product pages, handled in showProducts or
 * showError. Every search, brand, sort, refresh and load-more path changes the shared pageData and
 * then asks for a page. The result callbacks undo the page counter when a later page comes back
 * empty or fails. Any request still pending is cancelled in onDestroy.
 */
package com.mirito.shopmall.product.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.base.BaseRedirectWebViewActivity;
import com.vellalix.common.base.draglistener.OnDragFinishListener;
import com.vellalix.common.model.VoiceSearchSource;
import com.vellalix.common.model.WebModel;
import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.rqbean.FullReduceProductList;
import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.RSFullReductDetall;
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
import com.vellalix.common.widgets.LoadMoreRecyclerView;
import com.vellalix.common.widgets.ProductSearchView;
import com.vellalix.common.widgets.ToTopImageView;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.vellalix.main.presenter.YDatabaseManager;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;
import com.vellalix.productnew.interfaces.RecyclerViewOnScrollListener;
import com.vellalix.productnew.model.FullReduceDatas;
import com.vellalix.products.viewmodel.LayoutSearchProductsHead;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.recyclerview.HorizontalDividerItemDecoration;
import com.alvovo.tools.utils.GsonTools;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.FullReduceProductListAdapter;
import com.mirito.shopmall.product.search.interfaces.OnProductImageClickListener;
import com.mirito.shopmall.product.search.interfaces.OnProductItemClickListener;
import com.mirito.shopmall.product.search.mvp.contract.FullReduceListContract;
import com.mirito.shopmall.product.search.mvp.presenter.FullReduceListPresenterImpl;
import com.mirito.shopmall.product.search.widget.SearchProductsScreenView;
import com.mirito.ydatabase.YDatabase;
import com.lantarix.productscanner.ProductsScanListActivity;
import com.lantarix.productscanner.ProductsScanListDataHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FullReduceProductListActivity
        extends BaseMvpActivity<FullReduceListContract.View, FullReduceListPresenterImpl>
        implements OnLoadMoreListener, OnRefreshListener, OnDragFinishListener, ProductSearchView.OnViewClickListener,
        OnBatchAddClickListener, OnProductItemClickListener, FullReduceListContract.View, SearchProductsScreenView.OnSearchProductScreenChangeListener {

    /**
     * Bundle key under which the caller stores FullReduceDatas as a JSON string, parsed by
     * GsonTools in initIntentExtras.
     */
    public static final String PARAMS_DATAS_KEY = "params_datas";

    // 页码
    private int startPage = 1;
    // 每页项数
    private int pageSize = 20;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private LayoutSearchProductsHead searchHead;
    private SearchProductsScreenView screenView;
    private LinearLayout fullReduceMsgLayout;
    private TextView msgHeaderText;
    private TextView fullReduceMsgText;
    private TextView countdownHeaderText;
    private CountdownView countdownView;
    private TextView lookMoreText;
    private View dividerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LoadMoreRecyclerView recyclerView;
    private ToTopImageView toTopImageView;
    private Button toShopCartButton;
    private TextView floatingCartText;
    /**
     * Created with the activity so that initViews can configure it and initEvents can attach its
     * click listeners.
     */
    private FullReduceProductListAdapter adapter = new FullReduceProductListAdapter();
    /**
     * Read from the stored settings map and may stay null when no settings are stored; the "look
     * more" click passes it to the web view as is.
     */
    private String lookMoreUrl;
    private YDatabase database;
    private YDatabaseManager databaseManager;
    /**
     * Kept up to date by the scroll-state listener; quantity changes are ignored while it is true.
     */
    private boolean isScrolling;
    private int loginType;
    /**
     * The single query object shared by every load path; its currentPage must be set before
     * loadProductPage is called, because the presenter reads it at request time.
     */
    private RQDataPage<FullReduceProductList> pageData;
    /**
     * Filled as a side effect of loadSettingFlags, which initDatas calls before initViews hands
     * the value to the adapter.
     */
    private String preSaleTag;
    private RequestCall reduceGroupRequestCall;
    /**
     * Overwritten on every page load, so onDestroy can cancel only the most recent product
     * request.
     */
    private RequestCall productRequestCall;
    private boolean canSelfPick;
    private RecyclerViewOnScrollListener scrollListener;

    private FullReduceDatas reduceDatas;

    @Override
    protected int initLayoutId() {
        return R.layout.search_activity_full_reduce_product_list;
    }

    @Override
    protected void initIntentExtras(Bundle savedInstanceState) {
        // If parsing yields null, initDatas substitutes a default instance built by
        // FullReduceDatas.Builder.
        reduceDatas = GsonTools.fromJson(savedInstanceState.getString(PARAMS_DATAS_KEY), FullReduceDatas.class);
    }

    @Override
    protected void initDatas() {
        database = YDatabase.getInstance();
        databaseManager = new YDatabaseManager(mContext);
        loginType = SPStorage.getLoginType(mContext);
        Map<String, String> settingsMap = SPStorage.getValueSettings(mContext);
        if (settingsMap != null) {
            lookMoreUrl = settingsMap.get(GetSettingValuePresenter.SettingValues.全场立减描述信息URL.value);
        }
        // The value 20 is the fallback passed to PageSizeUtils; the result is used both as the
        // request size and as the "full page" threshold in showProducts.
        pageSize = PageSizeUtils.getPageSize(mContext, pageSize);

        // loadSettingFlags also sets preSaleTag, so this call must come before initViews
        // configures the adapter.
        canSelfPick = loadSettingFlags();

        if (reduceDatas == null) {
            reduceDatas = new FullReduceDatas.Builder().build();
        }
    }

    @Override
    protected void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        super.init("搜索列表");

        searchHead = new LayoutSearchProductsHead(mContext);
        screenView = (SearchProductsScreenView) findViewById(R.id.layout_sort_screen);
        fullReduceMsgLayout = (LinearLayout) findViewById(R.id.layout_full_reduce_msg);
        msgHeaderText = (TextView) findViewById(R.id.tv_full_reduce_msg_header);
        fullReduceMsgText = (TextView) findViewById(R.id.tv_full_reduce_msg);
        countdownHeaderText = (TextView) findViewById(R.id.tv_countdown_header);
        countdownView = (CountdownView) findViewById(R.id.cv_countdownView);
        lookMoreText = (TextView) findViewById(R.id.tv_look_more);
        dividerView = findViewById(R.id.divider);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.swipe_target);
        toTopImageView = (ToTopImageView) findViewById(R.id.iv_floating_to_top);
        toShopCartButton = (Button) findViewById(R.id.btn_to_shop_cart);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        recyclerView.setPageSize(pageSize);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // 添加分割线
        RecyclerView.ItemDecoration decoration = (new HorizontalDividerItemDecoration.Builder(mContext))
                .colorResId(R.color.divider_v2).sizeResId(R.dimen.divider_height).build();
        recyclerView.addItemDecoration(decoration);

        // The adapter needs self-pick, presale and login settings before it is attached, so that
        // the first bind already uses them.
        adapter.setCanSelfPick(canSelfPick);
        adapter.setPresaleTag(preSaleTag);
        adapter.setLoginType(loginType);
        recyclerView.setAdapter(adapter);

        // Resets the sort/screen bar and, after a delay, marks it as having no search key.
        selectSearchKey(null);

        // The query always carries the group id; the special area id is set only when the caller
        // supplied an item, and is taken from its columnId.
        FullReduceProductList data = new FullReduceProductList();
        data.reduceGroupId = reduceDatas.reduceGroupId;
        if (reduceDatas.item != null) {
            data.specialAreaId = reduceDatas.item.columnId;
        }
        // The paged request starts at startPage (1) with the resolved pageSize.
        pageData = new RQDataPage<FullReduceProductList>(mContext, pageSize, startPage, data);

        // The promotion detail is requested independently of the product list, and either response
        // may arrive first.
        requestReduceGroup();

        // reload uses loadType 1, the full-screen progress path in showProgress and showError.
        reload();

        refreshCartButton();
    }

    @Override
    protected void initEvents() {
        // Pull-to-refresh is enabled only when the app bar is fully expanded (offset 0), so a
        // downward swipe with a collapsed header scrolls the header instead of refreshing.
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
        screenView.setChangeListener(this);
        // When the countdown reaches zero, both the "仅剩" label and the timer are hidden.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                countdownHeaderText.setVisibility(View.GONE);
                cv.setVisibility(View.GONE);
            }
        });
        // Every 1000 ms the display is rebuilt so that the day field shows only while at least one
        // full day remains; for example, 25 hours left shows days, and 23 hours left hides them.
        countdownView.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
            @Override
            public void onInterval(CountdownView cv, long remainTime) {
                DynamicConfig dynamicConfig = new DynamicConfig.Builder().setShowDay(cv.getDay() > 0).build();
                cv.dynamicShow(dynamicConfig);
            }
        });
        lookMoreText.setOnClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        scrollListener = new RecyclerViewOnScrollListener(toTopImageView, floatingCartText);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any state other than idle counts as scrolling and also closes the soft keyboard.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (isScrolling) {
                    hideInputWindow();
                }
            }
        });
        // Reaching the last item disables swipe load-more before the request so that it cannot
        // fire a second time; showProducts and showError turn it back on.
        recyclerView.setOnLastLoadMoreListener(new LoadMoreRecyclerView.OnLastLoadMoreListener() {
            @Override
            public void onLastLoadMore() {
                swipeToLoadLayout.setLoadMoreEnabled(false);
                onLoadMore();
            }
        });
        adapter.setProductItemClickListener(this);
        adapter.setOnProductImageClickListener(new OnProductImageClickListener() {
            @Override
            public void onProductImageClick(ProductSkuVO skuVO, View v) {
                openProductScan(skuVO);
            }
        });
        adapter.setOnBatchAddClickListener(this);
        toShopCartButton.setOnClickListener(this);
        // The to-top button can be dragged, with a 44 dp touch slop and a 44 dp minimum height; a
        // plain click scrolls the list to the first item.
        int touchSlop = (int) DisplayUtil.dp2px(44);
        OnMoveViewTouchListener listener = new OnMoveViewTouchListener(mContext, touchSlop, true);
        listener.setMinHeight((int) DisplayUtil.dp2px(44));
        toTopImageView.setOnTouchListener(listener);
        toTopImageView.setOnClickListener(this);
    }

    /**
     * 选中搜索关键字
     *
     * @param searchKey 搜索关键字
     */
    private void selectSearchKey(final String searchKey) {
        // The reset happens at once, but the selected key and group id are applied 500 ms later on
        // a Handler bound to the calling (main) thread's looper.
        screenView.resetScreen();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (screenView != null) {
                    SearchProductsDatas initDatas = new SearchProductsDatas.Builder().mSearchKey(searchKey)
                            .reduceGroupId(reduceDatas.reduceGroupId).build();
                    screenView.setSelected(initDatas);
                }

            }
        }, 500);
    }

    /**
     * Returns false when no app setting is stored; otherwise Util_V2 decides self-pick from the
     * stored batch setting.
     */
    private boolean loadSettingFlags() {
        BatchSettingVO batchSystemSetting = SPStorage.getAppSetting(mContext);
        preSaleTag = new GetSettingValuePresenter(mContext)
                .getValueByKey(GetSettingValuePresenter.SettingValues.预售产品标签.value);
        return batchSystemSetting != null ? Util_V2.canSelfPick(mContext, batchSystemSetting) : false;
    }

    private void searchByKey(String key) {
        // An empty or blank key is sent as null, so the request carries no search term.
        if (StringUtil.isEmpty(key)) {
            key = null;
        }
        // A new keyword returns to page 1 and clears category, brand and sort (sort 0, descending)
        // before reloading, so filters from an earlier search are not kept.
        pageData.currentPage = 1;
        pageData.data.searchKey = key;
        pageData.data.firstCategoryId = null;
        pageData.data.secondCategoryId = null;
        pageData.data.brandIds = null;
        pageData.data.sort = 0;
        pageData.data.ascending = false;
        selectSearchKey(key);
        reload();
    }

    /**
     * 刷新购物车
     */
    private void refreshCartButton() {
        // Element 1 of the cart total is the item count as a string; if it cannot be parsed, count
        // stays 0 and the label shows no number. For example, "3" gives "返回购物车(3)", while "0"
        // gives "返回购物车".
        String countString = database.getShopCartTotal(null)[1];
        int count = 0;
        try {
            count = Integer.parseInt(countString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String shopCar = "返回购物车";
        if (count > 0) {
            shopCar = "返回购物车(" + count + ")";
        }
        toShopCartButton.setText(shopCar);
    }

    /**
     * Opens the scanner at the tapped item's position in the current list. If no productSkuId
     * matches, the scanner opens at index 0; an empty list opens nothing.
     */
    private void openProductScan(ProductSkuVO skuVO) {
        List<ProductSkuVO> skuVOs = adapter.getProducts();
        if (skuVOs == null || skuVOs.isEmpty()) {
            return;
        }
        int currentIndex = 0;
        for (int i = 0; i < skuVOs.size(); i++) {
            if (skuVOs.get(i).productSkuId.equals(skuVO.productSkuId)) {
                currentIndex = i;
                break;
            }
        }
        Intent intent = new Intent(this, ProductsScanListActivity.class);
        // The list and start position go through the shared ProductsScanListDataHolder rather than
        // the Intent; request code 0 is not handled in onActivityResult.
        ProductsScanListDataHolder.getInstance().setSkuVOs(skuVOs);
        ProductsScanListDataHolder.getInstance().setCurrentPosition(currentIndex);
        startActivityForResult(intent, 0);
    }

    private void requestReduceGroup() {
        RequestParams params = new RequestParams(mContext, reduceDatas.reduceGroupId);
        // The call is kept so that onDestroy can cancel it if the detail has not arrived.
        reduceGroupRequestCall = mPresenter.loadFullReduceDetail(params);
    }

    @Override
    public void reload() {
        loadProductPage(1);
    }

    @Override
    public OnDragFinishListener getOnDragFinishListener() {
        return this;
    }

    /**
     * loadType tells the presenter which progress indicator to use: 1 is the full load, 2 is
     * pull-to-refresh, and 3 is load-more, matching the codes in showProgress.
     */
    private void loadProductPage(int loadType) {
        productRequestCall = mPresenter.loadFullReduceProducts(pageData, loadType);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The search button and the Enter key both send the trimmed text of the search field to
        // searchByKey.
        if (id == R.id.tv_search) {
            searchByKey(searchHead.productSearchView.et_search.getText().toString().trim());
        } else if (id == R.id.tv_look_more) {
            Intent intent = new Intent(mContext, BaseRedirectWebViewActivity.class);
            WebModel webModel = new WebModel();
            webModel.setUrl(lookMoreUrl);
            webModel.setSource(this.getClass().getName());
            intent.putExtra("web_data", webModel);
            startActivity(intent);
        } else if (id == R.id.iv_floating_to_top) {
            recyclerView.scrollToPosition(0);
        } else if (id == R.id.btn_to_shop_cart || id == R.id.layout_floating_to_shop_cart) {
            hideInputWindow();
            // The item is passed together with a flag that says whether one was supplied.
            ShopCartUtil.jumpShopCar(this, reduceDatas.item, reduceDatas.item != null, false, false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        // Every Enter event other than key-up runs a search and is consumed, so a held key can
        // repeat the search; Enter key-up and all other keys go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
            searchByKey(searchHead.productSearchView.et_search.getText().toString().trim());
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    public void onRefresh() {
        // A refresh always goes back to page 1 and keeps the current key, brand and sort.
        pageData.currentPage = 1;
        loadProductPage(2);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; showProducts (empty result) and showError step
        // it back, so a retry asks for the same page again.
        pageData.currentPage++;
        loadProductPage(3);
    }

    @Override
    public void onViewClick(View v, String key) {
        int id = v.getId();
        if (id == R.id.iv_voice) {
            // 语音搜索
            String url = String.format(RouterRules.CI_START_VOICE_SEARCH_ACTIVITY_FOR_RESULT,
                    VoiceSearchSource.列表.source, "requestCode", VOICE_SEARCH_REQUEST_CODE);
            ZenderixRouter.getClient(this).build(url).navigate();
        }
    }

    @Override
    public void onCategorySelected(View view, String labelId, String firstCategoryId,
                                   String secondCategoryId) {
        // Only stores the category and does not reset the page or reload, so the choice takes
        // effect on the next load. An empty second category becomes null rather than an empty
        // list.
        pageData.data.firstCategoryId = firstCategoryId;
        List<String> secondCategoryIds = null;
        if (!StringUtil.isEmpty(secondCategoryId)) {
            secondCategoryIds = new ArrayList<>();
            secondCategoryIds.add(secondCategoryId);
        }
        pageData.data.secondCategoryId = secondCategoryIds;
    }

    @Override
    public void onBrandSelected(View view, String brandId) {
        // A non-empty brand id becomes a one-element list, and an empty one clears the brand
        // filter; either way the list reloads from page 1.
        List<String> brandIds = null;
        if (!StringUtil.isEmpty(brandId)) {
            brandIds = new ArrayList<>();
            brandIds.add(brandId);
        }
        pageData.data.brandIds = brandIds;
        pageData.currentPage = 1;
        reload();
    }

    @Override
    public void onSortSelected(View view, boolean ascending, int sort) {
        // Sort and direction replace the previous values, and the list reloads from page 1.
        pageData.data.sort = sort;
        pageData.data.ascending = ascending;
        pageData.currentPage = 1;
        reload();
    }

    @Override
    public void onFilterTypesChanged(Integer[] filterTypes) {

    }

    @Override
    public boolean isFilterEnabled() {
        return false;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void onProductItemClick(ProductSkuVO skuVO, View v) {
        // Only the SKU id and the image URLs go into the detail model, which is JSON-encoded as
        // UTF-8 into the product detail route.
        ProductDetail productDetail = new ProductDetail.Builder().mSkuId(skuVO.productSkuId).mImgUrl(skuVO.imgUrl)
                .imgsUrl(skuVO.imgsUrl).build();
        String url = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY,
                ShopCartStringUtil.getUTF8Json(productDetail), "");
        ZenderixRouter.getClient(this).build(url).navigate();
    }

    @Override
    public void onMinusOrPlusPrice(ProductSkuVO skuVO) {
        // Quantity changes during a scroll are dropped. Otherwise the SKU is marked as an ordinary
        // product, written to the local cart database, and the cart button count is refreshed.
        if (!isScrolling) {
            skuVO.productType = ApiConstants.ProductType.普通商品.type;
            databaseManager.updateCount(skuVO);
            refreshCartButton();
        }
    }

    @Override
    public void showFullReduceDetail(RSFullReductDetall result) {
        // A null result or null data leaves an empty description and a hidden countdown.
        boolean isEmptyDatas = result == null || result.data == null;

        msgHeaderText.setText("满减促销：");
        fullReduceMsgText.setText(isEmptyDatas ? "" : result.data.reduceDesc);
        countdownHeaderText.setText("仅剩");
        lookMoreText.setText("了解更多>>");

        // The remaining time is the server's endTime minus the response's serviceTime, so the
        // device clock is not used. For example, an end two hours after the service time starts
        // the timer at 7,200,000 ms.
        if (!isEmptyDatas && result.data.showCountDown) {
            countdownHeaderText.setVisibility(View.VISIBLE);
            countdownView.setVisibility(View.VISIBLE);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            try {
                Date serviceTime = format.parse(result.serviceTime);
                Date endTime = format.parse(result.data.endTime);
                long lastTime = endTime.getTime() - serviceTime.getTime();
                countdownView.start(lastTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            countdownHeaderText.setVisibility(View.GONE);
            countdownView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProducts(RSQueryProductList results) {
        // Turns swipe load-more back on after the last-item trigger turned it off.
        swipeToLoadLayout.setLoadMoreEnabled(true);
        if (results.data != null && results.data.size() > 0) {
            // Page 1 replaces the list and hides the empty view, and later pages append to it.
            if (pageData.currentPage == 1) {
                setNoDataViewVisible(false);
                adapter.setProducts(results.data);
            } else {
                adapter.addProducts(results.data);
            }
            // More pages are allowed only when this page is full; with a page size of 20, 20 items
            // allow another load and 15 stop further loads.
            recyclerView.setCanLoadMore(pageSize <= results.data.size());
            if (scrollListener != null) {
                scrollListener.setTotalCount(results.totalCount);
            }
        } else {
            recyclerView.setCanLoadMore(false);
            // An empty first page shows the empty-list view. An empty later page rolls currentPage
            // back and shows a "no more data" toast.
            if (pageData.currentPage == 1) {
                setNoDataViewShow(7, R.string.search_noneproduct, R.drawable.ic2_emptylist);
            } else {
                pageData.currentPage--;
                onShowToast("没有更多数据了");
            }
        }
    }

    /**
     * Each code acts on one indicator: 0 hides the dialog, 1 shows it, 2 ends the pull-to-refresh
     * animation, and 3 ends the load-more animation.
     */
    @Override
    public void showProgress(int loadType) {
        if (loadType == 0) {// 隐藏进度条
            setProgersssDialogVisible(false);
        } else if (loadType == 1) {// 显示进度条
            setProgersssDialogVisible(true);
        } else if (loadType == 2) {// 隐藏刷新
            swipeToLoadLayout.setRefreshing(false);
        } else if (loadType == 3) {// 隐藏加载更多
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void showError(int loadType, @StringRes int errorRes) {
        // Any error re-enables swipe load-more and stops the list's own last-item loading until a
        // later success turns it back on.
        swipeToLoadLayout.setLoadMoreEnabled(true);
        recyclerView.setCanLoadMore(false);
        String errorString = getResources().getString(errorRes);
        onShowToast(errorString);
        // A failed full load (type 1) shows the no-data view with no message. For other types, a
        // failure on page 1 shows the error view, and a failure on a later page only rolls the
        // page back.
        if (loadType == 1) { // 加载失败
            setNoDataViewShow(loadType, null, 0);
        } else {
            if (pageData.currentPage == 1) {
                setNoDataViewShow(loadType, errorRes, 0);
            } else {
                pageData.currentPage--;
            }
        }
    }

    @Override
    public void onError(int flag) {

    }

    @Override
    public void onShowToast(String toast) {
        ToastUtils.show(mContext, toast);
    }

    private static final int VOICE_SEARCH_REQUEST_CODE = 16;

    @Override
    protected void onResume() {
        super.onResume();
        // When this check returns true, the self-pick flag and the address id in the query are
        // refreshed, and the list reloads from page 1.
        if (AddressPresenter.isNotRefreshAfterAddressChange(mContext)) {
            canSelfPick = loadSettingFlags();
            adapter.setCanSelfPick(canSelfPick);
            pageData.refreshAddressId(mContext);
            pageData.currentPage = 1;
            reload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FullReduceProductListActivity.VOICE_SEARCH_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                // The router supplies the name of the extra that holds the recognized words; that
                // name is then used to read the key from the returned Intent, fill the search box
                // and run the search.
                ZenderixRouter.getClient().build(RouterRules.CI_GET_VOICE_SEARCH_WORDS_KEY)
                        .navigate(new RouterCallback<String>() {
                            @Override
                            public void callback(Result<String> result) {
                                if (result != null) {
                                    String searchKey = data.getStringExtra(result.getData());
                                    searchHead.productSearchView.et_search.setText(searchKey);
                                    searchByKey(searchKey);
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and cancels both pending requests before the base class is torn down, so
        // no callback reaches destroyed views.
        if (countdownView != null) {
            countdownView.stop();
        }
        if (reduceGroupRequestCall != null) {
            reduceGroupRequestCall.cancel();
            reduceGroupRequestCall = null;
        }
        if (productRequestCall != null) {
            productRequestCall.cancel();
            productRequestCall = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPageFinish() {
        finish();
    }

    @Override
    protected boolean needRefreshAfterAddressChanged() {
        return true;
    }
}
