/*
 * Presents the product search filter as a full-screen focusable popup whose RecyclerView holds a
 * vlayout DelegateAdapter. loadDatas fetches the panel list once and, for each panel with items,
 * adds a title adapter followed by a SearchProductFilterAdapter; later calls reuse those adapters.
 * Selection lives on the panel items. Confirm gathers the selected items from every filter adapter
 * and passes them to the submit listener, cancel clears them, and applySelectedTypes restores an
 * earlier choice by type. On dismiss, the host activity's window alpha is set back to 1.
 */
package com.mirito.shopmall.product.search.widget.searchproductfilter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.RangeGridLayoutHelper;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rqbean.base.RQBase;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.alvovo.vellalix.R;
import com.mirito.shopmall.product.search.model.ProductSearchPanelItemVO;
import com.mirito.shopmall.product.search.model.ProductSearchPanelVO;
import com.mirito.shopmall.product.search.widget.SearchProductsScreenView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchProductFilterPopupWindow extends PopupWindow {

    private LayoutInflater inflater;
    private View contentView;
    private RecyclerView recyclerView;
    private DelegateAdapter delegateAdapter;

    private ImageView closeButton;
    private TextView confirmButton;
    private Context context;
    /**
     * Used only on dismiss, to reach the host activity whose window alpha is restored.
     */
    private SearchProductsScreenView.OnSearchProductScreenChangeListener screenChangeListener;
    private SearchProductFilterAdapter optionAdapter;
    private SearchProductFilterAdapter panelAdapter;
    private TextView cancelButton;

    public SearchProductFilterPopupWindow(Context context, final SearchProductsScreenView.OnSearchProductScreenChangeListener screenChangeListener) {
        super(context);
        this.context = context;
        this.screenChangeListener = screenChangeListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, because the popup window itself becomes its container.
        contentView = inflater.inflate(R.layout.search_product_filter_popup_window, null);
        setupWindow();

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view_filter);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // With the second argument true, view types from the sub-adapters are shared as they
        // stand. For this reason buildFilterAdapter gives each panel type its own view type code,
        // and the title adapter uses one that no filter adapter gets.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);

        closeButton = (ImageView) contentView.findViewById(R.id.img_close);
        confirmButton = (TextView) contentView.findViewById(R.id.tv_confirmation);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancle);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        // Dismisses first, then reports; submitListener must have been set by then, as it is
        // called without a check.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                    submitListener.onSubmitSuccess(getSelectedItems());
                }
            }
        });
        // Clears every selection but leaves the popup open.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSelection();
            }
        });
        // The empty handler makes the content area take its own taps, so they do not reach the
        // outer layout below, whose click dismisses the popup.
        contentView.findViewById(R.id.contain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        contentView.findViewById(R.id.ly_popup_window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    public void showAt(View parentView) {
        // Shown in parentView's window at the right edge with no offset; since width and height
        // match the parent, the panel fills the window.
        showAtLocation(parentView, Gravity.RIGHT, 0, 0);
    }

    public interface ISubmitSuccess {
        void onSubmitSuccess(List<ProductSearchPanelItemVO> items);
    }

    private ISubmitSuccess submitListener;

    public void setSubmitSuccessListener(ISubmitSuccess submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * Walks the sub-adapters in display order and skips the title adapters, so the result lists
     * selected items panel by panel.
     */
    public List<ProductSearchPanelItemVO> getSelectedItems() {
        List<ProductSearchPanelItemVO> items = new ArrayList<>();
        if (delegateAdapter != null) {
            int count = delegateAdapter.getAdaptersCount();
            for (int i = 0; i < count; i++) {
                DelegateAdapter.Adapter adapter = delegateAdapter.findAdapterByIndex(i);
                if (adapter instanceof SearchProductFilterAdapter) {
                    items.addAll(((SearchProductFilterAdapter) adapter).getSelectedItems());
                }
            }
        }
        return items;
    }

    private void resetSelection() {
        if (delegateAdapter != null) {
            int count = delegateAdapter.getAdaptersCount();
            for (int i = 0; i < count; i++) {
                DelegateAdapter.Adapter adapter = delegateAdapter.findAdapterByIndex(i);
                if (adapter instanceof SearchProductFilterAdapter) {
                    ((SearchProductFilterAdapter) adapter).clearSelection();
                }
            }
        }
        // The delegate is the RecyclerView's adapter, so one notify redraws every panel.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * A null or empty list clears everything. Otherwise every filter adapter receives the whole
     * list, so an item in any panel is selected when its type appears and deselected when it does
     * not. Call this after loadDatas has delivered; before that there are no adapters to update.
     */
    public void applySelectedTypes(List<String> itemTypes) {
        if (itemTypes != null && !itemTypes.isEmpty()) {
            if (delegateAdapter != null) {
                int count = delegateAdapter.getAdaptersCount();
                for (int i = 0; i < count; i++) {
                    DelegateAdapter.Adapter adapter = delegateAdapter.findAdapterByIndex(i);
                    if (adapter instanceof SearchProductFilterAdapter) {
                        ((SearchProductFilterAdapter) adapter).selectByTypes(itemTypes);
                    }
                }
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            resetSelection();
        }
    }


    public interface OnLoadSuccessListener {
        void onLoadSuccess(SearchProductFilterPopupWindow window);
    }

    public void loadDatas(final OnLoadSuccessListener onLoadSuccessListener) {
        // If adapters are already present, the panels were loaded before: the listener is called
        // at once and no request is made.
        if (delegateAdapter != null && delegateAdapter.getAdaptersCount() > 0) {
            if (onLoadSuccessListener != null) {
                onLoadSuccessListener.onLoadSuccess(this);
            }
            return;
        }

        RQBase base = new RQBase(context);
        String url = ApiUrls.获取产品搜索条件面板列表.getUrl(context);
        ApiUtils.post(context, url, base, new BaseModelCallback<RSBaseData<List<ProductSearchPanelVO>>>() {
            public void success(RSBase response) {
                handleData((RSBaseData<List<ProductSearchPanelVO>>) response);
            }

            public void handleData(RSBaseData<List<ProductSearchPanelVO>> data) {
                // A missing or empty panel list returns early, so onLoadSuccess is never called
                // for that response.
                if (data.data == null || data.data.isEmpty())
                    return;

                List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
                for (ProductSearchPanelVO panelVO : data.data) {
                    // Panels without items are dropped together with their titles, so each
                    // remaining title is directly followed by its chip grid.
                    if (panelVO.panelItems != null && !panelVO.panelItems.isEmpty()) {
                        adapters.add(buildTitleAdapter(panelVO.panelTitle));
                        adapters.add(buildFilterAdapter(panelVO.panelItems, panelVO.panelType));
                    }
                }
                // Replaces the delegate's adapters in one step, before the caller is told the data
                // is ready.
                delegateAdapter.setAdapters(adapters);
                if (onLoadSuccessListener != null) {
                    onLoadSuccessListener.onLoadSuccess(SearchProductFilterPopupWindow.this);
                }
            }
        });
    }

    private DelegateAdapter.Adapter buildTitleAdapter(String title) {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        layoutHelper.setItemCount(1);
        return new SearchProductFilterTitleAdapter(layoutHelper, title);
    }

    private SearchProductFilterAdapter buildFilterAdapter(List<ProductSearchPanelItemVO> items,
                                                          int panelType) {
        // A 3-column style over the whole item range overrides the base span of 1. With
        // auto-expand off, a short last row keeps its cell width, so 7 items lay out as rows of 3,
        // 3 and 1. Only non-empty lists reach this method from handleData, so the range end is
        // never -1.
        RangeGridLayoutHelper layoutHelper = new RangeGridLayoutHelper(1);
        if (items != null) {
            RangeGridLayoutHelper.GridRangeStyle gridRangeStyle = new RangeGridLayoutHelper.GridRangeStyle();
            gridRangeStyle.setSpanCount(3);
            gridRangeStyle.setAutoExpand(false);
            layoutHelper.addRangeStyle(0, items.size() - 1, gridRangeStyle);
            layoutHelper.setItemCount(items.size());
        }

        // Panel type 0 maps to TYPE_STYLED, 2, and any other type t maps to (t + 1) * 2, so 1
        // gives 4 and 2 gives 6. All these codes are even, so none equals TYPE_DEFAULT, 1, which
        // the title rows use.
        int viewType = (panelType == 0) ? SearchProductFilterAdapter.TYPE_STYLED : (panelType + 1) * 2;
        return new SearchProductFilterAdapter(layoutHelper, items, viewType);
    }

    private void setupWindow() {
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the host window to full opacity whenever the popup closes, by any of
                // the close paths above; nothing is done when there is no listener or activity.
                if (screenChangeListener != null && screenChangeListener.getHostActivity() != null) {
                    Activity activity = screenChangeListener.getHostActivity();
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.alpha = 1f;
                    activity.getWindow().setAttributes(params);
                }
            }
        });
    }

}
