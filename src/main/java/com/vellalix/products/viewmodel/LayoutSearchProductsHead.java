/*
 * Not a view itself: the constructor looks up the two views in the activity's already inflated
 * layout, and the methods toggle, listen to and read them. The context must be an Activity whose
 * content view is set, or the cast throws or the lookups come back null.
 */
package com.vellalix.products.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alvovo.vellalix.R;
import com.vellalix.common.widgets.ProductSearchView;

/**
 * The search bar at the top of a product list screen: the screen's ProductSearchView
 * (id productSearchView) and its 搜索 button (id tv_search). A screen that only lists hides
 * the bar with setSearchState(false).
 */
public class LayoutSearchProductsHead {

    public ProductSearchView productSearchView;
    private final View searchButton;

    public LayoutSearchProductsHead(Context context) {
        Activity activity = (Activity) context;
        productSearchView = activity.findViewById(R.id.productSearchView);
        searchButton = activity.findViewById(R.id.tv_search);
    }

    /**
     * The listener hears the 搜索 button.
     */
    public void setListener(View.OnClickListener listener) {
        searchButton.setOnClickListener(listener);
    }

    public void setSearchState(boolean searchable) {
        productSearchView.setVisibility(searchable ? View.VISIBLE : View.GONE);
        searchButton.setVisibility(searchable ? View.VISIBLE : View.GONE);
    }

    public String getSearchText() {
        // Leading and trailing spaces are dropped, so a blank entry gives an empty string.
        return productSearchView.getText().trim();
    }
}
