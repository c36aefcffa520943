/*
 * Builds a filter bar for a promotion product list with three tabs (category, brand, sort) plus an
 * in-stock toggle, and each tab opens one shared drop-down popup whose two lists are reused by all
 * three. The constructors run init, which inflates the bar, builds the popup view, attaches
 * listeners and creates the adapters, in that order, because the listeners attach to the popup's
 * lists. A tab click stores clickType, swaps the adapter on the right-hand list and calls
 * showPopup; a pick in that list reads clickType to decide which callback of
 * OnSearchProductScreenChangeListener to fire. Category picks are compared with index snapshots
 * taken when the popup opened, and the dismiss listener rolls the selection back when nothing
 * changed. Data comes in through refreshCategories and refreshBrands, and the brand selection is
 * rebuilt from the promotion presenter's current brand.
 */
package com.mirito.shopmall.product.search.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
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

import com.balysv.materialripple.MaterialRippleLayout;
import com.vellalix.common.rsbean.BrandVO;
import com.vellalix.common.rsbean.SearchCategoryVO;
import com.vellalix.common.rsbean.SonSearchCategoryVO;
import com.vellalix.common.tools.DisplayUtil;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.BrandScreenAdapter;
import com.mirito.shopmall.product.search.adapter.CategoryLeftScreenAdapter;
import com.mirito.shopmall.product.search.adapter.CategoryRightScreenAdapter;
import com.mirito.shopmall.product.search.adapter.ProductSortType;
import com.mirito.shopmall.product.search.adapter.SortTypeScreenAdapter;
import com.mirito.shopmall.product.search.mvp.presenter.PromotionListPresenterNewImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout that inflates its own content into itself, so it can be placed in a layout like
 * any other view and fed data afterwards.
 */
public class SearchPromotionProductsScreenView extends LinearLayout {

    /**
     * Content of the popup, inflated once in initPopupWindow and handed to every BasePopupWindow
     * that showPopup creates, so the lists and their listeners carry over from one popup to the
     * next.
     */
    private View popupView;
    /**
     * Left list of first-level categories; it is visible only while the category tab's popup is
     * open.
     */
    ListView categoryListView;
    /**
     * Right list shared by all three tabs: showPopup replaces its adapter with the child-category,
     * brand or sort adapter each time.
     */
    ListView sortListView;
    /**
     * Created anew by every showPopup call and null until the first popup, which is why hide
     * checks it.
     */
    private BasePopupWindow popupWindow;
    private Context context;
    /**
     * Type code of the tab that last opened the popup, taken from
     * SearchProductsScreenView.ScreenClickType; both the item listener and the dismiss listener
     * branch on it.
     */
    private int clickType;
    private CategoryLeftScreenAdapter categoryLeftAdapter;
    private CategoryRightScreenAdapter categoryRightAdapter;
    private BrandScreenAdapter brandAdapter;
    private SortTypeScreenAdapter sortTypeAdapter;
    /**
     * Set when a category pick differs from the snapshot; the dismiss listener restores the
     * snapshot when it is false.
     */
    private boolean screenChanged;
    /**
     * Left and right adapter positions captured when the category popup opens, the baseline for
     * isScreenChanged and for the rollback on dismiss.
     */
    private int initialFirstIndex;
    private int initialSecondIndex;


    /**
     * refreshCategories replaces this list's contents in place, and the left adapter is given this
     * same object.
     */
    private List<SearchCategoryVO> categoryVOs = new ArrayList<>();
    /**
     * Brand list shown by the brand tab; refreshBrandSelection may add the presenter's brand to
     * it.
     */
    private List<BrandVO> brandVOs = new ArrayList<>();
    /**
     * Built by a field initializer, which runs after the superclass constructor and before init,
     * so initAdapters can hand it to the sort adapter.
     */
    private List<ProductSortType> sortTypes = getSortTypeList();
    private OnSearchProductScreenChangeListener changeListener;
    /**
     * Height in dp below the popup, converted to pixels and subtracted from the list height in
     * setPopupHeight; zero until setBottomViewHeight is called.
     */
    private int bottomViewHeight;

    public SearchPromotionProductsScreenView(Context context) {
        super(context);
        init(context);
    }

    public SearchPromotionProductsScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchPromotionProductsScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: initBottomLine builds the popup lists, bindClickListeners attaches item
     * listeners to them, and initAdapters then sets the left list's adapter; running the listener
     * step before the popup exists would dereference null lists.
     */
    private void init(Context context) {
        this.context = context;
        initViews();
        initBottomLine();
        bindClickListeners();
        initAdapters();
    }


    TextView sortAllCategoryText;
    ImageView sortAllCategoryImage;
    MaterialRippleLayout sortAllCategoryRipple;

    TextView sortAllBrandText;
    ImageView sortAllBrandImage;
    MaterialRippleLayout sortAllBrandRipple;

    TextView sortMultiText;
    ImageView sortMultiImage;
    LinearLayout sortMultiLayout;

    View stockLayout;
    TextView inStockText;
    /**
     * Current state of the in-stock toggle; it flips on a tap only while a change listener is set.
     */
    boolean inStockSelected;
    View bottomLine;
    Unbinder unbinder;

    /**
     * Inflates the bar layout with this view as parent and caches the tab views the listeners and
     * label updates use.
     */
    public void initViews() {
        inflate(getContext(), R.layout.wiget_search_products_screen, this);
        sortAllCategoryText = (TextView) findViewById(R.id.tv_sort_all_category);
        sortAllCategoryImage = (ImageView) findViewById(R.id.img_sort_all_category);
        sortAllCategoryRipple = (MaterialRippleLayout) findViewById(R.id.mrl_sort_all_category);
        sortAllBrandText = (TextView) findViewById(R.id.tv_sort_all_brand);
        sortAllBrandImage = (ImageView) findViewById(R.id.img_sort_all_brand);
        sortAllBrandRipple = (MaterialRippleLayout) findViewById(R.id.mrl_sort_all_brand);
        sortMultiText = (TextView) findViewById(R.id.tv_sort_multi);
        sortMultiImage = (ImageView) findViewById(R.id.img_sort_multi);
        sortMultiLayout = (LinearLayout) findViewById(R.id.rl_sort_multi);
        stockLayout = findViewById(R.id.layout_stock);
        inStockText = (TextView) findViewById(R.id.tv_in_stock);
    }

    public void initBottomLine() {
        bottomLine = findViewById(R.id.view_bottom_line);
        // Builds the popup content here so its lists exist before bindClickListeners runs.
        initPopupWindow();
    }

    /**
     * Dim layer behind the lists; tapping it closes the popup.
     */
    View popupBackground;

    private void initPopupWindow() {
        popupView = View.inflate(context, R.layout.layout_searchproducts_popupwindow, null);
        categoryListView = (ListView) popupView.findViewById(R.id.lv_search_category);
        sortListView = (ListView) popupView.findViewById(R.id.lv_search_sort);
        popupBackground = popupView.findViewById(R.id.pw_background);
        // An alpha of 99 out of 255 gives a translucent black layer under the lists.
        popupBackground.setBackgroundColor(Color.argb(99, 0, 0, 0));
        popupBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 设置弹出框item的高度
     */
    private void setPopupHeight(boolean wrapContent, View view) {
        // The list height is the space from the anchor's y position in the window to the screen
        // bottom, less the bottom view height. Example: a 1920 px screen, anchor at y 400 and 50
        // dp at density 3 (150 px) gives 1370, above the cap 3 * 1920 / 5 = 1152, so 1152 is used.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int[] location = new int[2];
        view.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
        int dropDownHeight = 0;
        if (location != null && location.length == 2) {
            dropDownHeight = dm.heightPixels - Math.abs(location[1]) - DisplayUtil.dip2px(context, bottomViewHeight);
        }
        int height = 3 * dm.heightPixels / 5;
        // A zero result, or any value at or above three fifths of the screen height, falls back to
        // that cap.
        if (dropDownHeight == 0 || dropDownHeight >= height) {
            dropDownHeight = height;
        }
        // Both lists get the same height so the left and right columns line up.
        setListHeight(wrapContent, categoryListView, dropDownHeight);
        setListHeight(wrapContent, sortListView, dropDownHeight);
    }

    /**
     * When wrapContent is true the list wraps its content and the measured height is ignored.
     * The sort popup uses this because its list is short and fixed.
     */
    private void setListHeight(boolean wrapContent, ListView lv, int height) {
        // Width is forced to MATCH_PARENT in both cases, and the params are reapplied so the list
        // lays out again.
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (wrapContent) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = height;
        }
        lv.setLayoutParams(params);
    }

    /**
     * 强制隐藏系统键盘
     */
    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only an Activity context has a focused view to take the window token from; with any
        // other context nothing is hidden.
        if (inputMethodManager != null && inputMethodManager.isActive() && context instanceof Activity) {
            View v = ((Activity) context).getCurrentFocus();
            if (v != null)
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void bindClickListeners() {
        sortAllCategoryRipple.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no first-level categories the popup is not opened at all.
                if (categoryLeftAdapter.getCount() <= 0) {
                    ToastUtils.show(context, "无分类信息");
                    return;
                }
                // Without a prior pick the first category is preselected, so getFirstCategoryVO
                // below returns an item.
                if (categoryLeftAdapter.getSelectedPosition() == -1) {
                    categoryLeftAdapter.setSelectedPosition(0);
                }
                SearchCategoryVO firstCategoryVO = getFirstCategoryVO();
                if (firstCategoryVO != null) {
                    hideSoftInput();
                    clickType = SearchProductsScreenView.ScreenClickType.类目.type;
                    resetTabColors();
                    setTabSelected(sortAllCategoryText, sortAllCategoryImage);
                    categoryListView.setVisibility(VISIBLE);
                    boolean firstAndSecondSame = false;//第一级和第二级是否同一个
                    if (firstCategoryVO.sonCategorys != null) {
                        for (SonSearchCategoryVO categoryVO : firstCategoryVO.sonCategorys) {
                            if (firstCategoryVO.categoryId.equals(
                                    categoryVO.categoryId)) {
                                firstAndSecondSame = true;
                                break;
                            }
                        }
                    }

                    int selectedPosition = categoryRightAdapter.getSelectedPosition();
                    // The "全部" entry is inserted into the category object's own list, so it stays
                    // there on later openings, and the id check above keeps it from being added
                    // twice; a missing child list is first replaced by an empty one.
                    if (!firstAndSecondSame) {
                        if (firstCategoryVO.sonCategorys == null) {
                            firstCategoryVO.sonCategorys = new ArrayList<SonSearchCategoryVO>();
                        }
                        // The right-hand selection index was counted before the insert, so it
                        // moves down by one to keep the same child selected. Example: child 2 of a
                        // 5-item list becomes position 3 once "全部" sits at 0.
                        if (selectedPosition >= 0 && firstCategoryVO.sonCategorys.size() > selectedPosition) {
                            selectedPosition += 1;
                        }
                        firstCategoryVO.sonCategorys.add(0, new SonSearchCategoryVO(firstCategoryVO.categoryId, "全部"));
                    }

                    // Entries named "组合产品" are left out of the displayed copy but stay in
                    // sonCategorys.
                    List<SonSearchCategoryVO> sonCategoryVOs = new ArrayList<>();
                    for (SonSearchCategoryVO sonSearchCategoryVO : firstCategoryVO.sonCategorys) {
                        if (!"组合产品".equals(sonSearchCategoryVO.categoryName))
                            sonCategoryVOs.add(sonSearchCategoryVO);
                    }
                    categoryRightAdapter.setSelectedPosition(selectedPosition);
                    categoryRightAdapter.setCategories(sonCategoryVOs);
                    showPopup(v, categoryRightAdapter, false);

                    // The snapshot is taken after the popup is shown and before any pick, so
                    // isScreenChanged compares later picks with this state.
                    screenChanged = false;
                    initialFirstIndex = categoryLeftAdapter.getSelectedPosition();
                    initialSecondIndex = categoryRightAdapter.getSelectedPosition();
                }
            }
        });
        sortAllBrandRipple.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshBrandSelection maps a brandVOs index i to adapter position i + 1 and uses
                // position 0 for no brand, so a count of one or less leaves nothing to pick.
                if (brandAdapter.getCount() <= 1) {
                    ToastUtils.show(context, "无品牌信息");
                    return;
                }
                hideSoftInput();
                clickType = SearchProductsScreenView.ScreenClickType.品牌.type;
                resetTabColors();
                setTabSelected(sortAllBrandText, sortAllBrandImage);
                categoryListView.setVisibility(GONE);
                // The brand list is pushed to the adapter on each opening, so a list replaced
                // through setBrandVOs shows up here.
                brandAdapter.setBrands(brandVOs);
                showPopup(v, brandAdapter, false);
            }
        });
        sortMultiLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                clickType = SearchProductsScreenView.ScreenClickType.排序.type;
                resetTabColors();
                setTabSelected(sortMultiText, sortMultiImage);
                categoryListView.setVisibility(GONE);
                // Passing true lets the sort list wrap its few rows instead of taking the computed
                // height.
                showPopup(v, sortTypeAdapter, true);
            }
        });

        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A left-hand pick only changes the right-hand list; nothing is reported until a
                // right-hand pick.
                categoryLeftAdapter.setSelectedPosition(position);
                //如果与第一次选中的一致，恢复原来的选项
                if (initialFirstIndex != position) {
                    categoryRightAdapter.setSelectedPosition(-1);
                } else {
                    categoryRightAdapter.setSelectedPosition(initialSecondIndex);
                }

                // Not null here, since a position was just selected on the left adapter.
                SearchCategoryVO firstCategoryVO = getFirstCategoryVO();

                boolean firstAndSecondSame = false;//第一级和第二级是否同一个
                if (firstCategoryVO.sonCategorys != null) {
                    for (SonSearchCategoryVO categoryVO : firstCategoryVO.sonCategorys) {
                        if (firstCategoryVO.categoryId.equals(
                                categoryVO.categoryId)) {
                            firstAndSecondSame = true;
                            break;
                        }
                    }

                }
                // Same insertion as in the tab click, but without the selection shift, because the
                // right-hand selection was just cleared or restored to the snapshot.
                if (!firstAndSecondSame) {
                    if (firstCategoryVO.sonCategorys == null) {
                        firstCategoryVO.sonCategorys = new ArrayList<SonSearchCategoryVO>();
                    }
                    firstCategoryVO.sonCategorys.add(0, new SonSearchCategoryVO(firstCategoryVO.categoryId, "全部"));
                }

                List<SonSearchCategoryVO> sonCategoryVOs = new ArrayList<>();
                for (SonSearchCategoryVO sonSearchCategoryVO : firstCategoryVO.sonCategorys) {
                    if (!"组合产品".equals(sonSearchCategoryVO.categoryName))
                        sonCategoryVOs.add(sonSearchCategoryVO);
                }
                categoryRightAdapter.setCategories(sonCategoryVOs);
            }
        });
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a change listener, picks in the right-hand list do nothing, and the
                // popup stays open.
                if (changeListener != null) {
                    if (clickType == SearchProductsScreenView.ScreenClickType.类目.type) {
                        categoryRightAdapter.setSelectedPosition(position);
                        SearchCategoryVO firstCategoryVO = getFirstCategoryVO();

                        SonSearchCategoryVO sonSearchCategoryVO = getSonCategoryVO();
                        String sonCategoryId;

                        sonCategoryId = sonSearchCategoryVO == null ? null : sonSearchCategoryVO.categoryId;
                        String categoryId = firstCategoryVO == null ? null : firstCategoryVO.categoryId;
                        // A child id equal to the parent id is the "全部" entry, so it is reported
                        // as a null child id, meaning the whole first-level category.
                        if (categoryId == null || TextUtils.equals(categoryId, sonCategoryId)) {
                            sonCategoryId = null;
                        }
                        Log.e("pptest", " categoryVO groupName : " + firstCategoryVO.groupName + " , categoryName : " + firstCategoryVO.categoryName);

                        String name = getCategoryTitle(firstCategoryVO, sonSearchCategoryVO);
                        Log.e("pptest", " categoryVO name : " + name);

                        sortAllCategoryText.setText(name);
                        // screenChanged must be set before dismiss, because the dismiss listener
                        // reads it to decide whether to roll the selection back.
                        screenChanged = isScreenChanged();
                        if (screenChanged) {
                            changeListener.onCategoryChanged(view, categoryId, sonCategoryId);
                            // A new category resets the brand to position 0 and relabels the brand
                            // tab, then selectCategory re-syncs both category lists with the ids
                            // just reported.
                            brandAdapter.setSelectedPosition(0);
                            sortAllBrandText.setText("全部品牌");
                            selectCategory(categoryId, sonCategoryId);
                        }
                        
                        popupWindow.dismiss();
                    } else if (clickType == SearchProductsScreenView.ScreenClickType.品牌.type) {
                        // getBrandVO reads the item at the position just set, and its brandId is
                        // what the listener receives.
                        brandAdapter.setSelectedPosition(position);
                        BrandVO brandVO = getBrandVO();
                        sortAllBrandText.setText(brandVO.brandName);
                        changeListener.onBrandChanged(view, brandVO.brandId);

                        popupWindow.dismiss();
                    } else {
                        // Each sort row carries both the sort key and the direction, which are
                        // passed on together.
                        sortTypeAdapter.setSelectedPosition(position);
                        ProductSortType sortTypeVO = getSortType();
                        sortMultiText.setText(sortTypeVO.name);

                        changeListener.onSortChanged(view, sortTypeVO.ascending, sortTypeVO.sortType);
                        popupWindow.dismiss();
                    }

                }
            }
        });
        stockLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeListener != null) {
                    // Background and text colour switch with the flag before the listener hears
                    // the new state.
                    inStockSelected = !inStockSelected;
                    stockLayout.setBackgroundResource(inStockSelected ? R.drawable.search_bg_selected : R.drawable.bg_f6f6f6_radius_2);
                    inStockText.setTextColor(inStockText.getResources().getColor(inStockSelected ? R.color.red0_v2 : R.color.text_black));
                    changeListener.onStockChanged(stockLayout, inStockSelected);
                }
            }
        });
    }

    /**
     * Returns "全部" followed by the first-level name when there is no child, the child id is empty,
     * the parent is null or the ids match, and the child's own name otherwise. Example: parent A
     * with a child whose id equals A's gives "全部A"; a child B with another id gives B.
     */
    private String getCategoryTitle(SearchCategoryVO firstCategoryVO, SonSearchCategoryVO sonSearchCategoryVO) {
        return sonSearchCategoryVO == null || StringUtil.isEmpty(sonSearchCategoryVO.categoryId) || (firstCategoryVO == null || TextUtils.equals(firstCategoryVO.categoryId, sonSearchCategoryVO.categoryId)) ? "全部" + (firstCategoryVO == null ? "" : firstCategoryVO.categoryName) : sonSearchCategoryVO.categoryName;
    }

    /**
     * 筛选项是否发生了变化 ， 也就是选择了新的筛选项 ， 与上一次的筛选不一致
     */
    private boolean isScreenChanged() {
       // True when either list's position differs from the snapshot; picking the same child again
       // leaves it false and no category callback fires.
       return initialFirstIndex != categoryLeftAdapter.getSelectedPosition() || initialSecondIndex != categoryRightAdapter.getSelectedPosition();

    }

    /**
     * The left list gets its adapter here; the right list's adapter is chosen per tab in
     * showPopup, and the brand adapter gets its data from refreshBrandSelection or the brand tab.
     */
    public void initAdapters() {
        categoryLeftAdapter = new CategoryLeftScreenAdapter(context);
        categoryRightAdapter = new CategoryRightScreenAdapter(context);
        brandAdapter = new BrandScreenAdapter(context);
        sortTypeAdapter = new SortTypeScreenAdapter(context);

        categoryLeftAdapter.setCategories(categoryVOs);
        categoryListView.setAdapter(categoryLeftAdapter);

        sortTypeAdapter.setSortTypes(sortTypes);
    }


    public void showPopup(View parent, BaseAdapter adapter, boolean wrapContent) {
        // Heights are applied before the adapter is swapped and before the window height is
        // computed.
        setPopupHeight(wrapContent, parent);
        sortListView.setAdapter(adapter);
        // Scrolls the lists to their selected rows for the category and brand tabs; the sort tab
        // does not scroll.
        if (clickType == SearchProductsScreenView.ScreenClickType.类目.type) {
            categoryListView.setSelection(categoryLeftAdapter.getSelectedPosition());
            sortListView.setSelection(categoryRightAdapter.getSelectedPosition());
        } else if (clickType == SearchProductsScreenView.ScreenClickType.品牌.type) {
            sortListView.setSelection(brandAdapter.getSelectedPosition());
        }
        int height = getPopupHeight(parent);
        // A fresh window object is built on each opening and stored in popupWindow, which hide and
        // the background tap dismiss.
        popupWindow = new BasePopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, height, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // Showing is skipped when the bar lacks window focus, and errors from showAsDropDown are
        // only printed; the dismiss listener is attached either way.
        if (hasWindowFocus()) {
            try {
                popupWindow.showAsDropDown(parent, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // When the category popup closes without a reported change, the left selection,
                // the right-hand list and its selection return to the values captured at opening;
                // the restored list is the full sonCategorys, including any "组合产品" entries the
                // open popup left out.
                if (clickType == SearchProductsScreenView.ScreenClickType.类目.type) {
                    if (!screenChanged) {
                        categoryLeftAdapter.setSelectedPosition(initialFirstIndex);
                        SearchCategoryVO firstCategoryVO = getFirstCategoryVO();
                        categoryRightAdapter.setCategories(firstCategoryVO.sonCategorys);
                        categoryRightAdapter.setSelectedPosition(initialSecondIndex);
                    }
                }
                // Runs on every close, so no tab stays highlighted after the popup goes away.
                resetTabColors();
            }
        });
    }

    private int getPopupHeight(View parent) {
        // On API 24 and above the popup spans from the anchor's bottom edge to the screen bottom.
        // Otherwise it keeps MATCH_PARENT.
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {//获取适合填充数据的窗口高度
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // Example: a 1920 px screen with the anchor's top at 300 and a height of 120 gives
            // 1920 - 300 - 120 = 1500.
            int screenHeight = DisplayUtil.getHeightPixels(context);
            height = (screenHeight - location[1] - parent.getHeight());//这里的height表示控件底部到屏幕底部的高度
        }
        return height;
    }

    /**
     * Looks up the child id across every first-level category first; the first parent holding it
     * is selected on both sides and its full child list shown. Only when no child matches, or no
     * child id is given, does the first-level id pass run.
     */
    private void selectCategory(String firstCategoryId, String categoryId) {
        Log.e("pptest", "firstCategoryId : " + firstCategoryId + " , categoryId : " + categoryId);
        if (!StringUtil.isEmpty(categoryId)) {
            for (SearchCategoryVO categoryVO : categoryVOs) {
                if (categoryVO.sonCategorys != null) {
                    List<SonSearchCategoryVO> sonCategorys = categoryVO.sonCategorys;
                    SonSearchCategoryVO sonCategoryVO = findSonCategoryById(sonCategorys,
                            categoryId);
                    if (sonCategoryVO != null) {
                        categoryLeftAdapter.setSelectedPosition(categoryVOs.indexOf(categoryVO));
                        categoryRightAdapter.setSelectedPosition(sonCategorys.indexOf(sonCategoryVO));
                        categoryRightAdapter.setCategories(sonCategorys);
                        String text = getCategoryTitle(categoryVO, sonCategoryVO);
                        sortAllCategoryText.setText(text);
                        return;
                    }
                }
            }
        }

        // Fallback with a parent id: that parent is selected. The child lookup runs only when both
        // a child list and a child id exist; otherwise the right-hand selection is cleared, the
        // tab is titled as the whole category and the brand goes back to position 0.
        if (!StringUtil.isEmpty(firstCategoryId)) {
            SearchCategoryVO categoryVO = findCategoryById(firstCategoryId);
            if (categoryVO != null) {
                categoryLeftAdapter.setSelectedPosition(categoryVOs.indexOf(categoryVO));
                if (categoryVO.sonCategorys != null && !StringUtil.isEmpty(categoryId)) {
                    List<SonSearchCategoryVO> sonCategorys = categoryVO.sonCategorys;
                    SonSearchCategoryVO sonCategoryVO = findSonCategoryById(sonCategorys,
                            categoryId);
                    if (sonCategoryVO != null) {
                        categoryRightAdapter.setSelectedPosition(sonCategorys.indexOf(sonCategoryVO));
                        categoryRightAdapter.setCategories(sonCategorys);
                        String text = getCategoryTitle(categoryVO, sonCategoryVO);
                        sortAllCategoryText.setText(text);
                    }
                } else {
                    categoryRightAdapter.setCategories(categoryVO.sonCategorys);
                    categoryRightAdapter.setSelectedPosition(-1);
                    String title = getCategoryTitle(categoryVO, null);
                    sortAllCategoryText.setText(title);
                    brandAdapter.setSelectedPosition(0);
                }
            }

        }
    }

    /**
     * Returns the first category whose non-empty id equals the argument; entries with empty ids
     * are skipped, and null comes back when nothing matches.
     */
    private SearchCategoryVO findCategoryById(String firstCategoryId) {
        if (categoryVOs != null) {
            for (SearchCategoryVO categoryVO : categoryVOs) {
                if (!StringUtil.isEmpty(categoryVO.categoryId)) {
                    if (categoryVO.categoryId.equals(firstCategoryId)) {
                        return categoryVO;
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Same first-match rule for child categories; the list must be non-null, which both callers
     * check before calling.
     */
    private SonSearchCategoryVO findSonCategoryById(List<SonSearchCategoryVO> sonCategoryVOS, String categoryId) {
        for (SonSearchCategoryVO categoryVO : sonCategoryVOS) {
            if (!StringUtil.isEmpty(categoryVO.categoryId)) {
                if (categoryVO.categoryId.equals(categoryId)) {
                    return categoryVO;
                }
            }
        }
        return null;
    }

    /**
     * Clears the highlight from all three tabs; the tab handlers then highlight the one being
     * opened.
     */
    private void resetTabColors() {
        setTabUnselected(sortAllCategoryText, sortAllCategoryImage);
        setTabUnselected(sortAllBrandText, sortAllBrandImage);
        setTabUnselected(sortMultiText, sortMultiImage);
    }

    private void setTabUnselected(TextView text, ImageView image) {
        text.setTextColor(resolveColor(R.color.text_black));
        image.setSelected(false);
    }

    private void setTabSelected(TextView text, ImageView image) {
        text.setTextColor(resolveColor(R.color.red0_v2));
        image.setSelected(true);
    }

    /**
     * Clears category and brand to no selection and sets the sort back to position 0, the default
     * row from getSortTypeList; the stock toggle and any open popup are left as they are.
     */
    public void resetScreen() {
        categoryLeftAdapter.setSelectedPosition(-1);
        categoryRightAdapter.setSelectedPosition(-1);
        sortAllCategoryText.setText("全部类目");

        brandAdapter.setSelectedPosition(-1);
        sortAllBrandText.setText("全部品牌");

        sortTypeAdapter.setSelectedPosition(0);
        sortMultiText.setText("综合排序");
    }

    /**
     * -1 means no first-level category is selected and yields null; otherwise the item at that
     * position of the left adapter is returned.
     */
    private SearchCategoryVO getFirstCategoryVO() {
        int selectedPosition = categoryLeftAdapter.getSelectedPosition();
        if (selectedPosition != -1) {
            Log.e("SearchPromotionProductsScreenView", "getFirstCategoryVO index : " + selectedPosition);
            return (SearchCategoryVO) categoryLeftAdapter.getItem(selectedPosition);
        }
        return null;
    }

    /**
     * A child is read only when a first-level category is selected and the right adapter's
     * position is not -1.
     */
    private SonSearchCategoryVO getSonCategoryVO() {
        Log.e("pptest", "getSonCategoryVO ");
        SearchCategoryVO firstCategoryVO = getFirstCategoryVO();
        SonSearchCategoryVO searchCategoryVO = null;
        if (firstCategoryVO != null) {
            int selectedPosition = categoryRightAdapter.getSelectedPosition();
            Log.e("pptest", "getSonCategoryVO index : " + selectedPosition);
            if (selectedPosition != -1) {
                searchCategoryVO =
                        (SonSearchCategoryVO) categoryRightAdapter.getItem(selectedPosition);
            }
        }
        return searchCategoryVO;
    }

    /**
     * Null when no brand position is selected; position 0 returns whatever the adapter holds
     * there.
     */
    private BrandVO getBrandVO() {
        int selectedPosition = brandAdapter.getSelectedPosition();
        return selectedPosition == -1 ? null : (BrandVO) brandAdapter.getItem(selectedPosition);
    }

    private ProductSortType getSortType() {
        int selectedPosition = sortTypeAdapter.getSelectedPosition();
        return selectedPosition == -1 ? null : (ProductSortType) sortTypeAdapter.getItem(selectedPosition);
    }


    /**
     * Null when no first-level category is selected, for example after resetScreen or
     * refreshCategories.
     */
    public String getFirstCategoryId() {
        SearchCategoryVO firstCategoryVO = getFirstCategoryVO();
        return firstCategoryVO != null ? firstCategoryVO.categoryId : null;
    }


    /**
     * Null after resetScreen, which sets the brand position to -1.
     */
    public String getBrandId() {
        BrandVO brandVO = getBrandVO();
        return brandVO != null ? brandVO.brandId : null;

    }


    /**
     * The incoming list is copied into the existing categoryVOs list; a null or empty argument
     * leaves it empty.
     */
    public void refreshCategories(List<SearchCategoryVO> searchCategoryVOS) {
        categoryVOs.clear();
        if (searchCategoryVOS != null && searchCategoryVOS.size() > 0) {
            categoryVOs.addAll(searchCategoryVOS);
        }

        // Ripple settings depend on whether the list is empty: 100 ms black when empty, zero
        // duration white otherwise.
        if (categoryVOs.isEmpty()) {
            sortAllCategoryRipple.setRippleDuration(100);
            sortAllCategoryRipple.setRippleColor(Color.BLACK);
        } else {
            sortAllCategoryRipple.setRippleDuration(0);
            sortAllCategoryRipple.setRippleColor(Color.WHITE);
        }

        categoryLeftAdapter.setCategories(categoryVOs);


        // New data invalidates old positions, so both category lists drop their selection.
        categoryLeftAdapter.setSelectedPosition(-1);
        categoryRightAdapter.setSelectedPosition(-1);
        if (promotionListPresenter == null) {
        }
    }

    /**
     * Same copy-into-place and ripple rule as refreshCategories, after which the selection is
     * rebuilt from the presenter's brand.
     */
    public void refreshBrands(List<BrandVO> brandVOs) {
        Log.e("FullReduceProductListNewActivity", "refreshBrands datas ：" + (brandVOs == null ? 0 : brandVOs.size()));
        this.brandVOs.clear();
        if (brandVOs != null && brandVOs.size() > 0) {
            this.brandVOs.addAll(brandVOs);
        }
        if (this.brandVOs.isEmpty()) {
            sortAllBrandRipple.setRippleDuration(100);
            sortAllBrandRipple.setRippleColor(Color.BLACK);
        } else {
            sortAllBrandRipple.setRippleDuration(0);
            sortAllBrandRipple.setRippleColor(Color.WHITE);
        }
        refreshBrandSelection();
    }

    /**
     * Rebuilds the brand adapter's selection and the brand tab label from the presenter's current
     * brand id and name.
     */
    private void refreshBrandSelection() {

        BrandVO selectedBrand = null;
        // This needs promotionListPresenter to be set before refreshBrands is called, because it
        // is dereferenced here without a check.
        String brandId = promotionListPresenter.getBrandId();
        String brandName = promotionListPresenter.getBrandName(brandId);
        if (this.brandVOs.isEmpty()) {
            // With no brands loaded, a stand-alone entry is built from the presenter's brand id and
            // name. That entry is selected at adapter
            // position 1, the first slot after "全部".
            if (!StringUtil.isEmpty(brandId) && !StringUtil.isEmpty(brandName)) {
                selectedBrand = new BrandVO(brandId, brandName, false);
                this.brandVOs.add(selectedBrand);
            }

            if (selectedBrand != null) {
                brandAdapter.setBrands(this.brandVOs);
                brandAdapter.setSelectedPosition(1);
                sortAllBrandText.setText(selectedBrand.brandName);
            } else {//设置选中到全部
                // With no presenter brand the adapter keeps its previous list and only the
                // selection moves to 0.
                brandAdapter.setSelectedPosition(0);
            }
        } else {
            // The loop does not stop at a match, so with duplicate ids the last one wins.
            for (BrandVO brandVO : this.brandVOs) {
                if (!StringUtil.isEmpty(brandVO.brandId)) {
                    if (brandVO.brandId.equals(brandId)) {
                        selectedBrand = brandVO;
                    }
                }
            }
            // A presenter brand absent from the loaded list is put at the front, so it lands at
            // adapter position 1.
            if (selectedBrand == null && !StringUtil.isEmpty(brandId)) {
                selectedBrand = new BrandVO(brandId, brandName, false);
                this.brandVOs.add(0, selectedBrand);
            }
            brandAdapter.setBrands(this.brandVOs);
            if (selectedBrand != null) {
                // Adapter positions are brandVOs indexes plus one, since position 0 is the
                // all-brands choice. Example: a match at index 2 is selected as position 3.
                brandAdapter.setSelectedPosition(this.brandVOs.indexOf(selectedBrand) + 1);
                sortAllBrandText.setText(selectedBrand.brandName);
            } else {//设置选中到全部
                brandAdapter.setSelectedPosition(0);
            }
        }


    }


    /**
     * 设置库存筛选隐藏或显示
     */
    public void setStockVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the toggle gives up its space in the bar.
        stockLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Resolves a colour resource through ContextCompat using the stored context, for the tab text
     * colours.
     */
    private int resolveColor(@ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * Picks in the popup's right-hand list and stock taps are ignored while this is null.
     */
    public void setChangeListener(OnSearchProductScreenChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Shows the bar.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Closes the open category, brand or sort panel, if any.
     */
    public void hide() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setBottomLineVisibility(boolean visibility) {
        bottomLine.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * onCategoryChanged receives a null sonCategoryId when a whole first-level category was
     * chosen; onStockChanged gets the toggle's new state.
     */
    public interface OnSearchProductScreenChangeListener {

        void onCategoryChanged(View view, String categoryId, String sonCategoryId);

        void onBrandChanged(View view, String brandId);

        void onSortChanged(View view, boolean ascending, int sortType);

        void onStockChanged(View view, boolean inStock);
    }

    /**
     * Four rows in display order; row 0 is the default that resetScreen selects. The two price
     * rows share sort key 2 and differ only in the ascending flag.
     */
    private List<ProductSortType> getSortTypeList() {

        List<ProductSortType> sortTypes = new ArrayList<>();
        sortTypes.add(new ProductSortType(0, "综合排序", false));
        sortTypes.add(new ProductSortType(3, "销量从高到低", false));
        sortTypes.add(new ProductSortType(2, "价格从低到高", true));
        sortTypes.add(new ProductSortType(2, "价格从高到低", false));
        return sortTypes;
    }

    /**
     * Each constant carries an int code in type.
     */
    public enum ScreenClickType {
        类目(1),
        品牌(2),
        排序(3);

        public int type;

        ScreenClickType(int type) {
            this.type = type;
        }
    }


    public List<SearchCategoryVO> getCategoryVOs() {
        return categoryVOs;
    }

    /**
     * Replaces the list reference; the left adapter keeps the list it was last given until
     * refreshCategories passes it this new one.
     */
    public void setCategoryVOs(List<SearchCategoryVO> categoryVOs) {
        this.categoryVOs = categoryVOs;
    }

    public List<BrandVO> getBrandVOs() {
        return brandVOs;
    }

    /**
     * Replaces the list reference; the brand tab pushes this list to the adapter each time it
     * opens.
     */
    public void setBrandVOs(List<BrandVO> brandVOs) {
        this.brandVOs = brandVOs;
    }

    public PromotionListPresenterNewImpl getPromotionListPresenter() {
        return promotionListPresenter;
    }

    public void setPromotionListPresenter(PromotionListPresenterNewImpl promotionListPresenter) {

        this.promotionListPresenter = promotionListPresenter;
    }


    public void loadNextPage() {

        if (promotionListPresenter != null) {
            // This always loads with type 1 and does nothing until a presenter is set.
            promotionListPresenter.loadPromotionProducts(1);
        }

    }

    /**
     * Source of the current brand id and name in refreshBrandSelection, and the target of
     * loadNextPage.
     */
    PromotionListPresenterNewImpl promotionListPresenter;

    /**
     * Takes dp; it is read when the next popup opens and does not resize one that is already
     * showing.
     */
    public void setBottomViewHeight(int height) {
        this.bottomViewHeight = height;
    }

}
