/*
 * Header row of a promotion product list holding a filter and sort bar plus an empty-state area.
 * The constructor inflates the layout and connects the bar to the presenter. bind does nothing, so
 * callers drive this holder through setSearchProductScreenChangeListener, updateVisibility and
 * setEmptyHeight, and reach the bar itself through getScreenView.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vellalix.common.rsbean.BrandVO;
import com.vellalix.common.rsbean.SearchCategoryVO;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.ProductSortType;
import com.mirito.shopmall.product.search.mvp.presenter.PromotionListPresenterNewImpl;
import com.mirito.shopmall.product.search.widget.SearchPromotionProductsScreenView;

import java.util.List;

public class ItemPromotionFilterHolder extends ItemPromotionBaseHolder<ItemPromotionFilterHolder.HolderData,
        ItemPromotionFilterHolder.HolderListener> {

    private SearchPromotionProductsScreenView screenView;
    private LinearLayout emptyLayout;
    private Context context;

    public ItemPromotionFilterHolder(Context context, PromotionListPresenterNewImpl presenter, RecyclerView parent) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself; parent
        // only supplies the layout params.
        super(LayoutInflater.from(context).inflate(R.layout.full_reduce_product_list_filter, parent, false));
        this.context = context;
        emptyLayout = (LinearLayout) itemView.findViewById(R.id.layout_empty_layout);
        screenView = (SearchPromotionProductsScreenView) itemView.findViewById(R.id.layout_sort_screen_test);

        // The bar gets its presenter and fixed display settings once, for the life of the holder;
        // a change listener is added later through setSearchProductScreenChangeListener.
        screenView.setPromotionListPresenter(presenter);
        screenView.setBottomLineVisibility(false);
        screenView.setStockVisible(true);
        screenView.setBottomViewHeight(48);
    }


    /**
     * HolderData and HolderListener are not read here; the holder is updated through the methods
     * below.
     */
    @Override
    public void bind(HolderData data, HolderListener listener) {

    }

    public void setSearchProductScreenChangeListener(SearchPromotionProductsScreenView.OnSearchProductScreenChangeListener listener) {
        if (screenView != null) {
            screenView.setChangeListener(listener);
        }
    }

    public SearchPromotionProductsScreenView getScreenView() {
        return screenView;
    }

    /**
     * 根据数据数量刷新顶部菜单以及空布局
     */
    public void updateVisibility(boolean isDataEmpty, boolean showFilterView) {
        // An empty list shows the empty area. The bar stays visible when showFilterView is true,
        // and otherwise hides while the list is empty. For example, (empty, false) hides the bar,
        // while (empty, true) keeps it next to the empty area.
        if (emptyLayout != null) {
            emptyLayout.setVisibility(isDataEmpty ? View.VISIBLE : View.GONE);
        }
        if (screenView != null) {
            if (showFilterView) {
                screenView.setVisibility(View.VISIBLE);
            } else {
                screenView.setVisibility(isDataEmpty ? View.GONE : View.VISIBLE);
            }
        }
    }

    public void setEmptyHeight(int emptyHeight) {
        // The cast requires emptyLayout's parent to give it LinearLayout params; the height is in
        // pixels, as LayoutParams expects.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) emptyLayout.getLayoutParams();
        lp.height = emptyHeight;
        emptyLayout.setLayoutParams(lp);
    }

    public interface HolderListener {
        SearchPromotionProductsScreenView.OnSearchProductScreenChangeListener getScreenChangeListener();
    }

    public interface HolderData {
        List<SearchCategoryVO> getCategories();

        List<BrandVO> getBrands();

        List<ProductSortType> getSortTypes();
    }
}
