/*
 * Shows a paged product list from the server in which the user sets quantities of products to
 * reach a coupon threshold, and returns the chosen SKUs to the calling screen. onSubCreate reads
 * the coupon parameters from the intent as JSON and loads stored settings. It then finds the
 * views, configures the list and sends the first request, and only after that attaches the
 * listeners. reload posts the shared page object, and its callbacks go to handleProductList or
 * handleLoadError, which both reset the swipe layout and roll back currentPage when a later page
 * yields nothing. The adapter reports each quantity change to onMinusOrPlusPrice, which keeps
 * selectedSkus, the remaining amount shown in the promo text and the button count up to date; the
 * add button then returns the SKUs with a positive quantity.
 */
package com.mirito.shopmall.product.search.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.callback.YJPModelCallback;
import com.vellalix.common.rqbean.base.RQBasePage;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.PageSizeUtils;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.Util_V2;
import com.vellalix.common.widgets.LoadMoreRecyclerView;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;
import com.vellalix.hotfix.atlas.AtlasManager;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;
import com.vellalix.productnew.interfaces.RecyclerViewOnScrollListener;
import com.vellalix.productnew.model.AddCouponProductParams;
import com.alvovo.tools.recyclerview.HorizontalDividerItemDecoration;
import com.alvovo.tools.utils.GsonTools;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.product.search.adapter.AddCouponProductListAdapter;
import com.lantarix.util.Tools;

import java.util.ArrayList;

public class AddCouponProductListActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, LoadMoreRecyclerView.OnLastLoadMoreListener, OnBatchAddClickListener {
    /**
     * Result extra holding the ArrayList of selected ProductSkuVO; the input extra below holds
     * AddCouponProductParams serialized as JSON.
     */
    public static final String RESULT_DATA_KEY = "result_data";
    public static final String PARAMS_MODEL_KEY = "params_model";

    private TextView promoMsgHeader;
    private TextView promoMsg;

    private SwipeToLoadLayout swipeLayout;
    private LoadMoreRecyclerView recyclerView;

    private TextView addButton;

    private TextView footerView;

    /**
     * Page number for the first request; onRefresh later resets to 1 directly rather than reading
     * this field.
     */
    private int startPage = 1;
    /**
     * Default only: setupList replaces it with PageSizeUtils' value before the list and the page
     * request are built, so both use the same size.
     */
    private int pageSize = 20;
    /**
     * Request body for every load; currentPage is raised by load-more, set to 1 by refresh and
     * lowered again when a later page fails or comes back empty.
     */
    private RQBasePage page;


    private AddCouponProductListAdapter adapter = new AddCouponProductListAdapter();
    private RecyclerViewOnScrollListener scrollListener;

    private AddCouponProductParams params;

    private boolean selfPick;
    private String presaleTag;

    private int loginType;
    private int userState;

    /**
     * Holds every SKU whose quantity was ever changed, including ones set back to 0, so
     * getSelectedSkus filters by quantity before returning.
     */
    private ArrayList<ProductSkuVO> selectedSkus = new ArrayList<>();

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        setContentView(AtlasManager.getLayoutResource(getClass(), "search_activity_add_coupon_product_list"));

        Intent intent = getIntent();
        if (intent != null) {
            String paramsJsonString = intent.getStringExtra(PARAMS_MODEL_KEY);
            // params stays null without an intent; setupList, onMinusOrPlusPrice and
            // updatePromoMessage all check for that.
            params = (AddCouponProductParams) GsonTools.fromJson(paramsJsonString, AddCouponProductParams.class);
        }

        BatchSettingVO settingVO = SPStorage.getAppSetting(mContext);
        presaleTag = new GetSettingValuePresenter(mContext).getValueByKey(GetSettingValuePresenter.SettingValues.预售产品标签.value);
        if (settingVO != null) {
            // selfPick stays false when no app setting has been stored.
            selfPick = Util_V2.canSelfPick(mContext, settingVO);
        }
        // Falls back to a fixed label when the setting has no value.
        if (StringUtil.isEmpty(presaleTag)) {
            presaleTag = "【预售】";
        }
        loginType = SPStorage.getLoginType(mContext);
        userState = SPStorage.getUserState();

        initViews();

        setupList();

        bindListeners();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == AtlasManager.getIdResource(getClass(), "btn_add_promo_code_product")) {
            ArrayList<ProductSkuVO> list = getSelectedSkus();
            // When no SKU has a positive quantity no result is set, so the caller gets the default
            // RESULT_CANCELED; the screen closes in both cases.
            if (!list.isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra(RESULT_DATA_KEY, list);
                setResult(RESULT_OK, intent);
            }

            finish();
        }
    }

    /**
     * Keeps only entries with a quantity above 0, in the order they were first changed.
     */
    private ArrayList<ProductSkuVO> getSelectedSkus() {
        ArrayList<ProductSkuVO> list = new ArrayList<>();
        for (ProductSkuVO vo : selectedSkus) {
            if (vo.mCurrentNumber > 0) {
                list.add(vo);
            }
        }

        return list;
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        super.init("添加商品");

        promoMsgHeader = (TextView) findViewById(AtlasManager.getIdResource(getClass(), "tv_promo_msg_header"));
        promoMsg = (TextView) findViewById(AtlasManager.getIdResource(getClass(), "tv_promo_msg"));

        swipeLayout = (SwipeToLoadLayout) findViewById(AtlasManager.getIdResource(getClass(), "swipeToLoadLayout"));
        recyclerView = (LoadMoreRecyclerView) findViewById(AtlasManager.getIdResource(getClass(), "swipe_target"));

        addButton = (TextView) findViewById(AtlasManager.getIdResource(getClass(), "btn_add_promo_code_product"));

        footerView = (TextView) findViewById(AtlasManager.getIdResource(getClass(), "tv_footer"));
    }

    private void setupList() {
        pageSize = PageSizeUtils.getPageSize(mContext, pageSize);

        promoMsgHeader.setText("凑单");
        // Before anything is picked, the remaining amount is the full short price; passing 0 for
        // null params is harmless because updatePromoMessage does nothing then.
        updatePromoMessage(params != null ? params.getShortPrice() : 0);
        addButton.setText("确认添加");

        adapter.setCanSelfPick(selfPick);
        adapter.setPresaleTag(presaleTag);
        adapter.setLoginType(loginType);
        adapter.setUserState(userState);

        recyclerView.setPageSize(pageSize);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .colorResId(AtlasManager.getColorResource(getClass(), "divider_v2"))
                .sizeResId(AtlasManager.getDimenResource(getClass(), "divider_height"))
                .build();
        recyclerView.addItemDecoration(horizontalDividerItemDecoration);
        // A private pool for this list, keeping up to 10 spare views of view type 0.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(pool);
        pool.setMaxRecycledViews(0, 10);
        recyclerView.setAdapter(adapter);

        // Built after pageSize is final so the request asks for the same count the list uses to
        // decide on load-more.
        page = new RQBasePage(mContext, pageSize, startPage);

        //显示加载进度框
        setProgersssDialogVisible(true);

        // First request for page 1; the progress dialog shown just above is hidden by either
        // response handler.
        reload();
    }

    private void bindListeners() {
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        recyclerView.setOnLastLoadMoreListener(this);
        // The scroll listener drives footerView and receives the total count after each successful
        // load.
        scrollListener = new RecyclerViewOnScrollListener(footerView);
        recyclerView.addOnScrollListener(scrollListener);

        adapter.setOnBatchAddClickListener(this);

        addButton.setOnClickListener(this);
    }

    /**
     * 重新加载数据
     */
    @Override
    public void reload() {
        // Success and failure both end in a handler that clears the refresh and load-more states,
        // so neither spinner is left running.
        ApiUtils.post(mContext, ApiUrls.可用优惠券产品列表.getUrl(mContext), page, new YJPModelCallback<RSQueryProductList>() {
            @Override
            public void success(RSQueryProductList data) {
                handleProductList(data);
            }

            @Override
            public void failed(int type, Exception e, RSBase rsBase) {
                handleLoadError(type, rsBase);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Page is advanced before the request; the handlers step it back if that page is empty or
        // fails, so the next attempt asks for the same page again.
        page.currentPage++;
        reload();
    }

    @Override
    public void onRefresh() {
        page.currentPage = 1;
        reload();
    }

    @Override
    public void onLastLoadMore() {
        // Swipe load-more stays off while this request runs; both response handlers switch it back
        // on.
        swipeLayout.setLoadMoreEnabled(false);
        onLoadMore();
    }

    /**
     * 商品数量变化时，重新计算已选商品金额和数量
     */
    @Override
    public void onMinusOrPlusPrice(final ProductSkuVO product) {
        // Totals are rebuilt from all of selectedSkus on each call, unit price being price minus
        // reducePrice times saleSpecQuantity; e.g. price 10, reducePrice 2, saleSpecQuantity 6 and
        // quantity 3 add (10-2)*6*3 = 144.
        int totalQuantity = 0;
        double totalPrice = 0.00;
        boolean found = false;
        for (ProductSkuVO vo : selectedSkus) {
            // A match needs both productSkuId and productSaleSpecId, so one SKU in two sale specs
            // is kept as two entries.
            if (vo.productSkuId.equals(product.productSkuId) && vo.productSaleSpecId.equals(product.productSaleSpecId)) {
                found = true;
                vo.mCurrentNumber = product.mCurrentNumber;
                totalPrice += (vo.price - vo.reducePrice) * vo.saleSpecQuantity * vo.mCurrentNumber;
                totalQuantity += vo.mCurrentNumber;
            } else {
                totalPrice += (vo.price - vo.reducePrice) * vo.saleSpecQuantity * vo.mCurrentNumber;
                totalQuantity += vo.mCurrentNumber;
            }
        }

        // An unseen product is added by reference, and its amount is counted here because the loop
        // did not cover it.
        if (!found) {
            totalPrice += (product.price - product.reducePrice) * product.saleSpecQuantity * product.mCurrentNumber;
            totalQuantity += product.mCurrentNumber;
            selectedSkus.add(product);
        }

        if (params != null) {
            // Remaining amount is the short price minus the selection, e.g. 50 - 144 = -94, which
            // shows the reached message.
            updatePromoMessage(params.getShortPrice() - totalPrice);
        }

        String btnText;
        if (totalQuantity > 0) {
            // The count is the sum of quantities, not the number of distinct SKUs.
            btnText = "确认添加(" + totalQuantity + ")";
        } else {
            btnText = "确认添加";
        }
        addButton.setText(btnText);
    }

    /**
     * 处理产品列表
     */
    private void handleProductList(RSQueryProductList data) {
        setProgersssDialogVisible(false);//隐藏加载进度框
        swipeLayout.setLoadMoreEnabled(true);//允许加载更多
        swipeLayout.setRefreshing(false);//当列表刷新完成后需要将它置为false
        swipeLayout.setLoadingMore(false);//当列表加载更多完成后需要将它置为false

        if (data.data != null && data.data.size() > 0) {
            swipeLayout.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);

            // Page 1 (first load or refresh) replaces the adapter contents; later pages append.
            if (page.currentPage == 1) {
                setNoDataViewVisible(false);
                adapter.setProducts(data.data);
            } else {
                adapter.addProducts(data.data);
            }

            // Only a full page suggests more data: with pageSize 20, 20 items allow load-more and
            // 15 stop it.
            boolean canLoadMore = pageSize <= data.data.size();
            recyclerView.setCanLoadMore(canLoadMore);

            if (scrollListener != null) {
                scrollListener.setTotalCount(data.totalCount);
            }
        } else {
            recyclerView.setCanLoadMore(false);  //没有下一页的数据

            // An empty first page hides the list and button and shows the no-product view (code
            // 2); an empty later page only steps currentPage back.
            if (page.currentPage == 1) {
                swipeLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                showEmptyView(2);
            } else {
                page.currentPage--;
                showToast("没有更多数据了");
            }
        }

    }

    /**
     * 处理产品列表加载失败
     */
    private void handleLoadError(int errorCode, RSBase errorBean) {
        setProgersssDialogVisible(false);//隐藏加载进度框
        swipeLayout.setLoadMoreEnabled(true);//允许加载更多
        swipeLayout.setRefreshing(false);//当列表刷新完成后需要将它置为false
        swipeLayout.setLoadingMore(false);//当列表加载更多完成后需要将它置为false
        recyclerView.setCanLoadMore(false);

        // A failed first load replaces the list with the error view for that code; a failed later
        // page shows the server message, if any, and steps currentPage back.
        if (page.currentPage == 1) {
            swipeLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            showEmptyView(errorCode);
        } else {
            if (errorBean != null && !StringUtil.isEmpty(errorBean.desc)) {
                showToast(errorBean.desc);
            }
            page.currentPage--;
        }
    }

    /**
     * 显示异常页面
     */
    private void showEmptyView(int errorCode) {
        String desc = null;
        int errorImg = 0;
        String btnText = "刷新";
        // Only code 2 sets a message and image; any other code shows the view with a null message,
        // no image and the refresh button.
        switch (errorCode) {
            case 2:
                desc = getResources().getString(AtlasManager.getStringResource(getClass(), "search_noneproduct"));
                errorImg = AtlasManager.getDrawableResource(getClass(), "ic2_emptylist");
                break;
        }

        // The refresh button shows the progress dialog and reloads from page 1.
        setNoDataViewShow(2, desc, null, errorImg, btnText, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setProgersssDialogVisible(true);
                onRefresh();
            }
        });
    }

    /**
     * 更新满减提示信息
     */
    private void updatePromoMessage(double shortPrice) {
        // shortPrice is the amount still needed. A fullPrice of 0 or less means no threshold.
        // Without a threshold, a remainder of exactly 0 still shows the "any amount" message. With
        // a threshold and a remainder of 0 or less, the "reached" message is shown.
        if (params != null) {
            double fullPrice = params.getFullPrice();
            String fullPriceText = Tools.formatDouble(fullPrice);
            String reducePriceText = Tools.formatDouble(params.getReducePrice());

            String msg;
            // E.g. fullPrice 100, reducePrice 10 and shortPrice 30 fill add_promo_msg with 100, 10
            // and 30 in that order; shortPrice 0 or -5 uses add_promo_full_msg with 100 and 10.
            if (fullPrice <= 0 && shortPrice >= 0) {
                msg = "购买任意金额，可减" + reducePriceText + "元";
            } else if (fullPrice <= 0 && shortPrice < 0) {
                msg = "已减" + reducePriceText + "元";
            } else if (fullPrice > 0 && shortPrice > 0) {
                String shortPriceText = Tools.formatDouble(shortPrice);
                msg = String.format(getResources().getString(AtlasManager.getStringResource(getClass(), "add_promo_msg")), fullPriceText, reducePriceText, shortPriceText);
            } else {
                msg = String.format(getResources().getString(AtlasManager.getStringResource(getClass(), "add_promo_full_msg")), fullPriceText, reducePriceText);
            }

            promoMsg.setText(msg);
        }
    }

    public void showToast(String msg) {
        ToastUtils.show(mContext, msg);
    }
}
