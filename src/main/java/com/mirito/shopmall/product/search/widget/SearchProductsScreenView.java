/*
 * Builds the filter bar above a product search result list, with tabs for category, brand and sort
 * that open one shared drop-down PopupWindow, and a filter tab that opens a separate filter panel.
 * setSelected must run first: it stores the search parameters and requests the category list. The
 * category callback fills the lists and then requests brands, and the brand callback restores the
 * chosen brand. Taps on the shared right-hand list are routed by clickType to the category, brand
 * or sort branch, which updates the tab label and reports through
 * OnSearchProductScreenChangeListener. The category panel records its positions when it opens, so
 * closing it without a change rolls the selection back.
 */
package com.mirito.shopmall.product.search.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Unbinder;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.balysv.materialripple.MaterialRippleLayout;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rqbean.ProductBrandListSO;
import com.vellalix.common.rqbean.SearchCategory;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.BrandVO;
import com.vellalix.common.rsbean.SearchCategoryVO;
import com.vellalix.common.rsbean.SearchProductsDatas;
import com.vellalix.common.rsbean.SonSearchCategoryVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseDataList;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.DisplayUtil;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.BrandScreenAdapter;
import com.mirito.shopmall.product.search.adapter.CategoryLeftScreenAdapter;
import com.mirito.shopmall.product.search.adapter.CategoryRightScreenAdapter;
import com.mirito.shopmall.product.search.adapter.ProductSortType;
import com.mirito.shopmall.product.search.adapter.SortTypeScreenAdapter;
import com.mirito.shopmall.product.search.model.ProductSearchPanelItemVO;
import com.mirito.shopmall.product.search.widget.searchproductfilter.SearchProductFilterAdapter;
import com.mirito.shopmall.product.search.widget.searchproductfilter.SearchProductFilterPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品搜索列表的筛选栏
 * <p>
 * 显示 类目、品牌、排序 和 筛选
 */

public class SearchProductsScreenView extends LinearLayout implements
        SearchProductFilterAdapter.DeleteFilterTypeListener,
        SearchProductFilterPopupWindow.ISubmitSuccess {
    /**
     * The constructor's Context, used for inflation, resources, network calls and the keyboard;
     * hideKeyboard acts only when it is an Activity.
     */
    private Context context;
    TextView categoryText;
    ImageView categoryArrow;
    MaterialRippleLayout categoryRipple;
    TextView brandText;
    ImageView brandArrow;
    MaterialRippleLayout brandRipple;
    TextView multiSortText;
    ImageView multiSortArrow;
    LinearLayout multiSortLayout;
    View filterLayout;
    RecyclerView filterRecyclerView;
    /**
     * Rebuilt on each non-empty filter submit and read by the filter tab to push the current chip
     * types back into the panel, so it stays null until the first such submit.
     */
    SearchProductFilterAdapter filterAdapter;
    /**
     * Created lazily by initFilterPopupWindow, only once, with whatever change listener is set at
     * that moment.
     */
    private SearchProductFilterPopupWindow filterPopupWindow;

    View bottomLine;
    /**
     * Left list of first-level categories inside the popup; only the category tab makes it
     * visible.
     */
    ListView categoryListView;
    /**
     * Right-hand list shared by sub-categories, brands and sort types; showPopup swaps its
     * adapter, and its item listener branches on clickType.
     */
    ListView sortListView;
    View popupBackground;

    /**
     * Assigned only in setSelected; the request builders, category selection and brand restoration
     * all read or write it, so they need setSelected to have run first.
     */
    private SearchProductsDatas searchParams;

    private CategoryLeftScreenAdapter categoryLeftAdapter;
    private CategoryRightScreenAdapter categoryRightAdapter;
    private BrandScreenAdapter brandAdapter;
    private SortTypeScreenAdapter sortTypeAdapter;
    private List<SearchCategoryVO> categoryList = new ArrayList<>();
    private List<BrandVO> brandList = new ArrayList<>();
    /**
     * This field initializer calls an instance method before the constructor body runs, so
     * initAdapters finds the sort list already filled.
     */
    private List<ProductSortType> sortTypeList = getSortTypeList();
    /**
     * Built on the first showPopup and reused afterwards, so it keeps the height computed for that
     * first anchor.
     */
    private PopupWindow popupWindow;
    private View popupContentView;
    private OnSearchProductScreenChangeListener changeListener;
    // 当前选择的是哪个条件
    private int clickType;
    Unbinder unbinder;
    // 用于类目选择面板取消时，数据回滚
    private int savedLeftPosition;
    /**
     * Captured after the category panel has opened and the right list has been rebuilt; the
     * dismiss listener writes both positions back when categoryChanged is still false.
     */
    private int savedRightPosition;
    /**
     * The filtered right-hand list as it was at opening; the left list handler replaces the right
     * adapter's list while browsing, so rollback hands this one back.
     */
    private List<SonSearchCategoryVO> savedRightCategories;
    /**
     * Cleared when the category panel opens and set only when a right-hand row differs from either
     * saved position; the dismiss listener reads it to decide on rollback.
     */
    private boolean categoryChanged;

    public SearchProductsScreenView(Context context) {
        super(context);
        initialize(context);
    }

    public SearchProductsScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public SearchProductsScreenView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Order matters: the layout must be inflated before views are looked up, the popup content
     * must exist before bindListeners attaches item listeners to its lists, and initAdapters then
     * gives the left list its adapter; the listeners read the adapters only when tapped.
     */
    private void initialize(Context context) {
        this.context = context;
        this.initViews();
        initBottomLine();
        this.bindListeners();
        this.initAdapters();
    }

    /**
     * Inflates the bar directly into this LinearLayout and caches its views; the filter chip list
     * gets a horizontal LinearLayoutManager.
     */
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.search_products_screen, this, true);
        this.categoryText = (TextView) findViewById(R.id.tv_sort_all_category);
        this.categoryArrow = (ImageView) findViewById(R.id.img_sort_all_category);
        this.categoryRipple = (MaterialRippleLayout) findViewById(R.id.mrl_sort_all_category);
        this.brandText = (TextView) findViewById(R.id.tv_sort_all_brand);
        this.brandArrow = (ImageView) findViewById(R.id.img_sort_all_brand);
        this.brandRipple = (MaterialRippleLayout) findViewById(R.id.mrl_sort_all_brand);
        this.multiSortText = (TextView) findViewById(R.id.tv_sort_multi);
        this.multiSortArrow = (ImageView) findViewById(R.id.img_sort_multi);
        this.multiSortLayout = (LinearLayout) findViewById(R.id.rl_sort_multi);
        this.filterLayout = findViewById(R.id.rl_filter);
        this.filterRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_filter);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecyclerView.setLayoutManager(manager);
    }

    /**
     * Besides finding the bottom divider, this builds the drop-down content, so it must run before
     * bindListeners.
     */
    public void initBottomLine() {
        this.bottomLine = findViewById(R.id.view_bottom_line);
        initPopupWindow();
    }

    /**
     * Only the popup's content is inflated here; the PopupWindow itself is created in showPopup.
     * Tapping the dimmed background dismisses the popup, which fires the dismiss listener and its
     * category rollback.
     */
    private void initPopupWindow() {
        popupContentView = View.inflate(context, R.layout.layout_searchproducts_popupwindow, null);
        categoryListView = (ListView) popupContentView.findViewById(R.id.lv_search_category);
        sortListView = (ListView) popupContentView.findViewById(R.id.lv_search_sort);
        popupBackground = popupContentView.findViewById(R.id.pw_background);
        popupBackground.setBackgroundColor(Color.argb(99, 0, 0, 0));
        popupBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindow exists here, because this background is part of the popup content
                // and is only on screen after showPopup has created and shown the window.
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Both lists get the same height: their content height when matchContent is true, otherwise
     * three fifths of the screen, e.g. a 1920 px screen gives 1920 * 3 / 5 = 1152 px.
     */
    private void setPopupHeight(boolean matchContent) {
        int height = context.getResources().getDisplayMetrics().heightPixels * 3 / 5;
        setListViewHeight(matchContent, categoryListView, height);
        setListViewHeight(matchContent, sortListView, height);
    }

    /**
     * Edits the list's existing LayoutParams, so the list must already sit in the inflated content
     * view; the width always fills the parent.
     */
    private void setListViewHeight(boolean matchContent, ListView listView, int defaultHeight) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (matchContent) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = defaultHeight;
        }
        listView.setLayoutParams(params);
    }

    /**
     * Closes the soft keyboard before a panel opens; nothing happens unless the context is an
     * Activity that has a focused view.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive() && context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public void bindListeners() {
        // 总类目
        this.categoryRipple.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no categories loaded, a toast is shown and the panel does not open.
                if (SearchProductsScreenView.this.categoryLeftAdapter.getCount() <= 0) {
                    ToastUtils.show(SearchProductsScreenView.this.context, "无分类信息");
                } else {
                    // When nothing is chosen, the first category is selected by default so the
                    // right list has content.
                    if (SearchProductsScreenView.this.categoryLeftAdapter.getSelectedPosition() == -1) {
                        SearchProductsScreenView.this.categoryLeftAdapter.setSelectedPosition(0);
                    }
                    SearchCategoryVO category = SearchProductsScreenView.this.getFirstCategoryVO();
                    if (category != null) {

                        hideKeyboard();
                        // 筛选点击事件为筛选类目
                        SearchProductsScreenView.this.clickType =
                                ScreenClickType.类目.type;
                        // All three tabs are reset before this one is highlighted, so only one tab
                        // looks selected.
                        SearchProductsScreenView.this.resetTabColors();
                        SearchProductsScreenView.this.setTabSelected(
                                SearchProductsScreenView.this.categoryText,
                                SearchProductsScreenView.this.categoryArrow);
                        // Only the category tab shows the left list; the brand and sort tabs hide
                        // it.
                        categoryListView.setVisibility(View.VISIBLE);
                        //右侧列表添加“全部”item
                        boolean categoryContainsSelf = false; //是否包含自己
                        // The "全部" row carries the first category's own id, so finding that id
                        // among the sons means the row was added on an earlier opening; this check
                        // keeps it from being inserted twice.
                        if (category.sonCategorys != null) {
                            for (SonSearchCategoryVO son : category.sonCategorys) {
                                if (category.categoryId.equals(son.categoryId)) {
                                    categoryContainsSelf = true;
                                    break;
                                }
                            }
                        }

                        // The selected son is found again in the list shown below, where the
                        // "全部" row and the left-out "组合产品" sons move it from its old position.
                        SonSearchCategoryVO savedSon = SearchProductsScreenView.this.getSonCategoryVO();
                        if (!categoryContainsSelf) {
                            if (category.sonCategorys == null) {
                                category.sonCategorys = new ArrayList<>();
                            }
                            // The row is inserted into the category's own son list, so it stays in
                            // the model and is also seen by selectCategory lookups.
                            category.sonCategorys.add(0, new SonSearchCategoryVO(category.categoryId, "全部"));
                        }

                        // Sons named "组合产品" are left out of the shown list, e.g. [全部, A, 组合产品, B]
                        // becomes [全部, A, B], so B moves from index 3 to index 2.
                        List<SonSearchCategoryVO> sonCategoryVOs = new ArrayList<>();
                        for (SonSearchCategoryVO son : category.sonCategorys) {
                            if (!"组合产品".equals(son.categoryName)) {
                                sonCategoryVOs.add(son);
                            }
                        }
                        // indexOf gives -1 when the earlier son is not in the new list, which
                        // leaves the right side unselected.
                        SearchProductsScreenView.this.categoryRightAdapter.setSelectedPosition(sonCategoryVOs.indexOf(savedSon));
                        SearchProductsScreenView.this.categoryRightAdapter.setCategories(sonCategoryVOs);
                        SearchProductsScreenView.this.showPopup(v,
                                SearchProductsScreenView.this.categoryRightAdapter, false);
                        // The baseline is taken after the panel is shown with its final list and
                        // positions, and every later right-row tap is compared against it.
                        categoryChanged = false;
                        SearchProductsScreenView.this.savedLeftPosition = SearchProductsScreenView.this.categoryLeftAdapter.getSelectedPosition();
                        SearchProductsScreenView.this.savedRightPosition = SearchProductsScreenView.this.categoryRightAdapter.getSelectedPosition();
                        SearchProductsScreenView.this.savedRightCategories = sonCategoryVOs;
                    }
                }
            }
        });

        // 品牌
        this.brandRipple.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 目前没有品牌
                if (SearchProductsScreenView.this.brandAdapter.getCount() <= 1) {  //第一个是“全部”，忽略
                    ToastUtils.show(SearchProductsScreenView.this.context, "无品牌信息");
                } else {
                    hideKeyboard();
                    // 当前选择的是品牌筛选
                    SearchProductsScreenView.this.clickType =
                            ScreenClickType.品牌.type;
                    SearchProductsScreenView.this.resetTabColors();
                    SearchProductsScreenView.this.setTabSelected(
                            SearchProductsScreenView.this.brandText,
                            SearchProductsScreenView.this.brandArrow);
                    categoryListView.setVisibility(View.GONE);
                    // The brand list is handed to the adapter again on each opening, so the panel
                    // shows the most recently loaded brands.
                    SearchProductsScreenView.this.brandAdapter.setBrands(SearchProductsScreenView.this.brandList);
                    SearchProductsScreenView.this.showPopup(v,
                            SearchProductsScreenView.this.brandAdapter, false);
                }
            }
        });

        // 多样化排序列表
        this.multiSortLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // 当前选择的是多样化排序
                SearchProductsScreenView.this.clickType =
                        ScreenClickType.排序.type;
                SearchProductsScreenView.this.resetTabColors();
                SearchProductsScreenView.this.setTabSelected(
                        SearchProductsScreenView.this.multiSortText,
                        SearchProductsScreenView.this.multiSortArrow);
                categoryListView.setVisibility(View.GONE);
                // Sort rows use their content height, since there are only four of them.
                SearchProductsScreenView.this.showPopup(v,
                        SearchProductsScreenView.this.sortTypeAdapter, true);
            }
        });

        // 总类目列表
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the left selection and the right list change here; nothing is reported
                // until a right-hand row is tapped.
                SearchProductsScreenView.this.categoryLeftAdapter
                        .setSelectedPosition(position);
                // Moving to another first category clears the right selection, and returning to
                // the one saved at opening restores its saved right row, so picking that same son
                // again counts as no change.
                if (savedLeftPosition != position) {
                    SearchProductsScreenView.this.categoryRightAdapter
                            .setSelectedPosition(-1);
                } else {
                    SearchProductsScreenView.this.categoryRightAdapter
                            .setSelectedPosition(savedRightPosition);
                }

                // Non-null here, because the left position was just set from the tapped row.
                SearchCategoryVO category = SearchProductsScreenView.this.getFirstCategoryVO();

                //右侧列表对象添加“全部”item
                boolean categoryContainsSelf = false; //是否包含自己
                if (category.sonCategorys != null) {
                    for (SonSearchCategoryVO son : category.sonCategorys) {
                        if (category.categoryId.equals(son.categoryId)) {
                            categoryContainsSelf = true;
                            break;
                        }
                    }
                }

                // Same one-time insertion of the "全部" row as in the category tab handler, followed
                // by the same "组合产品" filtering.
                if (!categoryContainsSelf) {
                    if (category.sonCategorys == null) {
                        category.sonCategorys = new ArrayList<>();
                    }
                    category.sonCategorys.add(0, new SonSearchCategoryVO(category.categoryId, "全部"));
                }

                List<SonSearchCategoryVO> sonCategoryVOs = new ArrayList<>();
                for (SonSearchCategoryVO son : category.sonCategorys) {
                    if (!"组合产品".equals(son.categoryName)) {
                        sonCategoryVOs.add(son);
                    }
                }

                // If the panel is now closed without a right-hand tap, the dismiss listener
                // restores the saved left position, right list and right position.
                SearchProductsScreenView.this.categoryRightAdapter.setCategories(sonCategoryVOs);
            }
        });

        // 二级类目、多样化排序、品牌列表的公用数据
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 触发筛选条件改变事件
                if (changeListener != null) {
                    // This branch and the two below run only when a change listener is set; with
                    // no listener, taps change no selection.
                    if (SearchProductsScreenView.this.clickType == ScreenClickType.类目.type) {
                        SearchProductsScreenView.this.categoryRightAdapter.setSelectedPosition(position);

                        SearchCategoryVO category = getFirstCategoryVO();
                        SonSearchCategoryVO son = getSonCategoryVO();
                        String sonCategoryId = son == null ? null : son.categoryId;
                        String firstCategoryId = category == null ? null : category.categoryId;
                        // The "全部" row carries the first category's id, so choosing it reports the
                        // first category alone, e.g. first "12" and son "12" give ("12", null).
                        if (firstCategoryId == null || TextUtils.equals(firstCategoryId, sonCategoryId)) {
                            sonCategoryId = null;
                        }

                        String categoryName = buildCategoryLabel(category, son);
                        categoryText.setText(categoryName);

                        // Compared with the positions saved at opening, so tapping the already
                        // chosen row neither notifies the listener nor reloads brands.
                        categoryChanged = hasSelectionChanged();
                        if (categoryChanged) {
                            changeListener.onCategorySelected(view, searchParams.mLabelId,
                                    firstCategoryId, sonCategoryId);
                        }

                        //选择类目后，获取对应品牌列表
                        if (categoryChanged) {
                            //刷新品牌列表
                            SearchProductsScreenView.this.brandAdapter
                                    .setSelectedPosition(0);
                            // A new category resets the brand to row 0 and clears the stored brand
                            // id before brands are requested, so getBrandList sends no old brand
                            // and restoreBrandSelection falls back to row 0.
                            brandText.setText("全部品牌");  //设置筛选名字
                            searchParams.mBrandId = null; //重置品牌ID
                            changeListener.onBrandSelected(view, null);

                            getBrandList();
                        }
                        // Dismissing after a change keeps the new selection, because
                        // categoryChanged is now true.
                        popupWindow.dismiss();
                    } else if (SearchProductsScreenView.this.clickType ==
                            ScreenClickType.品牌.type) {
                        SearchProductsScreenView.this.brandAdapter
                                .setSelectedPosition(position);
                        // Non-null, since the position was just set from the tapped row.
                        BrandVO brand = getBrandVO();
                        brandText.setText(brand.brandName);
                        changeListener.onBrandSelected(view, brand.brandId);
                        popupWindow.dismiss();
                    } else {
                        SearchProductsScreenView.this.sortTypeAdapter
                                .setSelectedPosition(position);
                        ProductSortType sort = getSortType();
                        multiSortText.setText(sort.name);
                        // Both price rows share sortType 2 and differ only in ascending.
                        changeListener.onSortSelected(view, sort.ascending, sort.sortType);
                        popupWindow.dismiss();
                    }
                }
            }
        });

        // This block acts only when a listener is already set; setChangeListener repeats the same
        // steps when a listener is assigned later.
        if (changeListener != null) {
            filterLayout.setVisibility(changeListener.isFilterEnabled() ? View.VISIBLE : View.GONE);
            if (filterLayout.getVisibility() == View.VISIBLE) {
                // Preloads the filter panel's data without showing it.
                initFilterPopupWindow(null);
                // Any exception from building or showing the guide is printed and ignored, so the
                // bar keeps working.
                try {
                    NewbieGuide.with(changeListener.getHostActivity())
                            .setLabel("search_product_filter_guide")
                            .addGuidePage(GuidePage.newInstance()
                                    .addHighLight(filterLayout) // the view to highlight
                                    .setBackgroundColor(Color.parseColor("#99000000")) // the color of background
                                    .setLayoutRes(R.layout.search_product_filter_guide))
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        filterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap reloads the panel data and shows the panel only from the load callback,
                // after pushing in the chip types currently shown.
                initFilterPopupWindow(new SearchProductFilterPopupWindow.OnLoadSuccessListener() {
                    @Override
                    public void onLoadSuccess(SearchProductFilterPopupWindow searchProductFilterPopupWindow) {
                        if (filterAdapter != null)
                            searchProductFilterPopupWindow.applySelectedTypes(filterAdapter.getItemTypes());
                        searchProductFilterPopupWindow.showAt(filterLayout);
                    }
                });
            }
        });
    }

    /**
     * With no son, an empty son id, or the "全部" row (son id equal to the category's), the label is
     * "全部" plus the category name; otherwise it is the son's own name. With no category, "全部" is
     * followed by an empty string.
     */
    private String buildCategoryLabel(SearchCategoryVO category, SonSearchCategoryVO son) {
        String categoryName;
        if (son == null || StringUtil.isEmpty(son.categoryId)) {
            categoryName = "全部" + (category == null ? "" : category.categoryName);
        } else {
            categoryName = category != null && !TextUtils.equals(category.categoryId, son.categoryId) ? son.categoryName : ("全部" + (category == null ? "" : category.categoryName));
        }
        return categoryName;
    }

    /**
     * Gives the same label the tab shows, rebuilt from the current left and right selections.
     */
    public String getCategoryName() {
        SearchCategoryVO category = getFirstCategoryVO();
        SonSearchCategoryVO son = getSonCategoryVO();
        return buildCategoryLabel(category, son);
    }

    /**
     * True when either panel position differs from the value saved when the category panel opened.
     */
    private boolean hasSelectionChanged() {
        return savedLeftPosition != categoryLeftAdapter.getSelectedPosition()
                || savedRightPosition != categoryRightAdapter.getSelectedPosition();
    }


    /**
     * The right, brand and sort adapters are not attached to any list here; showPopup attaches
     * whichever one the tapped tab needs.
     */
    public void initAdapters() {
        this.categoryLeftAdapter = new CategoryLeftScreenAdapter(
                this.context);
        this.categoryRightAdapter = new CategoryRightScreenAdapter(
                this.context);
        this.brandAdapter = new BrandScreenAdapter(this.context);
        this.sortTypeAdapter = new SortTypeScreenAdapter(this.context);

        // Hands the left adapter the categoryList field itself; updateCategories refills that list
        // in place and hands it over again.
        this.categoryLeftAdapter.setCategories(this.categoryList);
        categoryListView.setAdapter(this.categoryLeftAdapter);

        this.sortTypeAdapter.setSortTypes(this.sortTypeList);
    }

    /**
     * The useContent flag picks content height for the lists; otherwise they use the three-fifths
     * height.
     */
    public void showPopup(View anchor, BaseAdapter adapter, boolean useContent) {
        setPopupHeight(useContent);
        sortListView.setAdapter(adapter);
        // Scrolls the lists so the chosen rows are in view; the sort tab has no such step.
        if (this.clickType ==
                ScreenClickType.类目.type) {
            this.categoryListView.setSelection(this.categoryLeftAdapter.getSelectedPosition());
            this.sortListView.setSelection(this.categoryRightAdapter.getSelectedPosition());
        } else if (this.clickType == ScreenClickType.品牌
                .type) {
            this.sortListView.setSelection(this.brandAdapter.getSelectedPosition());
        }
        // The window is created only once, so its size comes from the first anchor used.
        if (this.popupWindow == null) {
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Above API level M the height runs from the anchor's bottom to the screen bottom,
            // e.g. screen 1920, anchor top 300 and anchor height 120 give 1500; on older levels it
            // fills the parent.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // 高度为锚点下方到屏幕底部的距离
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                height = DisplayUtil.getHeightPixels(context) - location[1] - anchor.getHeight();
            }

            this.popupWindow = new PopupWindow(popupContentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            this.popupWindow.setFocusable(true);
        }
        // The popup is not shown while this view's window lacks focus.
        if (this.hasWindowFocus()) {
            // Drops the popup 6 dp below the anchor, converted to pixels.
            this.popupWindow.showAsDropDown(anchor, 0, DisplayUtil.dip2px(context, 6.0F));
        }

        // Replaced on every showPopup. Every dismissal, whether by a row tap or a background tap,
        // clears the tab highlight.
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 类目选择面板,未改变选择时关闭则回滚
                if (SearchProductsScreenView.this.clickType == ScreenClickType.类目.type
                        && !categoryChanged) {
                    // Rollback: restores the left position, the filtered right list and the right
                    // position saved at opening, undoing any left-list browsing.
                    SearchProductsScreenView.this.categoryLeftAdapter
                            .setSelectedPosition(savedLeftPosition);
                    SearchProductsScreenView.this.categoryRightAdapter.setCategories(savedRightCategories);
                    SearchProductsScreenView.this.categoryRightAdapter
                            .setSelectedPosition(savedRightPosition);
                }
                SearchProductsScreenView.this.resetTabColors();
            }
        });
    }

    /**
     * Entry point: stores a new SearchProductsDatas built from the argument and starts the
     * category request, whose callback then requests brands.
     */
    public void setSelected(SearchProductsDatas searchParams) {
        this.searchParams = new SearchProductsDatas(searchParams);
        getCategoryList();
    }

    private void selectCategory(String firstCategoryId, String sonCategoryId) {
        // A son id is searched across every first category first, so its parent is found even when
        // firstCategoryId is empty or different; the first matching category wins.
        if (!StringUtil.isEmpty(sonCategoryId)) {
            //查找子类目的父类目
            for (SearchCategoryVO category : categoryList) {
                if (category.sonCategorys != null) {
                    List<SonSearchCategoryVO> rightList = category.sonCategorys;
                    SonSearchCategoryVO selectSon = findSonCategoryById(rightList, sonCategoryId);

                    if (selectSon != null) {
                        SearchProductsScreenView.this.categoryLeftAdapter.setSelectedPosition(categoryList.indexOf(category));
                        SearchProductsScreenView.this.categoryRightAdapter.setSelectedPosition(rightList.indexOf(selectSon));
                        // The unfiltered son list is handed over here, and the category tab
                        // handler later finds the chosen son again by indexOf in its filtered
                        // list.
                        SearchProductsScreenView.this.categoryRightAdapter.setCategories(rightList);

                        String categoryName = buildCategoryLabel(category, selectSon);
                        categoryText.setText(categoryName);
                        // The stored ids are rewritten from the matched objects, so the parent's
                        // id replaces whatever first id was passed in.
                        searchParams.mFirstCategoryId = category.categoryId;
                        searchParams.mCategoryId = selectSon.categoryId;
                        return;
                    }
                }
            }
        }
        // Fallback when no son id was given or no category contains it: select by first-level id
        // alone.
        if (!StringUtil.isEmpty(firstCategoryId)) {
            SearchCategoryVO category = findCategoryById(firstCategoryId);
            if (category != null) {
                SearchProductsScreenView.this.categoryLeftAdapter.setSelectedPosition(categoryList.indexOf(category));
                searchParams.mFirstCategoryId = category.categoryId;
                if (category.sonCategorys != null && !StringUtil.isEmpty(sonCategoryId)) {
                    List<SonSearchCategoryVO> rightList = category.sonCategorys;
                    SonSearchCategoryVO selectSon = findSonCategoryById(rightList, sonCategoryId);

                    if (selectSon != null) {
                        SearchProductsScreenView.this.categoryRightAdapter.setSelectedPosition(rightList.indexOf(selectSon));
                        SearchProductsScreenView.this.categoryRightAdapter.setCategories(rightList);
                        String categoryName = buildCategoryLabel(category, selectSon);
                        categoryText.setText(categoryName);
                        searchParams.mCategoryId = selectSon.categoryId;
                    }
                } else {
                    //没有数据则默认选中自己
                    SearchProductsScreenView.this.categoryRightAdapter.setCategories(category.sonCategorys);
                    SearchProductsScreenView.this.categoryRightAdapter.setSelectedPosition(-1);
                    String categoryName = buildCategoryLabel(category, null);
                    categoryText.setText(categoryName);

                    //重置品牌选中
                    SearchProductsScreenView.this.brandAdapter.setSelectedPosition(0);
                }
            }
        }
    }

    /**
     * Entries with an empty id never match, so a null or empty argument finds nothing.
     */
    private SearchCategoryVO findCategoryById(String firstCategoryId) {
        if (categoryList != null) {
            for (SearchCategoryVO c : categoryList) {
                if (!StringUtil.isEmpty(c.categoryId) && c.categoryId.equals(firstCategoryId)) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * The caller must pass a non-null list; sons with an empty id never match.
     */
    private SonSearchCategoryVO findSonCategoryById(List<SonSearchCategoryVO> rightList, String sonCategoryId) {
        for (SonSearchCategoryVO son : rightList) {
            if (!StringUtil.isEmpty(son.categoryId) && son.categoryId.equals(sonCategoryId)) {
                return son;
            }
        }
        return null;
    }

    /**
     * Run before a tab is highlighted and on every popup dismissal.
     */
    private void resetTabColors() {
        // 类目、品牌和排序 的颜色和图标全部重置
        setTabUnselected(categoryText, categoryArrow);
        setTabUnselected(brandText, brandArrow);
        setTabUnselected(multiSortText, multiSortArrow);
    }

    /**
     * Text is set to the text_black color and the arrow's selected state is cleared.
     */
    private void setTabUnselected(TextView textView, ImageView arrowView) {
        textView.setTextColor(resolveColor(R.color.text_black));
        arrowView.setSelected(false);
    }

    /**
     * Text is set to the red0_v2 color and the arrow's selected state is set.
     */
    private void setTabSelected(TextView textView, ImageView arrowView) {
        textView.setTextColor(resolveColor(R.color.red0_v2));
        arrowView.setSelected(true);
    }

    /**
     * 重置类目、品牌和排序的选中状态
     */
    public void resetScreen() {
        // Only adapters and labels are reset; searchParams is not touched and no listener is
        // notified. Brand goes to -1, while sort goes to 0, the 综合排序 row.
        categoryLeftAdapter.setSelectedPosition(-1);
        categoryRightAdapter.setSelectedPosition(-1);
        categoryText.setText("全部类目");

        brandAdapter.setSelectedPosition(-1);
        brandText.setText("全部品牌");

        sortTypeAdapter.setSelectedPosition(0);
        multiSortText.setText("综合排序");
    }

    /**
     * 获取一级类目筛选条件
     */
    private SearchCategoryVO getFirstCategoryVO() {
        // -1 means no first category is chosen, and the result is then null.
        int position = categoryLeftAdapter.getSelectedPosition();
        return position == -1 ? null : (SearchCategoryVO) categoryLeftAdapter.getItem(position);
    }

    /**
     * 获取二级类目筛选条件
     */
    private SonSearchCategoryVO getSonCategoryVO() {
        // Returns null whenever no first category is chosen, so a non-null son always implies a
        // non-null first category, which getBrandList relies on.
        SonSearchCategoryVO vo = null;
        SearchCategoryVO firstCategory = getFirstCategoryVO();

        if (firstCategory != null) {
            int position = categoryRightAdapter.getSelectedPosition();
            if (position != -1) {
                vo = (SonSearchCategoryVO) categoryRightAdapter.getItem(position);
            }
        }
        return vo;
    }

    /**
     * 获取品牌筛选条件
     */
    private BrandVO getBrandVO() {
        // -1 gives null; any other position is read from the adapter as is.
        int position = brandAdapter.getSelectedPosition();
        return position == -1 ? null : (BrandVO) brandAdapter.getItem(position);
    }

    public String getBrandName() {
        // Returns null for any position outside 0 up to the adapter's count, including -1.
        int position = brandAdapter.getSelectedPosition();
        return position >= 0 && position < brandAdapter.getCount() ? ((BrandVO) brandAdapter.getItem(position)).brandName : null;
    }
    /**
     * 获取多样化排序筛选条件
     */
    private ProductSortType getSortType() {
        int position = sortTypeAdapter.getSelectedPosition();
        // Returns null at -1; resetScreen uses 0, so after a reset this is the 综合排序 row.
        return position == -1 ? null : (ProductSortType) sortTypeAdapter.getItem(position);
    }

    /**
     * 获取一级类目ID
     */
    public String getFirstCategoryId() {
        SearchCategoryVO category = getFirstCategoryVO();
        // Null when no first category is selected.
        return category != null ? category.categoryId : null;
    }


    public String getBrandId() {
        BrandVO vo = getBrandVO();
        // Null when the brand selection is -1.
        return vo != null ? vo.brandId : null;
    }

    /**
     * 联网获取类目筛选条件
     */
    private void getCategoryList() {
        // Built from searchParams, so setSelected must have run; the sale mode is always 全部.
        SearchCategory search = new SearchCategory(searchParams.mLabelId, searchParams.mSearchKey, searchParams.searchSource);
        search.shopId = searchParams.shopId;
        search.searchModes = searchParams.searchModes;
        search.supportSwapOrder = searchParams.supportSwapOrder;
        search.saleModel = ApiConstants.ProductSaleMode.全部.model;
        RequestParams params = new RequestParams(context, search);
        String url = ApiUrls.获取产品搜索类目列表.getUrl(this.context);

        // categoryClass is read from the RequestParams just built from the context, so it can only
        // be assigned after that object exists.
        search.categoryClass = params.categoryClass;
        search.specialAreaId = searchParams.specialAreaId;
        search.reduceGroupId = searchParams.reduceGroupId;
        // The coupon template id is sent only in the 可使用优惠券 mode.
        if (searchParams.mMoreType == SearchProductsDatas.MoreType.可使用优惠券.type) {
            search.couponTemplateId = searchParams.templateId;
        }
        // The reply goes to categoryCallback, which updates the categories and only then requests
        // brands.
        ApiUtils.post(this.context, url, params, categoryCallback);
    }

    /**
     * Clears and refills the list in place, then restores the selection from searchParams. With no
     * label id it uses (mFirstCategoryId, mCategoryId); with a label id, mCategoryId is looked up
     * as a first-level id and no son is searched.
     */
    public void updateCategories(List<SearchCategoryVO> categories) {
        this.categoryList.clear();
        if (categories != null && categories.size() > 0) {
            this.categoryList.addAll(categories);
        }
        // An empty list gets a black ripple lasting 100 ms; a filled list gets a white ripple with
        // zero duration.
        if (categoryList.isEmpty()) {
            categoryRipple.setRippleDuration(100);
            categoryRipple.setRippleColor(Color.BLACK);
        } else {
            categoryRipple.setRippleDuration(0);
            categoryRipple.setRippleColor(Color.WHITE);
        }
        this.categoryLeftAdapter.setCategories(this.categoryList);
        // Both selections are cleared before selectCategory, so a failed lookup leaves nothing
        // selected.
        categoryLeftAdapter.setSelectedPosition(-1);
        categoryRightAdapter.setSelectedPosition(-1);
        boolean labelSearch = StringUtil.isEmpty(searchParams.mLabelId);
        selectCategory(labelSearch ? searchParams.mFirstCategoryId : searchParams.mCategoryId, labelSearch ? searchParams.mCategoryId : null);
    }

    private BaseModelCallback<RSBaseDataList<SearchCategoryVO>> categoryCallback = new BaseModelCallback<RSBaseDataList<SearchCategoryVO>>() {

        @Override
        public void success(RSBase rsBase) {
            // The cast assumes the reply is the category list type requested by getCategoryList.
            onCategoryListLoaded((RSBaseDataList<SearchCategoryVO>) rsBase);
        }


        public void onCategoryListLoaded(RSBaseDataList<SearchCategoryVO> rsBase) {
            updateCategories(rsBase.data);
            // Brands are requested after the categories so getBrandList sees the category
            // selection that was just restored.
            getBrandList();
        }
    };

    /**
     * 联网获取品牌筛选条件
     */
    public void getBrandList() {
        // Requests brands for the current search, label and first category, plus the chosen son
        // when it is a real sub-category.
        ProductBrandListSO productBrandSO = new ProductBrandListSO();
        productBrandSO.labelId = searchParams.mLabelId;
        SearchCategoryVO categoryVO = this.getFirstCategoryVO();
        productBrandSO.firstCategoryId = categoryVO == null ?
                null : categoryVO.categoryId;
        SonSearchCategoryVO sonCategory = this.getSonCategoryVO();
        if (sonCategory != null) {
            List<String> categoryIds = new ArrayList<>();
            // categoryVO is non-null here, because getSonCategoryVO returns a son only when a
            // first category is selected; the "全部" row, whose id equals the first category's, adds
            // no son id.
            if (!StringUtil.isEmpty(categoryVO.categoryId) && !categoryVO.categoryId.equals(sonCategory.categoryId)) {
                categoryIds.add(sonCategory.categoryId);
                productBrandSO.categoryIds = categoryIds;
            }
        }
        productBrandSO.searchKey = searchParams.mSearchKey;
        productBrandSO.searchSource = searchParams.searchSource;
        productBrandSO.shopId = searchParams.shopId;
        productBrandSO.searchModes = searchParams.searchModes;
        productBrandSO.supportSwapOrder = searchParams.supportSwapOrder;
        productBrandSO.specialAreaId = searchParams.specialAreaId;
        productBrandSO.reduceGroupId = searchParams.reduceGroupId;

        if (searchParams.mMoreType == SearchProductsDatas.MoreType.可使用优惠券.type) {
            productBrandSO.couponTemplateId = searchParams.templateId;
        }
        // A stored brand id is sent as well, and restoreBrandSelection later looks for it in the
        // reply.
        if (!StringUtil.isEmpty(searchParams.mBrandId)) {
            productBrandSO.brandIds = new ArrayList<>();
            productBrandSO.brandIds.add(searchParams.mBrandId);
        }

        RequestParams params = new RequestParams(
                context, productBrandSO);

        String url = ApiUrls.获取产品品牌列表.getUrl(context);
        ApiUtils.post(context, url, params, brandCallback);
    }

    /**
     * 更新品牌列表
     */

    public void updateBrands(List<BrandVO> brands) {
        // Refills brandList in place; the adapter receives it only through restoreBrandSelection
        // or the brand tab.
        brandList.clear();
        if (brands != null && brands.size() > 0) {
            brandList.addAll(brands);
        }
        if (brandList.isEmpty()) {
            brandRipple.setRippleDuration(100);
            brandRipple.setRippleColor(Color.BLACK);
        } else {
            brandRipple.setRippleDuration(0);
            brandRipple.setRippleColor(Color.WHITE);
        }
    }


    private BaseModelCallback<RSBaseDataList<BrandVO>> brandCallback = new BaseModelCallback<RSBaseDataList<BrandVO>>() {

        @Override
        public void success(RSBase rsBase) {
            // The cast assumes the reply is the brand list type requested by getBrandList.
            onBrandListLoaded((RSBaseDataList<BrandVO>) rsBase);
        }

        public void onBrandListLoaded(RSBaseDataList<BrandVO> rsBase) {
            updateBrands(rsBase.data);
            // Runs after every brand load, so a category change that cleared mBrandId ends on row
            // 0.
            restoreBrandSelection();
        }
    };

    /**
     * The adapter's row 0 is the "全部" row, so adapter positions are brandList indices plus one.
     */
    private void restoreBrandSelection() {
        //恢复选中品牌
        if (brandList.isEmpty()) {
            BrandVO selected = null;
            // With an empty reply, a BrandVO built from the saved id and name is added so the
            // chosen brand still shows.
            if (!StringUtil.isEmpty(searchParams.mBrandId) && !StringUtil.isEmpty(searchParams.mBrandName)) {
                selected = new BrandVO(searchParams.mBrandId, searchParams.mBrandName, false);
                brandList.add(selected);
                // mBrandName is cleared, so a brand is built from the saved values at most once
                // after each setSelected.
                searchParams.mBrandName = null;
            }
            if (selected != null) {
                brandAdapter.setBrands(brandList);
                // Position 1 is brandList index 0, one row after "全部".
                brandAdapter.setSelectedPosition(1);
                brandText.setText(selected.brandName);
            } else {
                brandAdapter.setSelectedPosition(0);
            }
        } else {
            BrandVO selected = null;
            // The loop has no break, so if several brands share the id, the last one is selected.
            for (BrandVO bv : brandList) {
                if (!StringUtil.isEmpty(bv.brandId) && bv.brandId.equals(searchParams.mBrandId)) {
                    selected = bv;
                }
            }
            if (selected == null && !StringUtil.isEmpty(searchParams.mBrandId) && !StringUtil.isEmpty(searchParams.mBrandName)) {
                selected = new BrandVO(searchParams.mBrandId, searchParams.mBrandName, false);
                // Inserted at the front, so it takes adapter position 1.
                brandList.add(0, selected);
                searchParams.mBrandName = null;
            }

            brandAdapter.setBrands(brandList);
            if (selected != null) {
                // A match at brandList index 2 selects position 3; with no match, selection falls
                // back to 0, the "全部" row.
                brandAdapter.setSelectedPosition(brandList.indexOf(selected) + 1);
                brandText.setText(selected.brandName);
            } else {
                brandAdapter.setSelectedPosition(0);
            }
        }
    }

    public void unbind() {
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private int resolveColor(@ColorRes int colorId) {
        return ContextCompat.getColor(context, colorId);
    }


    /**
     * Repeats the filter setup from bindListeners for a listener assigned after construction:
     * shows or hides the filter tab by isFilterEnabled, then preloads the filter panel and shows
     * the guide labelled search_product_filter_guide.
     */
    public void setChangeListener(OnSearchProductScreenChangeListener listener) {
        this.changeListener = listener;
        if (changeListener != null) {
            filterLayout.setVisibility(changeListener.isFilterEnabled() ? View.VISIBLE : View.GONE);
            if (filterLayout.getVisibility() == View.VISIBLE) {
                // A filter panel that already exists keeps the listener it was created with.
                initFilterPopupWindow(null);
                try {
                    NewbieGuide.with(changeListener.getHostActivity())
                            .setLabel("search_product_filter_guide")
                            .addGuidePage(GuidePage.newInstance()
                                    .addHighLight(filterLayout) // the view to highlight
                                    .setBackgroundColor(Color.parseColor("#99000000"))
                                    .setLayoutRes(R.layout.search_product_filter_guide))
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setTopLineVisibility(boolean visible) {
    }


    public void setBottomLineVisibility(boolean visible) {
        this.bottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Row order sets the adapter positions, and row 0, 综合排序, is the one resetScreen selects.
     */
    private List<ProductSortType> getSortTypeList() {
        List<ProductSortType> sorts = new ArrayList<>();
        sorts.add(new ProductSortType(0, "综合排序", false));
        sorts.add(new ProductSortType(3, "销量从高到低", false));
        sorts.add(new ProductSortType(2, "价格从低到高", true));
        sorts.add(new ProductSortType(2, "价格从高到低", false));
        return sorts;
    }

    @Override
    public void onSubmitSuccess(List<ProductSearchPanelItemVO> searchSelectedPanelVOs) {
        if (changeListener != null) {
            // Maps each item to its itemType, with null items as -1, e.g. [type 4, null] gives [4,
            // -1]; a null or empty list is reported as a null array.
            int size = searchSelectedPanelVOs == null ? 0 : searchSelectedPanelVOs.size();
            Integer[] itemTypeArray = null;
            if (size > 0) {
                itemTypeArray = new Integer[size];
                for (int i = 0; i < size; i++) {
                    itemTypeArray[i] = searchSelectedPanelVOs.get(i) == null ? -1 : searchSelectedPanelVOs.get(i).itemType;
                }
            }
            changeListener.onFilterTypesChanged(itemTypeArray);
        }

        // A fresh chip adapter is built for each non-empty submit rather than updating the old
        // one; an empty submit clears the old adapter's items and hides the row.
        if (searchSelectedPanelVOs == null || searchSelectedPanelVOs.isEmpty()) {
            if (filterAdapter != null) {
                filterAdapter.setItems(null);
            }
            filterRecyclerView.setVisibility(View.GONE);
        } else {
            filterAdapter = createFilterAdapter(searchSelectedPanelVOs);
            filterRecyclerView.setAdapter(filterAdapter);
            filterRecyclerView.setVisibility(View.VISIBLE);
            filterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Chips are created in delete mode, and each removal calls back into onDeleteFilterType.
     */
    private SearchProductFilterAdapter createFilterAdapter(List<ProductSearchPanelItemVO> searchSelectedPanelVOs) {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper(0);
        layoutHelper.setItemCount(1);
        SearchProductFilterAdapter adapter = new SearchProductFilterAdapter(layoutHelper, searchSelectedPanelVOs, SearchProductFilterAdapter.TYPE_DEFAULT);
        adapter.setDeleteMode(true);
        adapter.setDeleteFilterTypeListener(this);
        return adapter;
    }

    /**
     * A null listener only loads data, as in the preload path; the filter tab passes one that
     * shows the panel once loading succeeds.
     */
    private void initFilterPopupWindow(SearchProductFilterPopupWindow.OnLoadSuccessListener listener) {


        if (filterPopupWindow == null) {
            filterPopupWindow = new SearchProductFilterPopupWindow(context, changeListener);
            filterPopupWindow.setSubmitSuccessListener(this);
        }
        filterPopupWindow.loadDatas(listener);


    }

    @Override
    public void onDeleteFilterType(List<ProductSearchPanelItemVO> searchSelectedPanelVOs) {
        if (changeListener != null) {
            int size = searchSelectedPanelVOs == null ? 0 : searchSelectedPanelVOs.size();
            Integer[] itemTypeArray = null;
            if (size > 0) {
                itemTypeArray = new Integer[size];
                for (int i = 0; i < size; i++) {
                    itemTypeArray[i] = searchSelectedPanelVOs.get(i) == null ? -1 : searchSelectedPanelVOs.get(i).itemType;
                }
            }
            changeListener.onFilterTypesChanged(itemTypeArray);
        }
        if (searchSelectedPanelVOs == null || searchSelectedPanelVOs.isEmpty()) {
            filterRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Each constant's type is the value stored in and compared against clickType.
     */
    public enum ScreenClickType {
        类目(1), 品牌(2), 排序(3);
        public int type;

        ScreenClickType(int type) {
            this.type = type;
        }
    }

    /**
     * Returns the field itself, so changes made by the caller reach the lookups in selectCategory.
     */
    public List<SearchCategoryVO> getCategoryVOs() {
        return categoryList;
    }

    /**
     * Replaces the list used by the lookups and by updateCategories; the left adapter receives the
     * new list only on the next updateCategories call.
     */
    public void setCategoryVOs(List<SearchCategoryVO> categoryList) {
        this.categoryList = categoryList;
    }

    public List<BrandVO> getBrandVOs() {
        return brandList;
    }

    /**
     * Replaces the list that updateBrands refills and restoreBrandSelection hands to the adapter.
     */
    public void setBrandVOs(List<BrandVO> brandList) {
        this.brandList = brandList;
    }

    public interface OnSearchProductScreenChangeListener {
        /**
         * secondCategoryId is null when the "全部" row is chosen; labelId is passed straight from
         * searchParams.
         */
        void onCategorySelected(View view, String labelId, String firstCategoryId, String secondCategoryId);

        /**
         * brandId is null when a category change resets the brand.
         */
        void onBrandSelected(View view, String brandId);

        void onSortSelected(View view, boolean ascending, int sortType);

        /**
         * Receives null when no filter types remain; null items appear as -1.
         */
        void onFilterTypesChanged(Integer[] itemTypeArray);

        /**
         * Read when the listener is set, to show or hide the filter tab.
         */
        boolean isFilterEnabled();

        /**
         * The Activity that hosts the filter guide.
         */
        Activity getHostActivity();
    }

}
