/*
 * Robolectric tests that drive the promotion product list screen the way its route opens it, with
 * the promotionType and promotionId extras. Each test starts with open, which sets up the activity
 * and then blocks until page one is in the adapter. Answers arrive asynchronously, so every check
 * after an action polls the adapter's product or recommendation count through await instead of
 * reading it at once. Adapter positions are fixed: 0 is the title row, 1 is the filter row, and
 * products start at 2. Filter callbacks are called straight on the activity, with the adapter's
 * filter view as their source.
 */
package com.mirito.shopmall.product.search.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.ScreenTest;
import com.mirito.shopmall.product.search.adapter.PromotionListNewAdapter;
import com.mirito.shopmall.product.search.widget.SearchPromotionProductsScreenView;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.widgets.BatchNumberView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullReduceProductListNewActivityTest extends ScreenTest {

    /**
     * Sent as the promotionType extra. The purchase event checked in
     * aQuantityChangeUpdatesTheCartAndTheSubtotalBar echoes the reduction value back as
     * PromotionType=7.
     */
    private static final int ORDER_REDUCTION = 7;
    private static final int ORDER_GIFT = 8;

    /**
     * Kept so that a test can drive the lifecycle itself, as
     * aClosedScreenTakesNoRecommendationsThatArriveLate does with pause, stop and destroy.
     */
    private ActivityController<FullReduceProductListNewActivity> controller;
    private FullReduceProductListNewActivity activity;

    /**
     * Opens the promotion as its route does, and waits for page 1 of its products.
     */
    private void open(int type, String id, int firstPage) throws Exception {
        Intent intent = new Intent(app, FullReduceProductListNewActivity.class)
                .putExtra("promotionType", type).putExtra("promotionId", id);
        // setup() runs create, start and resume, so the first page request is already sent when it
        // returns.
        controller = Robolectric.buildActivity(FullReduceProductListNewActivity.class, intent).setup();
        activity = controller.get();
        // Waits for the exact count, not just a non-empty list, so callers pass the page-one size
        // they expect, such as 20 for promotion 101 or 8 for 201.
        awaitCount(firstPage);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.swipe_target);
    }

    private PromotionListNewAdapter adapter() {
        return (PromotionListNewAdapter) list().getAdapter();
    }

    private void awaitCount(final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is looked up again on every poll instead of being captured once.
                return adapter().getProductCount() == count;
            }
        });
    }

    private List<String> skuIds() {
        List<String> ids = new ArrayList<>();
        for (ProductSkuVO sku : adapter().getProducts()) {
            ids.add(sku.productSkuId);
        }
        return ids;
    }

    private View row(final int position) throws Exception {
        // scrollToPosition only requests a layout, and the holder for an off-screen position
        // exists only after a layout pass, so the holder is polled for before itemView is read.
        list().scrollToPosition(position);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list().findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String lastRoute() throws Exception {
        List<String> routes = unservedRoutes();
        return routes.get(routes.size() - 1);
    }

    private void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so a matching toast that a newer one replaced
                // does not satisfy the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void showsTheTitleRowAndTheProductsWithTheirCategoriesAndBrands() throws Exception {
        open(ORDER_REDUCTION, "101", 20);
        // Position 0 is the title row, which holds the promotion name, the countdown and the tier
        // rules.
        List<String> title = texts(row(0));
        assertEquals("酒水粮油满减", title.get(0));
        assertTrue(title.toString(), title.contains("距结束") && title.contains("满300元减20元，满600元减50元"));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.countdownView).getVisibility());
        // skuIds follows product order only, so index 0 is the product shown at adapter position
        // 2.
        assertEquals("1004", skuIds().get(0));
        SearchPromotionProductsScreenView filter = adapter().getFilterScreenView();
        // The filter panel holds the categories and brands from the promotion's answer: 4 and 9
        // for promotion 101.
        assertEquals(4, filter.getCategoryVOs().size());
        assertEquals(9, filter.getBrandVOs().size());
    }

    @Test
    public void searchAndEveryFilterReloadPageOne() throws Exception {
        open(ORDER_REDUCTION, "101", 20);
        ((TextView) activity.findViewById(R.id.et_search)).setText("康师傅");
        activity.findViewById(R.id.tv_search).performClick();
        // Each search or filter replaces the list with a fresh page one, so the counts fall and
        // rise (20, 6, 20, 7, 3, 2) rather than growing.
        awaitCount(6);
        ((TextView) activity.findViewById(R.id.et_search)).setText("");
        activity.findViewById(R.id.tv_search).performClick();
        awaitCount(20);
        View view = adapter().getFilterScreenView();
        activity.onCategoryChanged(view, "c2", null);
        awaitCount(7);
        activity.onBrandChanged(view, "b8");
        awaitCount(3);
        // The in-stock toggle sits in the filter row at position 1.
        tap(row(1), "仅看有货");
        awaitCount(2);
        activity.onSortChanged(view, true, 2);
        // The sort only reorders the two remaining products, so the wait checks their order rather
        // than their count.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "[1023, 1021]".equals(skuIds().toString());
            }
        });
        // a category drops the brand, as the panel's brand tab shows
        activity.onCategoryChanged(view, "c2", null);
        // The count rises from 2 to 6, which shows that brand b8 no longer narrows the list after
        // the category is set again.
        awaitCount(6);
    }

    @Test
    public void pagesOnThenLoadsRecommendationsAfterTheLastPage() throws Exception {
        open(ORDER_REDUCTION, "101", 20);
        activity.onLoadMore();
        // Page two adds 7 products (20 + 7 = 27). That is fewer than a full page, so the next
        // onLoadMore moves on to the recommendations.
        awaitCount(27);
        activity.onLoadMore();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter().getRecommendCount() == 20;
            }
        });
        // Holds the start and length of the last inserted range, so the test can check that the
        // next recommendation page is appended after the existing rows.
        final int[] inserted = new int[2];
        adapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        activity.onLoadMore();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter().getRecommendCount() == 36;
            }
        });
        // title, filter, 27 products, the text row and 20 recommendations come before
        assertEquals(2 + 27 + 1 + 20, inserted[0]);
        // The second recommendation page holds 16 items, so 20 + 16 = 36 recommendations in all.
        assertEquals(16, inserted[1]);
        // a new keyword's list is followed by the recommendations' first page again
        ((TextView) activity.findViewById(R.id.et_search)).setText("康师傅");
        activity.findViewById(R.id.tv_search).performClick();
        // Six products make a short page, so the next onLoadMore goes straight to recommendations.
        // The count of 20, not 36 or more, shows that their paging restarted.
        awaitCount(6);
        activity.onLoadMore();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter().getRecommendCount() == 20;
            }
        });
    }

    @Test
    public void aLoadMoreWithoutNetworkIsAskedAgainForTheSamePage() throws Exception {
        open(ORDER_REDUCTION, "101", 20);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        // A null active network makes the screen report no connectivity. The Wi-Fi info is kept so
        // it can be restored afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.onLoadMore();
        awaitToast("网络不可用，请检查网络设置");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        activity.onLoadMore();
        // Reaching 27 shows that page two was asked for again. If the failed attempt had advanced
        // the page number, a later page or nothing would arrive instead.
        awaitCount(27);
        // and so is a page of recommendations
        activity.onLoadMore();
        await(() -> adapter().getRecommendCount() == 20);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.onLoadMore();
        // No toast is awaited here. Idling the main looper lets the failed recommendation request
        // finish before the network returns.
        ShadowLooper.idleMainLooper();
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        activity.onLoadMore();
        // 36 means the second recommendation page was fetched after the failure, not skipped.
        await(() -> adapter().getRecommendCount() == 36);
    }

    @Test
    public void aQuantityChangeUpdatesTheCartAndTheSubtotalBar() throws Exception {
        open(ORDER_REDUCTION, "101", 20);
        // Position 2 is the first product, sku 1004, whose quantity stepper is clicked below.
        View row = row(2);
        assertEquals("1004", skuIds().get(0));
        ((BatchNumberView) row.findViewById(R.id.number_add)).btn_batch_number_plus.performClick();
        // One unit brings the subtotal to 576, which passes the 300 tier but not the 600 tier. The
        // prompt therefore asks for 600 - 576 = 24 more.
        assertEquals("¥576", ((TextView) activity.findViewById(R.id.tv_subtotal_price)).getText().toString());
        assertEquals("去购物车(1)", ((TextView) activity.findViewById(R.id.btn_add_and_to_shop_cart)).getText().toString());
        assertEquals("已享满300元减20元，再购24元立减50元", ((TextView) activity.findViewById(R.id.tv_subtotal_prompt)).getText().toString());
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("YJPAgent");
        // The newest entry logged under the YJPAgent tag is the purchase event. It must carry the
        // promotion id, the type 7 and the area a1.
        String buy = events.get(events.size() - 1).msg;
        assertTrue(buy, buy.startsWith("Promotion_Product_Buy") && buy.contains("PromotionId=101") && buy.contains("PromotionType=7") && buy.contains("AreaId=a1"));
    }

    @Test
    public void aGiftPromotionShowsItsGiftsWithTheirStock() throws Exception {
        open(ORDER_GIFT, "201", 8);
        // The gift button sits in the title row of gift promotion 201.
        tap(row(0), "查看赠品");
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is shown before its gift list has loaded, so the gift adapter's count is
        // polled. The main looper is then idled so the rows are bound before their texts are read.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) dialog.findViewById(R.id.recycler_gifts)).getAdapter().getItemCount() == 1;
            }
        });
        ShadowLooper.idleMainLooper();
        List<String> texts = texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("娃哈哈 AD钙奶 220ml*24瓶") && texts.contains("剩余200箱"));
    }

    @Test
    public void aRowOpensTheProductDetailWithThePromotion() throws Exception {
        open(ORDER_REDUCTION, "101", 20);
        row(2).performClick();
        // The detail screen receives the clicked product as JSON in params_model, with the
        // promotion id as mSaleId.
        String detail = opened(activity, ProductDetailActivity.class).getString("params_model");
        assertTrue(detail, detail.contains("\"mSkuId\":\"1004\"") && detail.contains("\"mSaleId\":\"101\""));
    }

    @Test
    public void aTimeLimitedRecommendationLoadsItsEventFirst() throws Exception {
        open(ORDER_GIFT, "201", 8);
        activity.onLoadMore();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter().getRecommendCount() > 0;
            }
        });
        // Recommendations start after the title row, the filter row, 8 products and the text row,
        // at 2 + 8 + 1 = 11. The loop has no upper bound and relies on row() scrolling each
        // position into view until the named product turns up.
        for (int position = 2 + 8 + 1; ; position++) {
            View row = row(position);
            if (findText(row, "青岛啤酒 纯生 500ml*12听") != null) {
                row.performClick();
                break;
            }
        }
        // The click first loads the product's time-limited event, so the start of the next
        // activity is awaited. Its mSaleId is the event id p-flash-1 rather than promotion 201.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String detail = opened(activity, ProductDetailActivity.class).getString("params_model");
        assertTrue(detail, detail.contains("\"mSaleId\":\"p-flash-1\"") && detail.contains("\"mSkuId\":\"1002\""));
    }

    @Test
    public void aClosedScreenTakesNoRecommendationsThatArriveLate() throws Exception {
        open(ORDER_GIFT, "201", 8);
        activity.onLoadMore();
        // The screen is destroyed while the recommendation request is still in flight.
        controller.pause().stop().destroy();
        // Ten rounds of a 40 ms sleep and a main-looper idle give the late answer time to arrive
        // and be delivered.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(40);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, adapter().getRecommendCount());
    }

    @Test
    public void anUnknownPromotionSaysItsInformationIsWrong() throws Exception {
        Intent intent = new Intent(app, FullReduceProductListNewActivity.class)
                .putExtra("promotionType", ORDER_REDUCTION).putExtra("promotionId", "999");
        // No product page is expected for id 999, so awaitCount is not used. The test waits for
        // the error toast instead.
        activity = Robolectric.buildActivity(FullReduceProductListNewActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // showedToast matches any toast shown so far, not only the latest one.
                return ShadowToast.showedToast("活动信息异常");
            }
        });
    }
}
