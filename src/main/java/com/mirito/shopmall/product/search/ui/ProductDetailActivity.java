/*
 * Shows one product's detail page as a single stacked list: a quick header built from intent data,
 * then server-loaded detail sections, then paged recommendations, all held by one DelegateAdapter.
 * onSubCreate parses the ProductDetail and purchase column from the intent and wires the view.
 * onResume either rebinds a SKU already carried by the model or calls reload, and
 * onProductDetailLoaded then rebuilds the sections, restarts the sale countdown and asks for the
 * first recommendation page. The callbacks share productSku, skuList, pageNo, adapterOffset and
 * adapterItemCount, so their order matters. Cart, buy, share, dialog and navigation actions arrive
 * through listener methods, and leaving by back returns the list position and product state.
 */
package com.mirito.shopmall.product.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.ColorRes;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.ExtendType;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.agentbean.Arg;
import com.vellalix.common.agentbean.BooleanResult;
import com.vellalix.common.anim.OnBackAndZoomAnimListener;
import com.vellalix.common.base.BaseSwipBackCustomActivity;
import com.vellalix.common.base.draglistener.OnDragFinishListener;
import com.vellalix.common.dialog.ApplyPriceDialog;
import com.vellalix.common.dialog.DealerCouponsObtainsDialog;
import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.dialog.ServiceTelephonesUtils;
import com.vellalix.common.dialog.UserlevelDialog;
import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.rsbean.ProductSkuRO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.ProductTagItemVO;
import com.vellalix.common.rsbean.PurchaseColumnListVO;
import com.vellalix.common.rsbean.RSAddress;
import com.vellalix.common.rsbean.RSGetProductDetail;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.rsbean.SearchProductsDatas;
import com.vellalix.common.rsbean.ShopVO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.rsbean.UserDetailVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.PurchaseColumnListPresenter;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.ShareUtils;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.vellalix.common.tools.ShopCartUtil;
import com.vellalix.common.tools.Util_V2;
import com.vellalix.common.tools.exposure.Exposure;
import com.vellalix.common.tools.exposure.YJPExposure;
import com.vellalix.common.tools.exposure.YJPExposurePage;
import com.vellalix.common.widgets.BatchNumberView;
import com.vellalix.common.widgets.LoadMoreRecyclerView;
import com.vellalix.common.widgets.TimeCountDownTextView;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.vellalix.main.presenter.YDatabaseManager;
import com.vellalix.productnew.RecommendProductListPresenter;
import com.vellalix.productnew.interfaces.OnAddOrBuySuccessListener;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;
import com.vellalix.productnew.interfaces.OnLargeImageClickListener;
import com.vellalix.productnew.interfaces.OnProductItemClickListener;
import com.vellalix.productnew.interfaces.OnRecommendAddShopCartClickListener;
import com.vellalix.productnew.interfaces.OnSwitchAddressClickListener;
import com.vellalix.productnew.model.PromotionDetailDatas;
import com.vellalix.productnew.model.RecommendListBean;
import com.vellalix.productnew.utils.AddShopCartOrBuyNow;
import com.vellalix.productnew.utils.Utils;
import com.vellalix.products.activity.ProductImageDisplayActivity;
import com.vellalix.products.viewmodel.ProductDetailAddresssDialog;
import com.google.gson.reflect.TypeToken;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.GsonTools;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.ProductDetailAdapter;
import com.mirito.shopmall.product.search.adapter.ProductDetailImageAdapter;
import com.mirito.shopmall.product.search.adapter.viewholder.ItemProductDetailSupplierHolder;
import com.mirito.shopmall.product.search.dialog.ProductDetailGiftsDialog;
import com.mirito.shopmall.product.search.interfaces.OnBackSaleClickListener;
import com.mirito.shopmall.product.search.interfaces.OnFullReduceDetailClickListener;
import com.mirito.shopmall.product.search.interfaces.OnGetCouponClickListener;
import com.mirito.shopmall.product.search.interfaces.OnLookFullGiftProductClickListener;
import com.mirito.shopmall.product.search.interfaces.OnProductDetailCountDownListener;
import com.mirito.shopmall.product.search.mvp.presenter.ProductDetailPresenter;
import com.mirito.shopmall.product.search.view.ProductDetailBottomView;
import com.mirito.shopmall.product.search.view.ProductDetailCountDownView;
import com.mirito.shopmall.product.search.view.ProductDetailFullReduceDialog;
import com.mirito.shopmall.product.search.view.ProductDetailView;
import com.mirito.shopmall.product.search.widget.ProductDetailDialog;
import com.mirito.shopmall.product.search.widget.ProductDetailServiceDialog;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;
import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;
import com.teldalia.webpimgloader.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is the listener for most row callbacks: bindListeners and createRecommendAdapter
 * are both handed this instance, so each interface method here runs on the UI thread against the
 * shared fields below.
 */
@YJPExposure(isNeedPageEvent = true)
public class ProductDetailActivity extends BaseSwipBackCustomActivity
        implements OnLoadMoreListener, OnRefreshListener,
        OnBackAndZoomAnimListener, OnDragFinishListener, OnBatchAddClickListener, OnLargeImageClickListener,
        OnProductItemClickListener, OnRecommendAddShopCartClickListener, OnSwitchAddressClickListener,
        ProductDetailAddresssDialog.OnAddressChangeSuccessListener, ProductDetailAdapter.OnPriceReportClickListener,
        ItemProductDetailSupplierHolder.OnSupplierListener, OnBackSaleClickListener, OnFullReduceDetailClickListener,
        OnGetCouponClickListener, OnLookFullGiftProductClickListener, OnProductDetailCountDownListener,
        com.mirito.shopmall.product.search.interfaces.OnRefreshListener,
        ProductDetailBottomView.AddOrUpdateShopCarNumberListener, ProductDetailBottomView.TimeHuiBtnRefreshListener {

    /**
     * Intent extra holding the ProductDetail as JSON; onSubCreate parses it with GsonTools.
     */
    public static final String PARAMS_MODEL_KEY = "params_model";
    /**
     * Result extra written by finishWithResult with the position copied from
     * productDetail.position.
     */
    public static final String PARAMS_ARG_POSITION_KEY = "params_arg_position";
    /**
     * Result extra carrying productSku.productState, or the 未知 state when no SKU was loaded.
     */
    public static final String PARAMS_ARG_PRODUCT_STATE_KEY = "params_arg_product_state";
    /**
     * Key of the int extra read into fromType, defaulting to 0 when absent.
     */
    public static String fromTagKey = "fromgTag";
    /**
     * Model from the intent. Loading and the countdown write its sale fields (mSaleType,
     * mSaleTimeState and others) in place, and onResume may replace it with a new instance built
     * from it.
     */
    private ProductDetail productDetail;
    /**
     * Server SKU. It stays null until a load succeeds, and most click handlers read it without a
     * null check, so they assume the page has loaded.
     */
    private ProductSkuRO productSku;
    private ProductDetailView productDetailView;
    private RequestCall requestCall;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private UserDetailVO userDetail;
    private DelegateAdapter delegateAdapter;
    private YDatabase yDatabase;
    private YDatabaseManager yDatabaseManager;
    /**
     * Zero tells refreshAdapters to replace every adapter instead of inserting. reload resets it,
     * and a full replace records the new total.
     */
    private int adapterItemCount;
    private ProductDetailPresenter productDetailPresenter;
    private ServiceTelephonesUtils serviceTelephonesUtils;
    /**
     * View that opened the current dialog. onShowAnim disables it and onCloseAnim enables it
     * again, so one tap cannot open a second dialog.
     */
    protected View clickedView;
    private int loginType, userState;
    private String priceLoginHint, buyLoginHint, priceAuditHint, buyAuditHint;
    /**
     * Image URL and source view saved before an add-to-cart request, so the success callback
     * animates from the right place.
     */
    private String pendingImgUrl;
    private View pendingCartView;
    /**
     * Only set through setGatherlessMoney and handed back to the caller in finishWithResult.
     */
    private double gatherlessMoney;
    private ProductDetailCountDownView countDownView;
    private CountDownTimer countDownTimer;
    private int fromType;
    /**
     * Format for sale start/end times and for the server time; all three must follow it or the
     * parse fails.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private String serviceTime;
    /**
     * Epoch milliseconds from the server clock, so the countdown does not depend on the device
     * clock.
     */
    private long serverTimeMillis;
    private long saleStartMillis;
    private long saleEndMillis;
    private long countDownMillis;
    /**
     * Simulated current time rebuilt on each tick as saleEndMillis minus the time left.
     */
    private long elapsedMillis;
    /**
     * Snapshot of productDetail.mSaleTimeState taken on load; -1 means the first tick has already
     * synced the view.
     */
    private int saleTimeState = -1;
    private String presaleTagKey;
    /**
     * Set false before opening a dialog or screen whose return should not refetch. onResume skips
     * one reload and then sets it back to true.
     */
    private boolean reloadOnResume = true;
    /**
     * Number of adapter rows above the recommendations; getRecommendExposure subtracts it to find
     * the index in skuList.
     */
    private int adapterOffset;
    /**
     * Recommendations collected across every loaded page; the recommend adapter is always rebuilt
     * from this whole list.
     */
    private List<ProductSkuVO> skuList = new ArrayList<>();
    /**
     * When true, the next reload skips the progress dialog and clears the flag.
     */
    private boolean isSharing;
    /**
     * One-based recommendation page. onLoadMore moves it forward and the callbacks step it back on
     * failure or past the last page.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * totalCount from the latest successful recommendation response; refreshAdapters uses it to
     * trim an odd-sized full list.
     */
    private int recommendTotalCount;
    /**
     * Cart quantity last seen. onShopCarNumberChanged compares against it to decide whether to
     * play the add animation.
     */
    private int cartCount;


    private RecommendProductListPresenter recommendPresenter;
    private PurchaseColumnListVO purchaseColumn;


    /**
     * Handed to AddShopCartOrBuyNow; on success it animates from pendingImgUrl and
     * pendingCartView, which addOrBuyNow sets just before the request.
     */
    private OnAddOrBuySuccessListener addSuccessListener = new OnAddOrBuySuccessListener() {
        @Override
        public void success(boolean isSingleAdd) {
            if (productDetailView != null) {
                productDetailView.startCartAnimation(pendingImgUrl, pendingCartView);
            }
        }

    };

    /**
     * Order matters here: the model and presenter must exist, and loadSettingValues must run,
     * before createDelegateAdapter, which calls the presenter and passes the login and audit hints
     * to the detail adapter.
     */
    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        super.onSubCreate(savedInstanceState);
        setTransparentStatusBar();
        setContentView(R.layout.search_activity_product_detail, this);
        getWindow().setBackgroundDrawableResource(R.drawable.shape_bg_default);
        Intent intent = getIntent();

        // Both parsed models may be null, so later code checks productDetail and purchaseColumn
        // before use.
        productDetail = GsonTools.fromJson(intent.getStringExtra(PARAMS_MODEL_KEY), ProductDetail.class);
        purchaseColumn = GsonTools.fromJson(intent.getStringExtra("item"), PurchaseColumnListVO.class);

        fromType = intent.getIntExtra(fromTagKey, 0);
        yDatabase = YDatabase.getInstance();
        yDatabaseManager = new YDatabaseManager(mContext);

        loginType = SPStorage.getLoginType(mContext);
        userState = SPStorage.getUserState();
        userDetail = SPStorage.getUserDetail(mContext);
        // Setting value later passed to the recommend adapter for presale tags.
        presaleTagKey = new GetSettingValuePresenter(mContext).getValueByKey(GetSettingValuePresenter.SettingValues.预售产品标签.value);


        super.init("商品详情");

        productDetailView = new ProductDetailView(mContext);
        productDetailView.updateLoginIcon(loginType);
        if (productDetail != null) {
            // For a gift product the bottom option bar is hidden.
            productDetailView.setBottomOptionHidden(productDetail.isGift());
        }

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        productDetailView.recyclerView.setLayoutManager(layoutManager);


        recycledViewPool = new RecyclerView.RecycledViewPool();
        productDetailView.recyclerView.setRecycledViewPool(recycledViewPool);
        // Holder cache sizes per view type: type 10 keeps 20, type 4 keeps 4, type 0 keeps 3, and
        // types 1 to 9 other than 4 keep one each.
        recycledViewPool.setMaxRecycledViews(0, 3);
        recycledViewPool.setMaxRecycledViews(1, 1);
        recycledViewPool.setMaxRecycledViews(2, 1);
        recycledViewPool.setMaxRecycledViews(3, 1);
        recycledViewPool.setMaxRecycledViews(4, 4);
        recycledViewPool.setMaxRecycledViews(5, 1);
        recycledViewPool.setMaxRecycledViews(6, 1);
        recycledViewPool.setMaxRecycledViews(7, 1);
        recycledViewPool.setMaxRecycledViews(8, 1);
        recycledViewPool.setMaxRecycledViews(9, 1);
        recycledViewPool.setMaxRecycledViews(10, 20);


        productDetailPresenter = new ProductDetailPresenter(this);
        recommendPresenter = new RecommendProductListPresenter(mContext);

        loadSettingValues();
        delegateAdapter = createDelegateAdapter(layoutManager);

        productDetailView.recyclerView.setAdapter(delegateAdapter);

        productDetailView.bindListeners(this);

        productDetailView.recyclerView.setPageSize(pageSize);
        // Fired when the list reaches its last page. The swipe layout's own load-more is switched
        // off first, and both recommendation callbacks switch it back on through
        // appendRecommendations or directly.
        productDetailView.recyclerView.setOnLastLoadMoreListener(new LoadMoreRecyclerView.OnLastLoadMoreListener() {
            @Override
            public void onLastLoadMore() {
                productDetailView.getSwipeLayout().setLoadMoreEnabled(false);
                onLoadMore();
            }
        });

        // When the intent already carries a SKU, the product dialog opens at once without waiting
        // for a network load.
        if (productDetail != null && productDetail.mSkuRO != null) {
            productDetailView.showProductDialog(productDetail);
        }


        // Exposure positions pass through getRecommendExposure, so only recommendation rows
        // produce exposure data; header rows map to null.
        YJPExposurePage.getInstance().initPager(productDetailView.recyclerView, new YJPExposurePage.ProductToExposure() {
            @Override
            public Exposure getExposure(int position) {
                return getRecommendExposure(position);
            }
        });


    }

    /**
     * Builds a placeholder header from intent data so the page shows an image before the network
     * answers: an image adapter and a detail adapter, both fed a fresh empty ProductSkuRO that
     * shadows the field. Only the first URL is used. If mImgUrls is non-empty but its first entry
     * is empty, mImgUrl is not tried, so ["", "b"] gives no adapters and an empty list.
     */
    private DelegateAdapter createDelegateAdapter(VirtualLayoutManager layoutManager) {
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
        List<DelegateAdapter.Adapter> adapters;
        List<String> imgUrls = new ArrayList<>();
        if (productDetail != null && productDetail.mImgUrls != null && !productDetail.mImgUrls.isEmpty()) {
            if (!StringUtil.isEmpty(productDetail.mImgUrls.get(0))) {
                imgUrls.add(productDetail.mImgUrls.get(0));
                // Preloading the same URL the image adapter will show lets it come from the image
                // cache.
                ImageLoader.getInstance().preload(null, productDetail.mImgUrls.get(0));
            }
        } else if (productDetail != null && !StringUtil.isEmpty(productDetail.mImgUrl)) {
            imgUrls.add(productDetail.mImgUrl);
            ImageLoader.getInstance().preload(null, productDetail.mImgUrl);
        }

        if (!imgUrls.isEmpty()) {
            adapters = new LinkedList<>();
            ProductSkuRO productSku = new ProductSkuRO();
            productSku.imgsUrl = imgUrls;
            // The image adapter created here sits at index 0; buildProductAdapter later finds it
            // there and reuses it instead of making a new one.
            DelegateAdapter.Adapter imageAdapter = productDetailPresenter.createImageAdapter(productSku, recycledViewPool, productSku.imgsUrl, true);
            adapters.add(imageAdapter);
            DelegateAdapter.Adapter detailAdapter = productDetailPresenter.createDetailAdapter(productSku, productDetail, loginType, userState, priceLoginHint, priceAuditHint);
            adapters.add(detailAdapter);
            delegateAdapter.setAdapters(adapters);
        }

        return delegateAdapter;
    }

    /**
     * Draws content behind a transparent status bar on API 21 and higher. From API 23 the light
     * status bar flag also gives dark icons; on API 21 and 22 only the layout flags apply.
     */
    private void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = Build.VERSION.SDK_INT >= 23
                    ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            decorView.setSystemUiVisibility(option);
        }
    }

    /**
     * Runs when a dialog opens; paired with onCloseAnim, which undoes the zoom and enables the
     * view again.
     */
    @Override
    public void onShowAnim() {
        productDetailView.startZoomAnim();
        if (clickedView != null) {
            clickedView.setEnabled(false);
        }
    }

    @Override
    public void onCloseAnim() {
        productDetailView.endZoomAnim();
        if (clickedView != null) {
            clickedView.setEnabled(true);
        }
    }

    /**
     * Dispatches by view id. Share and favorite do nothing when there is no network. Favorite, buy
     * and both cart buttons send the 游客 login type to the login flow. Share and favorite read
     * productSku, which is set only after a successful load.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_share) {
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                trackSkuEvent("Product_Share", "分享产品", productSku.productSkuId);
                share(v);
            }
        } else if (id == R.id.btn_view_same_brand_products) {
            viewSameBrandProducts(v);
        } else if (id == R.id.btn_view_same_category_products) {
            viewSameCategoryProducts(v);
        } else if (id == R.id.layout_collect) {
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                if (loginType == ApiConstants.LoginType.游客.loginType) {
                    Util_V2.touristsBackLogin(mContext);
                } else {
                    productDetailPresenter.toggleFavorite(productSku.favorite, productSku.productSkuId, productSku.companyId);
                }
            }
        } else if (id == R.id.tv_buy) { // 立即购买
            // Buy checks run in order: 游客 login, then 审核未通过 with the rejection reason from the
            // stored user detail, then buyNow's own checks.
            if (loginType == ApiConstants.LoginType.游客.loginType) {
                Util_V2.touristsBackLogin(mContext);
            } else if (userState == ApiConstants.UserAuditState.审核未通过.state) {
                showNotice("您的账号未通过审核，审核通过后可下单\n审核不通过的原因:" + userDetail.getAuditRejectionReason());
            } else {
                buyNow(v);
            }
        } else if (id == R.id.btn_apply) { // 申请价格
            applyPrice(v);
        } else if (id == R.id.iv_return_top) { // 返回顶部
            trackEvent("Product_to_top", "回到顶部", null);
            productDetailView.recyclerView.scrollToPosition(0);
        } else if (id == R.id.layout_floating_to_shop_cart || id == R.id.tv_join_shopcar) {
            if (loginType == ApiConstants.LoginType.游客.loginType) {
                Util_V2.touristsBackLogin(mContext);
            } else {
                addToShopCart(v);
            }
        }
    }

    /**
     * Single-button notice with no cancel and no action on confirm.
     */
    private void showNotice(String message) {
        DefaultNoticeDialog dialog = new DefaultNoticeDialog(mContext);
        dialog.setTitle("温馨提示");
        dialog.setContent(message);
        dialog.hideCancelBtn();
        dialog.setSureClick("我知道了", null);
        dialog.show();
    }

    /**
     * Starts a fresh load: it resets the recommendation page and list, sets adapterItemCount to 0
     * so the result replaces every adapter, and keeps the request so onDestroy can cancel it.
     * productDetail must be non-null here.
     */
    public void reload() {
        saleTimeState = productDetail.mSaleTimeState;
        adapterItemCount = 0;
        pageNo = 1;


        skuList.clear();

        if (!isSharing) {
            setProgersssDialogVisible(true);
        }
        isSharing = false;
        requestCall = productDetailPresenter.loadProductDetail(productDetail);

    }

    /**
     * The 游客 login type, or no SKU yet, turns load-more off and requests nothing. Otherwise page
     * pageNo is requested for this SKU and special area, and the answer goes to
     * RecommendCallBackListener.
     */
    private void loadRecommendations() {
        if (loginType != ApiConstants.LoginType.游客.loginType && productSku != null) {
            int target = RecommendProductListPresenter.RecommendTarget.PRODUCT_DETAIL.target;
            RecommendListBean recommendData = recommendPresenter.getRecommendData(target,
                    productSku.specialAreaId, productSku.productSkuId);
            recommendPresenter.getRecomments(recommendData, pageNo, pageSize, new RecommendCallBackListener());
        } else {
            productDetailView.getSwipeLayout().setLoadMoreEnabled(false);
        }
    }

    public void refreshView() {
        if (productDetailView != null) {
            productDetailView.stopRefresh();
        }
    }

    /**
     * A null response or null data shows no-data view 3 and hides the list. Otherwise the steps
     * run in order: promotion info comes from the SKU and server time before the countdown reads
     * those times, and the header is rebuilt before recommendations are requested so their rows
     * are appended after it.
     */
    public void onProductDetailLoaded(RSGetProductDetail detail) {
        productSku = detail == null ? null : detail.data;
        if (productSku == null) {
            setNoDataViewShow(3, "", 0);

        } else {
            productDetail.mSaleType = productSku.getPromotionType();
            updateCartCount(productSku);
            serviceTime = detail.serviceTime;
            productDetail.setProductPromotionInfo(productSku, serviceTime);
            saleTimeState = productDetail.mSaleTimeState;
            productDetailView.recyclerView.setVisibility(View.VISIBLE);

            //读取专场信息
            if (purchaseColumn != null) {
                // The stored column replaces the intent one only when it has the same column id;
                // otherwise the intent value is kept.
                PurchaseColumnListVO item = PurchaseColumnListVO.getItem(productSku.specialAreaId);
                if (item != null && item.columnId.equals(purchaseColumn.columnId)) {
                    purchaseColumn = item;

                }
            }


            productDetailView.bindSku(productSku, productDetail, loginType, userState);

            productSku.updatePriceData();

            refreshSaleCountDown();
            setNoDataViewVisible(false);
            refreshAdapters(true);

            loadRecommendations();

            // onEnd is the same call that ends a cart animation; here it refreshes the floating
            // cart count to match the loaded SKU.
            productDetailView.shopCartView.onEnd();

        }
    }

    /**
     * Sets the cart quantity from the local cache keyed by SKU id and source info: count plus
     * extra count, so count 3 and extra 2 give 5, and no cache entry gives 0. cartCount is synced
     * to the same value.
     */
    private void updateCartCount(ProductSkuRO sourceSku) {
        ShopCartCache shopCartCache = yDatabase.getShopCartCache(sourceSku.productSkuId, sourceSku.getLocalSourceIdInfo());
        if (shopCartCache != null) {
            if (shopCartCache.getExtraCount() == 0) {
                sourceSku.mCurrentNumber = shopCartCache.getCount();
            } else {
                sourceSku.mCurrentNumber = shopCartCache.getExtraCount() + shopCartCache.getCount();
            }
        } else {
            sourceSku.mCurrentNumber = 0;
        }
        cartCount = sourceSku.mCurrentNumber;
    }

    /**
     * The list is hidden before the base class shows the no-data view, so the two never overlap.
     */
    @Override
    public void setNoDataViewShow(int flag, String strMessage, int drawableRes) {
        productDetailView.recyclerView.setVisibility(View.GONE);
        super.setNoDataViewShow(flag, strMessage, drawableRes);
    }

    /**
     * Finishes directly, without the result extras that finishWithResult sets on back.
     */
    @Override
    public void onPageFinish() {
        finish();
    }

    /**
     * Writes the stepper quantity to the local cart. 限时惠 without the user level discount shows the
     * level dialog instead. A negative count, or a visible stepper whose minimum is above its
     * maximum, shows a toast and writes nothing.
     */
    @Override
    public void onShopCarNumberChanged() {
        //先判断是否享受限时惠用户等级折扣
        if (productDetail.mSaleType == ApiConstants.PromotionType.限时惠.type
                && !productDetail.enjoyUserLevelDiscount) {
            String userLevelMessage = mContext.getResources().getString(R.string.user_level_dialog_combine_content);
            ProductTagItemVO userLevelTagItem = productSku.getUserLevelTagItemVO();
            String userLevelName = userLevelTagItem == null ? "" : userLevelTagItem.tagDetail;
            new UserlevelDialog(mContext)
                    .setContent(String.format(userLevelMessage, "活动", userLevelName))
                    .setLeftBtn("取消")
                    .show();

            if (clickedView != null) {
                clickedView.setEnabled(true);
            }
        } else {
            BatchNumberView batchNumberView = productDetailView.getBatchNumberView();
            if (batchNumberView.getCurrentNumber() < 0) {
                ToastUtils.show(mContext, "购买数量不能小于0");
            } else if (batchNumberView.getVisibility() == View.VISIBLE
                    && batchNumberView.getMinNumber() > batchNumberView.getMaxNumber()) {
                ToastUtils.show(mContext, "当前可购买数量小于起购数量，无法购买");
            } else {
                int currentNumber = batchNumberView.getCurrentNumber();
                // The stepper counts in break-up units, so integer division converts to cart
                // units: 12 with break-up 6 gives 2, and 13 also gives 2.
                int num = currentNumber / batchNumberView.getBreakUpQuantity();
                ProductSkuVO plusSku = new ProductSkuVO(productSku);
                plusSku.mCurrentNumber = num;
                int sourceType = plusSku.getPromotionType();
                // Promotion items are stored as their promotion product type with the promotion id
                // as source; every other type is stored as 普通商品.
                if (sourceType == ApiConstants.PromotionType.限时惠.type) {
                    plusSku.productType = ApiConstants.ProductType.限时惠商品.type;
                    plusSku.sourceId = plusSku.getPromotionId();
                } else if (sourceType == ApiConstants.PromotionType.组合产品.type) {
                    plusSku.productType = ApiConstants.ProductType.组合商品.type;
                    plusSku.sourceId = plusSku.getPromotionId();
                } else {
                    plusSku.productType = ApiConstants.ProductType.普通商品.type;
                }

                // For the 经销商 sale mode the company id is used as the shop id.
                if (plusSku.saleMode == ApiConstants.ProductSaleMode.经销商.model) {
                    plusSku.setShopId(plusSku.companyId);
                }

                yDatabaseManager.updateCount(plusSku);

                // The animation plays only when the quantity rises above the last known count:
                // cartCount 2 to num 3 animates, while 2 to 1 only refreshes the floating count.
                if (num > 0 && num > cartCount) {
                    if (productDetailView != null) {
                        pendingImgUrl = plusSku.imgUrl;
                        pendingCartView = batchNumberView.btn_batch_number_plus;
                        productDetailView.startCartAnimation(pendingImgUrl, pendingCartView);
                    }
                } else if (productDetailView != null) {
                    // No animation ends to refresh the floating count, so it follows the cart now.
                    productDetailView.shopCartView.onEnd();
                }
                cartCount = num;
            }
        }
    }

    /**
     * A null response still goes on to enable load-more and re-render, which the failure callback
     * relies on.
     */
    public void appendRecommendations(RSQueryProductList recommendations) {
        if (recommendations != null && recommendations.data != null) {
            skuList.addAll(recommendations.data);
        }

        productDetailView.getSwipeLayout().setLoadMoreEnabled(true);


        refreshAdapters(false);
    }

    /**
     * Returns the image row for the header and counts it in adapterOffset. If the first adapter is
     * already an image adapter (the placeholder or an earlier load), its shown URLs go to
     * productSku.mergeImageUrls and it is reused; otherwise a new one is made from the SKU.
     */
    private DelegateAdapter.Adapter buildProductAdapter() {
        DelegateAdapter.Adapter productAdapter;
        if (delegateAdapter.getItemCount() > 0) {
            productAdapter = delegateAdapter.findAdapterByIndex(0);
            if (productAdapter instanceof ProductDetailImageAdapter) {
                List<String> oldUrls = ((ProductDetailImageAdapter) productAdapter).getImageUrls();
                productSku.mergeImageUrls(oldUrls);
                ((ProductDetailImageAdapter) productAdapter).setProductSku(productSku);
                adapterOffset++;
                return productAdapter;
            }
        }

        adapterOffset++;
        productAdapter = productDetailPresenter.createImageAdapter(productSku, recycledViewPool, null, false);
        return productAdapter;
    }

    /**
     * Builds adapters in one of two modes. The first page builds the header sections in fixed
     * order and counts their rows into adapterOffset. Later pages build a single recommend adapter
     * from all of skuList.
     */
    private void refreshAdapters(boolean isFirstPage) {

        synchronized (this) {

            List<DelegateAdapter.Adapter> adapters = new LinkedList<>();

            DelegateAdapter.Adapter adapter;

            if (isFirstPage && productSku != null) {
                // adapterOffset is rebuilt from zero on every header build. Example: image 1,
                // detail 1, promotion with 2 items, info 1, inventory 1, address with 1 item and
                // no shop gives 7, so adapter position 7 is skuList index 0.
                adapterOffset = 0;

                adapter = buildProductAdapter();
                adapters.add(adapter);

                adapter = productDetailPresenter.createDetailAdapter(productSku, productDetail, loginType, userState, priceLoginHint, priceAuditHint);
                adapters.add(adapter);
                adapterOffset++;

                adapter = productDetailPresenter.createPromotionAdapter(productSku);
                if (adapter != null) {
                    adapters.add(adapter);
                    adapterOffset += adapter.getItemCount();
                }

                adapter = productDetailPresenter.createProductInfoAdapter(productSku);
                adapters.add(adapter);
                adapterOffset++;

                adapter = productDetailPresenter.createInventoryAdapter(productSku);
                if (adapter != null) {
                    adapters.add(adapter);
                    adapterOffset++;
                }

                adapter = productDetailPresenter.createAddressServiceAdapter(productSku, loginType);
                if (adapter != null) {
                    adapters.add(adapter);
                    adapterOffset += adapter.getItemCount();
                }

                // The shop section appears only for the 经销商 sale mode with shop info, and then
                // adds one row.
                if (productSku.saleMode == ApiConstants.ProductSaleMode.经销商.model && productSku.shopInfo != null) {
                    adapter = productDetailPresenter.createShopInfoAdapter(productSku.shopInfo);
                    adapters.add(adapter);
                    adapterOffset++;
                }
            }


            // Recommendations are built only on non-first-page calls, so a header rebuild never
            // creates them.
            if (!isFirstPage && skuList != null && !skuList.isEmpty()) {

                if (recommendTotalCount > 1) {
                    // 总数为奇数且已全部加载时去掉最后一项
                    if (recommendTotalCount == skuList.size() && recommendTotalCount % 2 == 1) {
                        skuList.remove(recommendTotalCount - 1);
                    }
                    adapter = productDetailPresenter.createRecommendAdapter(skuList, presaleTagKey, loginType, this, this, this);
                    adapters.add(adapter);
                } else {
                    productDetailView.getSwipeLayout().setLoadMoreEnabled(false);
                }

            }


            if (isFirstPage) {

                // With adapters already present, the header is inserted in front of them; after
                // reload the count is 0, so everything is replaced and earlier recommendation rows
                // are dropped.
                if (adapterItemCount > 0) {
                    int itemCount = 0;
                    for (DelegateAdapter.Adapter item : adapters) {
                        itemCount += item.getItemCount();
                    }
                    delegateAdapter.addAdapters(0, adapters);
                    delegateAdapter.notifyItemRangeInserted(0, itemCount);
                } else {
                    delegateAdapter.setAdapters(adapters);
                    delegateAdapter.notifyDataSetChanged();
                    adapterItemCount = delegateAdapter.getItemCount();
                }
            } else {

                // The new recommend adapter already holds every loaded item, so from page 2 on the
                // previous one, which is the last adapter, is removed first to avoid listing items
                // twice.
                if (pageNo > 1) {
                    delegateAdapter.removeLastAdapter();
                    delegateAdapter.notifyDataSetChanged();
                }

                if (adapterItemCount > 0) {
                    int itemCount = 0;
                    for (DelegateAdapter.Adapter item : adapters) {
                        itemCount += item.getItemCount();
                    }
                    // The count is taken before adding, so the inserted range starts at the old
                    // end: 30 rows plus 24 new gives an insert at 30 of length 24.
                    adapterItemCount = delegateAdapter.getItemCount();
                    delegateAdapter.addAdapters(adapters);
                    delegateAdapter.notifyItemRangeInserted(adapterItemCount, itemCount);
                } else {
                    delegateAdapter.setAdapters(adapters);
                    delegateAdapter.notifyDataSetChanged();
                    adapterItemCount = delegateAdapter.getItemCount();
                }
            }
        }
    }

    /**
     * Pull-to-refresh starts a full reload.
     */
    @Override
    public void onRefresh() {
        reload();
    }

    /**
     * pageNo moves forward only once some recommendations exist, so after an empty first answer
     * page 1 is asked for again.
     */
    @Override
    public void onLoadMore() {
        if (skuList.size() > 0) {
            pageNo++;
        }
        loadRecommendations();
    }

    /**
     * The dialog is shown without zoom handling, and the next onResume will not reload.
     */
    @Override
    public void onFullReduceDetailClick(View view, ProductTagItemVO promoteTag) {
        reloadOnResume = false;
        new ProductDetailFullReduceDialog(mContext, promoteTag).show();
    }

    /**
     * clickedView is recorded so the dialog's zoom callbacks can disable and re-enable it.
     */
    @Override
    public void onGetCouponClick(View v) {
        clickedView = v;
        DealerCouponsObtainsDialog dialog = new DealerCouponsObtainsDialog(mContext);
        dialog.setOnBackAndZoomAnimListener(this);
        dialog.setShow(productSku.companyId, productSku.productSkuId, productSku.companyName);
    }

    /**
     * Picks the share page from the mini program version setting. A first dot-separated part of 4
     * or more, such as "4.2.1", uses the new page after scrolling to the top. "3.9", an empty
     * setting, or a non-numeric part that makes Integer.valueOf throw all fall back to the legacy
     * page with the city name.
     */
    private void share(View v) {
        reloadOnResume = false;
        String cityName;
        if (userDetail != null) {
            cityName = StringUtil.nullToEmpty(userDetail.getCity());
        } else {
            cityName = "";
        }
        String miniProgramVersion = new GetSettingValuePresenter(mContext)
                .getValueByKey(GetSettingValuePresenter.SettingValues.小程序版本号.value);
        if (!StringUtil.isEmpty(miniProgramVersion)) {
            try {
                // 小程序主版本号不低于4时分享新版产品页
                if (Integer.valueOf(miniProgramVersion.split("\\.")[0]) >= 4) {
                    isSharing = true;
                    productDetailView.recyclerView.scrollToPosition(0);
                    shareProductPage(userDetail.getCityId(), productSku);
                } else {
                    shareLegacyProductPage(cityName);
                }
            } catch (Exception e) {
                shareLegacyProductPage(cityName);
            }
        } else {
            shareLegacyProductPage(cityName);
        }
    }

    /**
     * Legacy share page keyed by the SKU id in "codes" plus the city name.
     */
    private void shareLegacyProductPage(String cityName) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("codes", productSku.productSkuId);
        params.put("cityName", cityName);
        new ShareUtils(this).setPage("/pages/productDetail/productDetail", params)
                .setDescription(productSku.productName).share();
    }

    /**
     * The params come from the given SKU, while the description always uses productSku's name.
     */
    private void shareProductPage(String cityId, ProductSkuRO sku) {
        ArrayMap<String, Object> params = buildShareParams(cityId, sku);
        new ShareUtils(this).setPage("/pages/product/productDetail", params)
                .setDescription(productSku.productName).share();
    }

    /**
     * Promotion fields are added only when the sale type is not 所有类型. Each time uses the string
     * when present and otherwise formats the millisecond value with dateFormat.
     */
    private ArrayMap<String, Object> buildShareParams(String cityId, ProductSkuRO sku) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("isFromShare", true);
        params.put("cityId", cityId);
        params.put("productSkuId", sku.productSkuId);
        if (productDetail.mSaleType != ApiConstants.PromotionType.所有类型.type) {
            params.put("activityId", productDetail.mSaleId);
            params.put("activityName", productDetail.mSaleName);
            params.put("activityStartTime", TextUtils.isEmpty(productDetail.mStartTime)
                    ? dateFormat.format(new Date(productDetail.mStartTimeL)) : productDetail.mStartTime);
            params.put("activityEndTime", TextUtils.isEmpty(productDetail.mEndTime)
                    ? dateFormat.format(new Date(productDetail.mEndTimeL)) : productDetail.mEndTime);
            params.put("activityState", productDetail.mSaleState);
            params.put("promotionType", productDetail.mSaleType);
            params.put("enjoyUserLevelDiscount", productDetail.enjoyUserLevelDiscount);
        }
        return params;
    }

    /**
     * Tracks the follow result before storing it, then updates the icon from the stored value.
     */
    public void onFavoriteChanged(boolean isFavorite) {
        int followResult = isFavorite ? BooleanResult.SUCCESS.result : BooleanResult.FALSE.result;
        Arg arg = new Arg.Builder()
                .put("SkuId", productSku.productSkuId)
                .put("IsFollow", followResult)
                .build();
        trackEvent("Product_Follow", "关注产品", arg.getArgs());

        productSku.favorite = isFavorite;
        productDetailView.setFavorite(productSku.favorite);
    }

    /**
     * Blocked for 审核未通过. Otherwise the button is disabled while the dialog is up and enabled again
     * in onApply. The shop id comes from the model's shop when present, else from the SKU's
     * company id.
     */
    private void applyPrice(View v) {
        if (userState == ApiConstants.UserAuditState.审核未通过.state) {
            ToastUtils.show(mContext, "当前用户状态不能申请");
        } else {
            clickedView = v;
            if (clickedView != null) {
                clickedView.setEnabled(false);
            }

            final String shopId = productDetail.mShopVO != null
                    ? productDetail.mShopVO.shopId : productSku.companyId;

            new ApplyPriceDialog(mContext)
                    .mShopId(shopId)
                    .mSkuVO(new ProductSkuVO(productSku))
                    .setOnApplyListener(new ApplyPriceDialog.OnApplyListener() {
                        public void onApply(boolean isApproving) {
                            onCloseAnim();

                            if (isApproving){
                                ToastUtils.show(mContext, "此商品价格正在审核中，请耐心等待");
                            }
                        }
                    })
                    .show();

            onShowAnim();
        }
    }

    /**
     * Checks run in order: 待审核 with a price of 0 or less, 审核未通过, 限时惠 without the level discount,
     * then the stepper. A count of 0 is rejected here, while onShopCarNumberChanged only rejects
     * negatives. The count is divided by the break-up quantity as in onShopCarNumberChanged.
     */
    private void buyNow(View v) {
        if (userState == ApiConstants.UserAuditState.待审核.state && productSku.price <= 0) {
            ToastUtils.show(mContext, "审核通过后可购买");
        } else if (userState == ApiConstants.UserAuditState.审核未通过.state) {
            ToastUtils.show(mContext, "审核未通过,无法购买");
        } else if (productDetail.mSaleType == ApiConstants.PromotionType.限时惠.type
                && !productDetail.enjoyUserLevelDiscount) {
            String userLevelMessage = mContext.getResources().getString(R.string.user_level_dialog_combine_content);
            ProductTagItemVO userLevelTagItem = productSku.getUserLevelTagItemVO();
            String userLevelName = userLevelTagItem == null ? "" : userLevelTagItem.tagDetail;
            new UserlevelDialog(mContext)
                    .setContent(String.format(userLevelMessage, "活动", userLevelName))
                    .setLeftBtn("取消")
                    .show();

            if (clickedView != null) {
                clickedView.setEnabled(true);
            }
        } else {
            BatchNumberView batchNumberView = productDetailView.getBatchNumberView();
            if (batchNumberView.getCurrentNumber() <= 0) {
                ToastUtils.show(mContext, "购买数量不能为0");
            } else if (batchNumberView.getVisibility() == View.VISIBLE
                    && batchNumberView.getMinNumber() > batchNumberView.getMaxNumber()) {
                ToastUtils.show(mContext, "当前可购买数量小于起购数量，无法购买");
            } else {
                int currentNumber = batchNumberView.getCurrentNumber();
                int num = currentNumber / batchNumberView.getBreakUpQuantity();
                ProductSkuVO productSkuVO = new ProductSkuVO(productSku);
                productSkuVO.mCurrentNumber = num;
                addOrBuyNow(BuyType.BUY_NOW.type, productSkuVO, ApiConstants.LaunchType.详情.type, v);
            }
        }
    }


    /**
     * Builds a one-item request for buy now or add to cart. The target is order submission for
     * BUY_NOW and the cart otherwise. The source id defaults to the SKU id, but for 限时惠 it becomes
     * the sale id and the product type 限时惠商品. The pending fields are set before the request so
     * addSuccessListener can animate.
     */
    private void addOrBuyNow(int buyType, ProductSkuVO product, int launchType, View v) {
        String eventId = productDetail.mSaleType == ApiConstants.PromotionType.限时惠.type ? productDetail.mSaleId : null;

        int whereToType = buyType == BuyType.BUY_NOW.type ? ApiConstants.WhereTogoType.订单提交.type : ApiConstants.WhereTogoType.购物车.type;
        // 一行两个 launches without the member price display are reported as 列表 launches.
        if (launchType == ApiConstants.LaunchType.一行两个.type &&
                product.priceDisplayType != ApiConstants.PriceDisplayType.显示会员价.type) {
            launchType = ApiConstants.LaunchType.列表.type;
        }

        int addShopCartType = launchType == ApiConstants.LaunchType.详情.type ?
                ApiConstants.AddShopCartType.商品详情.type : ApiConstants.AddShopCartType.为你推荐.type;

        int eventType = productDetail.mSaleType;
        int productType = ApiConstants.ProductType.普通商品.type;
        product.sourceId = product.productSkuId;
        if (productDetail.mSaleType == ApiConstants.PromotionType.限时惠.type) {
            productType = ApiConstants.ProductType.限时惠商品.type;
            product.sourceId = productDetail.mSaleId;
        }
        List<ProductSkuVO> skuVOs = new ArrayList<>();
        skuVOs.add(product);

        pendingImgUrl = product.imgUrl;
        pendingCartView = v;

        hideInputWindow();
        AddShopCartOrBuyNow fromProductDetail = new AddShopCartOrBuyNow.Builder()
                .mSkuVOs(skuVOs)
                .productType(productType)
                .promotionId(eventId)
                .promotionType(eventType)
                .launchType(launchType)
                .addShopCartType(addShopCartType)
                .whereToType(whereToType)
                .listener(addSuccessListener)
                .build();
        Utils.addShopCartOrBuyNow(mContext, fromProductDetail, purchaseColumn);
    }


    /**
     * Numeric codes compared with the buyType argument of addOrBuyNow.
     */
    enum BuyType {
        ADD_SHOP_CART(0),
        BUY_NOW(1);

        int type;

        private BuyType(int type) {
            this.type = type;
        }
    }

    /**
     * Opens the cart screen instead of adding anything; the second flag is true only when a
     * purchase column is set.
     */
    private void addToShopCart(View view) {
        hideInputWindow();

        //购物车呼出
        ShopCartUtil.jumpShopCar(this, purchaseColumn, purchaseColumn != null, true, false);
    }

    @Override
    public void onPriceReportClick(View v) {
        // The route carries the SKU id and name formatted into the rule.
        ZenderixRouter.getClient(this).build(String.format(RouterRules.CI_StartPriceReportActivityService, productSku.productSkuId, productSku.productName)).navigate();
    }

    @Override
    public void refresh(boolean visible, String text, @ColorRes int color) {
        productDetailView.setBottomButton(visible, text, color);
    }

    @Override
    public void onRefresh(boolean refresh) {
        // Lets a row decide whether the next onResume reloads.
        reloadOnResume = refresh;
    }

    /**
     * Without shop info, a shop with only the company id is built. A disabled shop or one with
     * openDealerShop false shows a toast; otherwise the store page opens with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    @Override
    public void onSupplierClick(View view, ShopVO shopInfo) {
        reloadOnResume = false;

        if (shopInfo == null) {
            shopInfo = new ShopVO();
            shopInfo.shopId = productSku.companyId;
        }
        if (!shopInfo.isEnable()) {
            ToastUtils.show(mContext, "该经销商已停用");
        } else if (!shopInfo.openDealerShop) {
            ToastUtils.show(mContext, "该经销商已关闭");
        } else {
            String format = String.format(RouterRules.CI_START_STORE_DETAIL_ACTIVITY_ADD_FLAGS,
                    false, ShopCartStringUtil.getUTF8Json(shopInfo), "flags", Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ZenderixRouter.getClient(this).build(format).navigate();
        }
    }

    @Override
    public void onPhoneClick(View view, List<String> phones) {
        // Created on first use and reused after that.
        if (serviceTelephonesUtils == null) {
            serviceTelephonesUtils = new ServiceTelephonesUtils(mContext);
        }
        serviceTelephonesUtils.onCallContactService(phones);
    }

    /**
     * When reloadOnResume is set, a SKU already in the model is rebound locally through
     * onProductDetailLoaded with no request, on a new ProductDetail built from the old one;
     * otherwise reload fetches it. When the flag is clear, one reload is skipped and the flag is
     * restored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (reloadOnResume) {
            if (productDetail.mSkuRO != null) {
                RSGetProductDetail rs = new RSGetProductDetail();
                rs.data = productDetail.mSkuRO;
                productDetail = new ProductDetail(productDetail);
                onProductDetailLoaded(rs);
            } else {
                reload();
            }
        } else {
            reloadOnResume = true;
        }
        trackFirstExposure();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * The "gatherlesMoney" key must match what the caller reads. The product state falls back to
     * 未知 when no SKU was loaded.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putDouble("gatherlesMoney", gatherlessMoney);
        bundle.putInt(PARAMS_ARG_POSITION_KEY, productDetail.position);
        int productState = productSku == null ? ApiConstants.ProductState.未知.state : productSku.productState;
        bundle.putInt(PARAMS_ARG_PRODUCT_STATE_KEY, productState);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    public void setGatherlessMoney(double gatherlessMoney) {
        this.gatherlessMoney = gatherlessMoney;
    }

    /**
     * The request and the countdown are stopped before teardown; cancelling the CountDownTimer
     * stops further ticks against this activity's views.
     */
    @Override
    protected void onDestroy() {
        if (requestCall != null) {
            requestCall.cancel();
        }
        cancelCountDown();
        super.onDestroy();
    }

    /**
     * Price steps from a row always store the SKU as 普通商品.
     */
    @Override
    public void onMinusOrPlusPrice(ProductSkuVO plusSku) {
        plusSku.productType = ApiConstants.ProductType.普通商品.type;
        yDatabaseManager.updateCount(plusSku);
    }

    /**
     * An empty URL at the tapped position shows a toast. Otherwise the gallery opens at that
     * position and the next onResume does not reload.
     */
    @Override
    public void onLargeImageItemClick(View v, int position, ArrayList<String> imgUrls) {
        if (StringUtil.isEmpty(imgUrls.get(position))) {
            ToastUtils.show(mContext, "该商品暂时没有图片信息");
        } else {
            reloadOnResume = false;
            Intent intent = new Intent(mContext, ProductImageDisplayActivity.class);
            intent.putExtra("position", position);
            intent.putStringArrayListExtra("images", imgUrls);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_product_detail_check_pic_enter, R.anim.anim_product_detail_check_pic_exit);
        }
    }

    /**
     * Shows progress and loads addresses; onAddressLoaded hides it and opens the picker.
     */
    @Override
    public void onSwitchAddressClick(View v, UserAddressVO currentAddress) {
        clickedView = v;
        setProgersssDialogVisible(true);

        trackEvent("Product_SwitchAdderss", "切换地址", null);
        productDetailPresenter.loadAddressList();
    }

    //展示产品详情
    @Override
    public void showProductDetails() {
        ProductDetailDialog dialog = new ProductDetailDialog(mContext, productSku);
        dialog.setOnBackAndZoomAnimListener(this);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    //展示产品服务弹窗
    @Override
    public void showProductService() {
        ProductDetailServiceDialog dialog = new ProductDetailServiceDialog(mContext, productSku);
        dialog.setOnBackAndZoomAnimListener(this);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Tracks the result. On success the purchase columns are fetched again, the current column is
     * looked up again by id, and the page reloads; reload runs even when the fetched list is null.
     */
    @Override
    public void onAddressChangeSuccess(UserAddressVO address, boolean isSuccess) {
        int result = isSuccess ? BooleanResult.SUCCESS.result : BooleanResult.FALSE.result;
        Arg builder = new Arg.Builder()
                .put("IsSuccess", result)
                .build();
        trackEvent("Product_SwitchAdderssResult", "切换地址", builder.getArgs());

        if (isSuccess) {
            new PurchaseColumnListPresenter(mContext).getData(new PurchaseColumnListPresenter.OnCallbackListener() {
                @Override
                public void onCallbackData(List<PurchaseColumnListVO> columnList) {
                    if (columnList != null) {
                        if (purchaseColumn != null) {
                            purchaseColumn = PurchaseColumnListVO.getItem(purchaseColumn.columnId);
                        }
                    }
                    reload();
                }
            });
        }
    }


    @Override
    public void onProductItemClick(ProductSkuVO product, View view) {
        trackSourceSkuEvent("Product_Recommend_View", "点击推荐的产品", productSku.productSkuId, product.productSkuId);

        hideInputWindow();

        // The new page gets only the id and images, so it shows its placeholder header until its
        // own load finishes.
        ProductDetail productDetail = new ProductDetail.Builder()
                .mSkuId(product.productSkuId)
                .mImgUrl(product.imgUrl)
                .imgsUrl(product.imgsUrl)
                .build();
        String json = ShopCartStringUtil.getUTF8Json(productDetail);
        String itemPurchaseColumn = ShopCartStringUtil.getUTF8Json(purchaseColumn);
        String format = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY, json, itemPurchaseColumn);
        ZenderixRouter.getClient(this).build(format).navigate();
    }


    /**
     * Adds the recommended SKU through the router. The callback shows the success toast and
     * animates from the view and image saved here.
     */
    @Override
    public void onRecommendAddShopCartClick(final View v, final ProductSkuVO product) {
        trackSourceSkuEvent("Product_Recommend_Buy", "将推荐的产品加入购物车", productSku.productSkuId, product.productSkuId);

        pendingImgUrl = product.imgUrl;
        pendingCartView = v;

        List<ProductSkuVO> products = new ArrayList<>();
        products.add(product);
        ZenderixRouter.getClient(mContext).build(String.format(RouterRules.CI_ADD_SHOP_CART, ShopCartStringUtil.getUTF8Json(products)),
                new ExtendType("skuVOs", new TypeToken<List<ProductSkuVO>>() {
                }.getType())).navigate(new RouterCallback() {
            @Override
            public void callback(Result result) {
                ToastUtils.show(mContext, "加入购物车成功");
                if (productDetailView != null) {
                    productDetailView.startCartAnimation(pendingImgUrl, pendingCartView);
                }
            }
        });
    }

    /**
     * No-op until a SKU is loaded. Searches by category and brand within the SKU's special area.
     */
    private void viewSameBrandProducts(View v) {
        if (productSku == null) {
            return;
        }

        trackEvent("Product_SameBrand_Query", "点击查看同品牌的产品", new Arg.Builder()
                .put("SkuId", productSku.productSkuId)
                .put("CategoryId", productSku.productCategoryId)
                .build()
                .getArgs());

        SearchProductsDatas datas = new SearchProductsDatas.Builder()
                .mCategoryId(productSku.productCategoryId)
                .mBrandId(productSku.productBrandId)
                .specialAreaId(productSku.specialAreaId)
                .build();
        String format = String.format(RouterRules.CI_START_OTHER_SEARCH_PRODUCTS_ACTIVITY,
                ShopCartStringUtil.getUTF8Json(datas),
                ShopCartStringUtil.getUTF8Json(purchaseColumn),
                false);
        ZenderixRouter.getClient(this).build(format).navigate();
    }

    /**
     * Same as viewSameBrandProducts but filters by category only.
     */
    private void viewSameCategoryProducts(View v) {
        if (productSku == null) {
            return;
        }

        trackEvent("Product_SameCategory_Query", "点击查看同类目的产品", new Arg.Builder()
                .put("SkuId", productSku.productSkuId)
                .put("CategoryId", productSku.productCategoryId)
                .build()
                .getArgs());

        SearchProductsDatas searchProductsDatas = new SearchProductsDatas.Builder()
                .mCategoryId(productSku.productCategoryId)
                .specialAreaId(productSku.specialAreaId)
                .build();
        String format = String.format(RouterRules.CI_START_OTHER_SEARCH_PRODUCTS_ACTIVITY,
                ShopCartStringUtil.getUTF8Json(searchProductsDatas),
                ShopCartStringUtil.getUTF8Json(purchaseColumn),
                false);
        ZenderixRouter.getClient(this).build(format).navigate();
    }

    /**
     * A non-empty list is stored and the address picker opens; a null or empty list stores null
     * and opens nothing.
     */
    public void onAddressLoaded(RSAddress rsAddress) {
        setProgersssDialogVisible(false);
        if (rsAddress != null && rsAddress.data != null && !rsAddress.data.isEmpty()) {
            SPStorage.setUserUseableAddress(mContext, rsAddress.data);

            ProductDetailAddresssDialog dialog = new ProductDetailAddresssDialog(mContext, this);
            dialog.setOnBackAndZoomAnimListener(this);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            SPStorage.setUserUseableAddress(mContext, null);
        }
    }

    @Override
    public void onLookFullGiftProductClick(View v, final String promotionType, final String promotionId) {
        clickedView = v;
        // Without a gift list nothing opens, although clickedView is still recorded.
        if (productSku.productSkuGifts != null) {
            ProductDetailGiftsDialog dialog = new ProductDetailGiftsDialog(mContext, productSku.productSkuGifts, promotionType, promotionId);
            dialog.setOnBackAndZoomAnimListener(this);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void onLookFullGiftProductTagClick(ProductTagItemVO productTagItem) {
        // Only order full-gift and order full-reduce tags open the promotion product list.
        if (productTagItem.ro == null || (!productTagItem.ro.isOrderFullGift() && !productTagItem.ro.isOrderFullReduce())) {
            return;
        }
        String format = String.format(RouterRules.CI_START_FULL_REDUCE_PRODUCT_LIST_NEW_ACTIVITY_TEST, productTagItem.ro.promotionType, productTagItem.ro.promotionId);
        ZenderixRouter.getClient(mContext).build(format).navigate();
    }

    /**
     * Acts only when the SKU has no group-buy promotion id. Order full-reduce and full-gift open
     * the promotion product list; every other sale type opens the promotion detail. Both use
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    @Override
    public void onBackSaleClick(View view) {
        if (StringUtil.isEmpty(productSku.groupBuyPromotionId)) {
            PromotionDetailDatas datas = new PromotionDetailDatas.Builder()
                    .mEventId(productDetail.mSaleId)
                    .mPromotionType(productDetail.mSaleType)
                    .build();
            //订单满减或订单满赠跳转到满减满赠商品列表
            if (productDetail.mSaleType == ApiConstants.PromotionType.订单满减.type
                    || productDetail.mSaleType == ApiConstants.PromotionType.订单满赠.type) {
                String format = String.format(RouterRules.CI_START_FULL_REDUCE_PRODUCT_LIST_NEW_ACTIVITY_TEST_WITH_FLAG,
                        productDetail.mSaleType, productDetail.mSaleId, "flags", Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ZenderixRouter.getClient(this).build(format).navigate();
            } else {
                String format = String.format(RouterRules.CI_START_PROMOTION_DETAIL_ACTIVITY_ADD_FLAGS,
                        ShopCartStringUtil.getUTF8Json(datas), "flags", Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ZenderixRouter.getClient(this).build(format).navigate();
            }

        }
    }


    /**
     * The countdown row hands over its view once bound; until then updateCountDown returns at
     * once. It is drawn right away with the last computed remaining time.
     */
    @Override
    public void onProductDetailCountDown(ProductDetailCountDownView countDownView) {
        this.countDownView = countDownView;
        updateCountDown(productDetail.mSaleTimeState, countDownMillis);
    }

    /**
     * Shows the promotion state for the loaded SKU. Any old timer is cancelled first, so each load
     * has at most one. An off-shelf sale is drawn once, and a sale already past its end is marked
     * 已结束. Otherwise a one-second timer runs until the end and moves the state from 未开始 to 进行中 to
     * 已结束.
     */
    private void refreshSaleCountDown() {
        if (productDetail.mSaleType != ApiConstants.PromotionType.所有类型.type) {
            cancelCountDown();

            if (productDetail.mSaleState == ApiConstants.PublishState.已下架.type) {
                productDetailView.bindSku(productSku, productDetail, loginType, userState);
                updateCountDown(productDetail.mSaleTimeState, countDownMillis);
            } else {
                try {
                    saleStartMillis = TextUtils.isEmpty(productDetail.mStartTime) ? productDetail.mStartTimeL : dateFormat.parse(productDetail.mStartTime).getTime();
                    saleEndMillis = TextUtils.isEmpty(productDetail.mEndTime) ? productDetail.mEndTimeL : dateFormat.parse(productDetail.mEndTime).getTime();
                    serverTimeMillis = dateFormat.parse(serviceTime).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (serverTimeMillis >= saleEndMillis) {
                    productDetail.mSaleTimeState = TimeCountDownTextView.ActiveTimeState.已结束.state;
                    productDetailView.bindSku(productSku, productDetail, loginType, userState);
                    updateCountDown(productDetail.mSaleTimeState, countDownMillis);
                } else {
                    // Example: server 10:00, start 10:05, end 11:00 gives a 60-minute timer. Early
                    // ticks put elapsedMillis near 10:00, which is before the start, so the state
                    // is 未开始 with about 5 minutes left. After 10:05 it is 进行中, counting down to
                    // 11:00.
                    long timing = saleEndMillis - serverTimeMillis;
                    countDownTimer = new CountDownTimer(timing, 1000) {
                        @Override
                        public void onTick(long millisUnfinished) {
                            elapsedMillis = saleEndMillis - millisUnfinished;
                            if (elapsedMillis < saleStartMillis) {
                                countDownMillis = saleStartMillis - elapsedMillis;
                                // The first tick after a load sees the snapshot equal to the
                                // current state and forces one redraw, then sets the snapshot to
                                // -1; later ticks redraw only when the state actually changes, not
                                // every second.
                                if (saleTimeState == productDetail.mSaleTimeState
                                        || productDetail.mSaleTimeState != TimeCountDownTextView.ActiveTimeState.未开始.state) {
                                    saleTimeState = -1;
                                    productDetail.mSaleTimeState = TimeCountDownTextView.ActiveTimeState.未开始.state;
                                    updateCountDown(productDetail.mSaleTimeState, countDownMillis);
                                    productDetailView.bindSku(productSku, productDetail, loginType, userState);
                                }
                            } else {
                                countDownMillis = saleEndMillis - elapsedMillis;
                                if (saleTimeState == productDetail.mSaleTimeState
                                        || productDetail.mSaleTimeState != TimeCountDownTextView.ActiveTimeState.进行中.state) {
                                    // Entering 进行中 from another state reloads the detail for
                                    // promotions other than 限时惠. The reload's result then cancels
                                    // this timer through refreshSaleCountDown.
                                    if (productDetail.mSaleTimeState != TimeCountDownTextView.ActiveTimeState.进行中.state
                                            && productDetail.mSaleType != ApiConstants.PromotionType.限时惠.type) {
                                        reload();
                                    }
                                    saleTimeState = -1;
                                    productDetail.mSaleTimeState = TimeCountDownTextView.ActiveTimeState.进行中.state;
                                    updateCountDown(productDetail.mSaleTimeState, countDownMillis);
                                    productDetailView.bindSku(productSku, productDetail, loginType, userState);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Uses the same guard as the ticks, so the end state is drawn once
                            // with zero time left.
                            if (saleTimeState == productDetail.mSaleTimeState
                                    || productDetail.mSaleTimeState != TimeCountDownTextView.ActiveTimeState.已结束.state) {
                                saleTimeState = -1;
                                productDetail.mSaleTimeState = TimeCountDownTextView.ActiveTimeState.已结束.state;
                                countDownMillis = 0;
                                updateCountDown(productDetail.mSaleTimeState, countDownMillis);
                                productDetailView.bindSku(productSku, productDetail, loginType, userState);
                            }
                        }
                    };
                    countDownTimer.start();
                }
            }
        } else {
            cancelCountDown();
            productDetailView.bindSku(productSku, productDetail, loginType, userState);
        }
    }

    /**
     * Draws the countdown row. An off-shelf or ended sale only changes the header for 限时惠. 未开始 and
     * 进行中 with mSaleTimeShow show "距开始" or "距结束" and run the countdown. 未开始 and 进行中 without
     * mSaleTimeShow fall to the last branch and show the activity time range. Any other state with
     * mSaleTimeShow off changes nothing.
     */
    public void updateCountDown(int saleTimeState, long countDown) {
        if (countDownView == null || productDetail == null) {
            return;
        }
        if (productDetail.mSaleState == ApiConstants.PublishState.已下架.type
                || saleTimeState == TimeCountDownTextView.ActiveTimeState.已结束.state) {
            if (productDetail.mSaleType == ApiConstants.PromotionType.限时惠.type) {
                countDownView.headerText.setVisibility(View.VISIBLE);
                countDownView.headerText.setText(productDetail.mSaleState == ApiConstants.PublishState.已下架.type ? "活动已下架" : "活动已结束");
                countDownView.countdownView.setVisibility(View.GONE);
                countDownView.lineView.setVisibility(View.VISIBLE);
            }
        } else if ((saleTimeState != TimeCountDownTextView.ActiveTimeState.未开始.state
                && saleTimeState != TimeCountDownTextView.ActiveTimeState.进行中.state)
                || productDetail.mSaleTimeShow) {
            if (saleTimeState == TimeCountDownTextView.ActiveTimeState.未开始.state) {
                countDownView.headerText.setVisibility(productDetail.mSaleTimeShow ? View.VISIBLE : View.GONE);
                countDownView.countdownView.setVisibility(productDetail.mSaleTimeShow ? View.VISIBLE : View.GONE);
                countDownView.lineView.setVisibility(productDetail.mSaleTimeShow ? View.VISIBLE : View.GONE);
                countDownView.headerText.setText("距开始");
                countDownView.countdownView.start(countDown);
            } else if (saleTimeState == TimeCountDownTextView.ActiveTimeState.进行中.state) {
                countDownView.lineView.setVisibility(productDetail.mSaleTimeShow ? View.VISIBLE : View.GONE);
                countDownView.headerText.setVisibility(productDetail.mSaleTimeShow ? View.VISIBLE : View.GONE);
                countDownView.countdownView.setVisibility(productDetail.mSaleTimeShow ? View.VISIBLE : View.GONE);
                countDownView.headerText.setText("距结束");
                countDownView.countdownView.start(countDown);
            }
        } else {
            countDownView.headerText.setVisibility(View.VISIBLE);
            countDownView.headerText.setText(" 活动时间\n" + productDetail.getPromotionTime());
            countDownView.countdownView.setVisibility(View.GONE);
            countDownView.lineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The field is nulled so a later cancel, such as from onDestroy, does nothing.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    /**
     * Reads the four hint texts from stored settings, falls back to built-in defaults when a value
     * is missing or empty, and pushes three of them to the view.
     */
    private void loadSettingValues() {
        Map settingValues = SPStorage.getValueSettings(mContext);
        if (settingValues != null) {
            String key = GetSettingValuePresenter.SettingValues.未登录查看价格描述.value;
            priceLoginHint = (String) settingValues.get(key);
            key = GetSettingValuePresenter.SettingValues.未登录购买描述.value;
            buyLoginHint = (String) settingValues.get(key);
            key = GetSettingValuePresenter.SettingValues.审核拒绝查看价格描述.value;
            priceAuditHint = (String) settingValues.get(key);
            key = GetSettingValuePresenter.SettingValues.审核拒绝购买描述.value;
            buyAuditHint = (String) settingValues.get(key);
        }

        if (StringUtil.isEmpty(priceLoginHint)) {
            priceLoginHint = "登录后可查看价格，立即登录";
        }

        if (StringUtil.isEmpty(buyLoginHint)) {
            buyLoginHint = "登录后可购买，立即登录";
        }

        if (StringUtil.isEmpty(priceAuditHint)) {
            priceAuditHint = "审核通过后可查看价格";
        }

        if (StringUtil.isEmpty(buyAuditHint)) {
            buyAuditHint = "审核通过后可购买";
        }

        productDetailView.setVisitorDefaultText(priceLoginHint);
        productDetailView.setVisitorPriceText(buyLoginHint);
        productDetailView.setUnauditedText(buyAuditHint);
    }

    public int getLoginType() {
        return loginType;
    }

    public boolean isFavorite() {
        return productSku == null ? false : productSku.favorite;
    }


    /**
     * True only with a non-empty sale id and a sale type other than 所有类型.
     */
    private boolean hasPromotion() {
        return !StringUtil.isEmpty(productDetail.mSaleId) && (productDetail.mSaleType != ApiConstants.PromotionType.所有类型.type);
    }

    /**
     * Adds promotion fields when hasPromotion holds, and for "Product_Share" the city id from the
     * stored user detail.
     */
    private void trackSkuEvent(String eventId, String title, String skuId) {
        Arg.Builder builder = new Arg.Builder()
                .put("SkuId", skuId);
        if (hasPromotion()) {
            builder.put("PromotionId", productDetail.mSaleId)
                    .put("PromotionType", productDetail.mSaleType);
        }

        if ("Product_Share".equals(eventId)) {
            UserDetailVO detailVO = SPStorage.getUserDetail(mContext);
            if (detailVO != null) {
                builder.put("CityId", detailVO.getCityId());
            }
        }

        Map<String, Object> argMap = builder.build().getArgs();
        YJPAgent.onEvent(new EvenBaseArg(eventId, title, getPageId(), argMap));
    }

    private void trackSourceSkuEvent(String eventId, String title, String sourceSkuId, String skuId) {
        Map<String, Object> argMap = new Arg.Builder()
                .put("SkuId", skuId)
                .put("SourceSkuId", sourceSkuId)
                .build().getArgs();
        YJPAgent.onEvent(new EvenBaseArg(eventId, title, getPageId(), argMap));
    }

    private void trackEvent(String eventId, String title, Map<String, Object> argMap) {
        YJPAgent.onEvent(new EvenBaseArg(eventId, title, getPageId(), argMap));
    }

    /**
     * Runs on every onResume so rows already on screen are reported through the same position
     * mapping as scrolling.
     */
    private void trackFirstExposure() {
        YJPExposurePage.getInstance().firstExpsure(productDetailView.recyclerView, new YJPExposurePage.ProductToExposure() {
            @Override
            public Exposure getExposure(int position) {
                return getRecommendExposure(position);
            }
        });
    }

    /**
     * Maps an adapter position to a recommendation: with adapterOffset 7, position 9 is skuList
     * index 2, and positions 0 to 6 return null.
     */
    private Exposure getRecommendExposure(int position) {
        position = position - adapterOffset;
        if (position >= 0 && skuList != null && position < skuList.size()) {
            return new Exposure(position, true, skuList.get(position));
        } else {
            return null;
        }
    }

    /**
     * The page start and end events carry the same parameters, computed when each one fires.
     */
    @Override
    protected <T> Object getPageStartBusiness() {
        return getPageBusinessParams();
    }

    @Override
    protected <T> Object getPageEndBusiness() {
        return getPageBusinessParams();
    }

    /**
     * The column id is null without a purchase column, and the SKU id is empty without a model;
     * promotion, SKU and keyword fields are added only when their sources exist.
     */
    private Map<String, Object> getPageBusinessParams() {
        String columnId = purchaseColumn == null ? null : purchaseColumn.columnId;
        Arg.Builder builder = new Arg.Builder()
                .put("AreaId", columnId)
                .put("SkuId", productDetail == null ? "" : productDetail.mSkuId);

        if (productDetail != null && hasPromotion()) {
            builder.put("PromotionId", productDetail.mSaleId)
                    .put("PromotionType", productDetail.mSaleType)
                    .put("PromotionState", productDetail.mSaleTimeState);
        }

        if (productSku != null) {
            builder.put("ProductName", productSku.productName)
                    .put("ProductState", productSku.productState);
        }
        if (productDetail != null) {
            builder.put("Keywords", productDetail.keywords);
        }

        return builder.build().getArgs();
    }

    @Override
    protected String getPageId() {
        return "Product";
    }


    @Override
    protected String setPageName() {
        return "产品详情";
    }

    /**
     * Inner class, so it reads and changes pageNo and skuList and calls appendRecommendations
     * directly.
     */
    class RecommendCallBackListener implements RecommendProductListPresenter.OnRecommendProductListListener {

        @Override
        public void onRecommends(RSQueryProductList rsQueryProductList) {
            refreshView();

            productDetailView.getSwipeLayout().setLoadMoreEnabled(true);
            // A null response, or a page past the last one, stops loading and steps pageNo back:
            // with 3 total pages, page 4 returns to 3.
            if (rsQueryProductList == null || pageNo > rsQueryProductList.totalPages) {
                productDetailView.recyclerView.setCanLoadMore(false);
                if (pageNo > 1) {
                    pageNo--;
                }
                return;
            }

            // Stored before appending because refreshAdapters reads it to trim an odd, fully
            // loaded list.
            recommendTotalCount = rsQueryProductList.totalCount;

            appendRecommendations(rsQueryProductList);

            // Loading stays allowed while the current page is before the last; on the last page it
            // stops.
            productDetailView.recyclerView.setCanLoadMore(pageNo < rsQueryProductList.totalPages);

        }

        @Override
        public void onRecommendFailed(int code) {
            refreshView();
            // On failure the existing list is re-rendered and load-more is enabled again, and
            // pageNo is stepped back, so the user's retry asks for the same page.
            if (pageNo > 1) {
                pageNo--;
            }
            appendRecommendations(null);
        }
    }
}
