/*
 * Tests the product list of one full-reduce group, opened with a params_datas JSON naming group
 * g1. open waits until the adapter holds the first page of 20, and awaitCount is the wait on the
 * adapter's product count that every step reloading the list uses. The tests cover the reduce
 * header and its countdown, paging to the end and refreshing, asking a page again after a failed
 * load, keyword search, the filter panel's category, brand and price sort, writes to the device's
 * cart, and opening a product's detail.
 */
package com.mirito.shopmall.product.search.ui;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.ScreenTest;
import com.mirito.shopmall.product.search.adapter.FullReduceProductListAdapter;
import com.mirito.shopmall.product.search.widget.SearchProductsScreenView;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.SearchCategoryVO;
import com.vellalix.common.widgets.BatchNumberView;
import com.mirito.ydatabase.YDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.iwgang.countdownview.CountdownView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullReduceProductListActivityTest extends ScreenTest {

    private FullReduceProductListActivity activity;

    /**
     * Opens the list of full-reduce group g1 as its route does, and waits for page 1.
     */
    private void open() throws Exception {
        Intent intent = new Intent(app, FullReduceProductListActivity.class).putExtra("params_datas", "{\"reduceGroupId\":\"g1\"}");
        activity = Robolectric.buildActivity(FullReduceProductListActivity.class, intent).setup().get();
        awaitCount(20);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.swipe_target);
    }

    private List<ProductSkuVO> products() {
        return ((FullReduceProductListAdapter) list().getAdapter()).getProducts();
    }

    private void awaitCount(final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact size, so a load that adds nothing times out instead of
                // passing.
                return products().size() == count;
            }
        });
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheReduceTextWithItsCountdownAndTheGroupsFirstPage() throws Exception {
        open();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The reduce text arrives apart from page 1, so it is waited for separately.
                return text(R.id.tv_full_reduce_msg).length() > 0;
            }
        });
        assertEquals("满减促销：", text(R.id.tv_full_reduce_msg_header));
        assertEquals("满200元减10元，满500元减30元", text(R.id.tv_full_reduce_msg));
        assertEquals(1, ((TextView) activity.findViewById(R.id.tv_full_reduce_msg)).getLineCount());
        CountdownView countdown = activity.findViewById(R.id.cv_countdownView);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // A remaining time above zero means the countdown was started with its end still ahead.
        assertTrue(countdown.getRemainTime() > 0);
        assertEquals("1001", products().get(0).productSkuId);
    }

    @Test
    public void pagesOnToTheLastPageAndRefreshesFromPageOne() throws Exception {
        open();
        activity.onLoadMore();
        // Page 2 holds 4 more: 20 + 4 = 24.
        awaitCount(24);
        activity.onLoadMore();
        // A third page is empty, so the toast shows and the 24 stay.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "没有更多数据了".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(24, products().size());
        activity.onRefresh();
        // Refresh starts again from page 1 and replaces the list, back to 20.
        awaitCount(20);
    }

    @Test
    public void aLoadMoreWithoutNetworkIsAskedAgainForTheSamePage() throws Exception {
        open();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        // With no active network info the device reads as offline; the saved Wi-Fi info is put
        // back once the toast shows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.onLoadMore();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        activity.onLoadMore();
        // Reaching 24 rather than staying at 20 shows the failed page was not counted as loaded,
        // so page 2 is asked again.
        awaitCount(24);
    }

    @Test
    public void searchesTheGroupByKeyword() throws Exception {
        open();
        ((TextView) activity.findViewById(R.id.et_search)).setText("雪花");
        // The search button sends the typed keyword; all three hits must start with it.
        activity.findViewById(R.id.tv_search).performClick();
        awaitCount(3);
        for (ProductSkuVO sku : products()) {
            assertTrue(sku.productName, sku.productName.startsWith("雪花"));
        }
    }

    @Test
    public void filtersByCategoryAndBrandAndSortsByPrice() throws Exception {
        open();
        SearchProductsScreenView screen = activity.findViewById(R.id.layout_sort_screen);
        // the panel offers the group's categories only
        List<String> categories = new ArrayList<>();
        // The categories arrive in their own answer, so the panel is waited on before reading
        // them.
        await(() -> !screen.getCategoryVOs().isEmpty());
        for (SearchCategoryVO category : screen.getCategoryVOs()) {
            categories.add(category.categoryName);
        }
        assertEquals(Arrays.asList("酒水饮料", "粮油副食", "日化用品"), categories);
        // A sub-category with no brand narrows the group to 4; brand b3 then narrows it to 3.
        activity.onCategorySelected(screen, "饮用水", "c1", "c12");
        activity.onBrandSelected(screen, null);
        awaitCount(4);
        activity.onBrandSelected(screen, "b3");
        awaitCount(3);
        activity.onSortSelected(screen, true, 2);
        // The sort keeps the same three, so it is awaited by its first sku rather than by size.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return products().size() == 3 && "1010".equals(products().get(0).productSkuId);
            }
        });
        assertEquals("1011", products().get(2).productSkuId);
    }

    @Test
    public void aQuantityChangeGoesToTheDevicesCart() throws Exception {
        open();
        // The cart count is read first, so rows already in the cart don't matter; one plus adds
        // one.
        int before = YDatabase.getInstance().getCartCount(null);
        RecyclerView.ViewHolder row = list().findViewHolderForAdapterPosition(0);
        ((BatchNumberView) row.itemView.findViewById(R.id.number_add)).btn_batch_number_plus.performClick();
        assertEquals(before + 1, YDatabase.getInstance().getCartCount(null));
        assertEquals("返回购物车(" + (before + 1) + ")", text(R.id.btn_to_shop_cart));
    }

    @Test
    public void aRowOpensTheProductDetail() throws Exception {
        open();
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        // A row click starts the detail screen, whose params_model JSON carries the sku id.
        assertTrue(opened(activity, ProductDetailActivity.class).getString("params_model").contains("\"mSkuId\":\"1001\""));
    }
}
