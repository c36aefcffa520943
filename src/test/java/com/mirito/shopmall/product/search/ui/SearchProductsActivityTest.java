/*
 * Robolectric tests drive the product search screen from launch through paging, filters,
 * suggestions, cart changes and navigation, checking what the list and bars show. Each test builds
 * the activity from a SearchProductsDatas serialized into the intent, then polls with the base
 * class's await helpers until the adapter's product names or a view's text reach the expected
 * value. The shared activity field is replaced by every open call, so a test that opens twice only
 * ever inspects the latest screen. The helpers wrap the result RecyclerView, the adapter's SKU
 * names, and opening a category, brand or sort panel to click one of its rows.
 */
package com.mirito.shopmall.product.search.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvovo.tools.utils.GsonTools;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.ScreenTest;
import com.mirito.shopmall.product.search.adapter.SearchProductsAdapter;
import com.mirito.ydatabase.YDatabase;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.SearchProductsDatas;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.coupons.CouponsLoadPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchProductsActivityTest extends ScreenTest {

    /**
     * The nine names a "啤酒" search shows, in list order; tests reuse its prefixes, with the first
     * three being what a 青岛 brand or "青岛啤酒" search yields and the first one the single match of
     * "青岛啤酒 经典".
     */
    private static final List<String> BEERS = Arrays.asList("青岛啤酒 经典 500ml*12听", "青岛啤酒 纯生 500ml*12听",
            "青岛啤酒 白啤 500ml*12听", "雪花啤酒 勇闯天涯 500ml*12听", "雪花啤酒 纯生 500ml*12听", "雪花啤酒 清爽 330ml*24听",
            "百威啤酒 经典 500ml*12听", "百威啤酒 金尊 500ml*12听", "雪花啤酒 脸谱 500ml*12瓶");

    /**
     * Set by open and read by every helper, so helpers always look at the most recently opened
     * screen.
     */
    private SearchProductsActivity activity;

    /**
     * Opens the screen with the search data a route passes under params_datas_model.
     */
    private void open(SearchProductsDatas datas) {
        // The data goes as JSON, so any field a test sets on SearchProductsDatas before calling
        // open reaches the screen.
        Intent intent = new Intent(app, SearchProductsActivity.class).putExtra("params_datas_model", GsonTools.toJson(datas));
        // setup() alone does not deliver window focus, so it is sent explicitly to match a real
        // launch.
        activity = Robolectric.buildActivity(SearchProductsActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.swipe_target);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Only product SKUs are listed here; recommendation rows are not, which is why the
        // no-results test sees an empty name list while 30 recommendations show.
        for (ProductSkuVO sku : ((SearchProductsAdapter) list().getAdapter()).getAllSkus()) {
            names.add(sku.productName);
        }
        return names;
    }

    private void awaitNames(List<String> expected) throws Exception {
        // Whole lists are compared, so both order and count must match; a reordered list or an
        // extra row keeps the wait going.
        awaitEquals(expected, this::names);
    }

    /**
     * Picks a row of the category, brand or sort panel that the tab opened.
     */
    private void pick(int tab, int row) throws Exception {
        // The tap is inside the polled condition, so it is repeated until a panel is showing; a
        // tap made before the tab is ready is simply retried.
        await(() -> {
            View tabView = activity.findViewById(tab);
            // A ripple tab takes its clicks on the view inside it, as a finger's tap does.
            (tabView.hasOnClickListeners() ? tabView : ((ViewGroup) tabView).getChildAt(0)).performClick();
            PopupWindow panel = shadowOf(app).getLatestPopupWindow();
            // The latest popup may be one dismissed by an earlier pick, so it only counts once it
            // is showing again.
            return panel != null && panel.isShowing();
        });
        // Category, brand and sort panels share the lv_search_sort list id, so one lookup serves
        // every tab.
        ListView rows = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_search_sort);
        // The row index is passed as both the position and the id of the clicked item.
        rows.performItemClick(rows, row, row);
    }

    @Test
    public void opensWithTheRouteSearchAndShowsThePositionFooter() throws Exception {
        open(new SearchProductsDatas("啤酒"));
        awaitNames(BEERS);
        // The route's keyword is put into the search box as well as used for the search.
        assertEquals("啤酒", ((TextView) activity.findViewById(R.id.et_search)).getText().toString());
        // Scrolling brings up the position footer, whose text ends with the total, 9 for the nine
        // beers.
        list().scrollBy(0, 300);
        TextView footer = activity.findViewById(R.id.tv_footer);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertTrue(footer.getText().toString(), footer.getText().toString().endsWith("/9"));
    }

    @Test
    public void loadsMorePagesAtTheEndAndStartsAgainOnPull() throws Exception {
        // An empty keyword returns the unfiltered catalogue: 30 rows on the first page, and
        // reaching the end appends 6 more.
        open(new SearchProductsDatas(""));
        await(() -> names().size() == 30);
        list().scrollBy(0, 100000);
        await(() -> names().size() == 36);
        ((SwipeToLoadLayout) activity.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        await(() -> names().size() == 30);
    }

    @Test
    public void couponGatherAndSpecialAreaModesUseTheirOwnLists() throws Exception {
        // In coupon mode the list comes from the coupon's own products, not from a keyword search.
        SearchProductsDatas coupon = new SearchProductsDatas(SearchProductsDatas.MoreType.可使用优惠券.type);
        coupon.isCoupon = true;
        coupon.templateId = "ct1";
        open(coupon);
        awaitNames(Arrays.asList("青岛啤酒 经典 500ml*12听", "雪花啤酒 勇闯天涯 500ml*12听", "农夫山泉 矿泉水 550ml*24瓶",
                "康师傅 红烧牛肉面 5连包", "伊利 纯牛奶 250ml*24盒", "蒙牛 纯牛奶 250ml*24盒"));

        SearchProductsDatas gather = new SearchProductsDatas("");
        gather.isGather = true;
        // Gather mode carries a remaining amount and shows its own list of products.
        gather.mLesMoney = 100;
        open(gather);
        awaitNames(Arrays.asList("农夫山泉 矿泉水 550ml*24瓶", "娃哈哈 纯净水 596ml*24瓶", "娃哈哈 AD钙奶 220ml*24瓶",
                "伊利 优酸乳 250ml*24盒", "蒙牛 真果粒 250ml*12盒"));

        SearchProductsDatas newArrivals = new SearchProductsDatas(SearchProductsDatas.MoreType.新品推荐.type);
        // A special-area id with the 新品推荐 type loads that area's products.
        newArrivals.specialAreaId = "a1";
        open(newArrivals);
        awaitNames(Arrays.asList("青岛啤酒 白啤 500ml*12听", "百威啤酒 金尊 500ml*12听", "雪花啤酒 脸谱 500ml*12瓶"));
    }

    @Test
    public void filtersByCategoryAndBrandAndSorts() throws Exception {
        open(new SearchProductsDatas(""));
        await(() -> names().size() == 30);
        // Row 1 of the category panel is 啤酒: the list narrows to the beers and the tab takes the
        // category's name.
        pick(R.id.mrl_sort_all_category, 1);
        awaitNames(BEERS);
        assertEquals("啤酒", ((TextView) activity.findViewById(R.id.tv_sort_all_category)).getText().toString());

        // The brand pick keeps the category, so the three 青岛 beers remain and the brand tab is
        // renamed.
        pick(R.id.mrl_sort_all_brand, 1);
        awaitNames(BEERS.subList(0, 3));
        assertEquals("青岛", ((TextView) activity.findViewById(R.id.tv_sort_all_brand)).getText().toString());

        // Each sort row reloads the same three products; row 3 reverses them, while rows 2 and 1
        // both give back the default order.
        pick(R.id.rl_sort_multi, 3);
        awaitNames(Arrays.asList("青岛啤酒 白啤 500ml*12听", "青岛啤酒 纯生 500ml*12听", "青岛啤酒 经典 500ml*12听"));
        pick(R.id.rl_sort_multi, 2);
        awaitNames(BEERS.subList(0, 3));
        pick(R.id.rl_sort_multi, 1);
        awaitNames(Arrays.asList("青岛啤酒 经典 500ml*12听", "青岛啤酒 纯生 500ml*12听", "青岛啤酒 白啤 500ml*12听"));
    }

    @Test
    public void serviceFiltersShowAsChipsAndDeletingOneReloads() throws Exception {
        open(new SearchProductsDatas(""));
        await(() -> names().size() == 30);
        // The service filter panel opens as a popup; its options arrive after it shows, so the
        // test waits for 可用优惠券 before tapping.
        activity.findViewById(R.id.rl_filter).performClick();
        await(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        View panel = shadowOf(app).getLatestPopupWindow().getContentView();
        await(() -> findText(panel, "可用优惠券") != null);
        tap(panel, "仅看有货");
        tap(panel, "可用优惠券");
        // Confirming applies both choices at once, and the list becomes the coupon's products.
        panel.findViewById(R.id.tv_confirmation).performClick();
        awaitNames(Arrays.asList("青岛啤酒 经典 500ml*12听", "雪花啤酒 勇闯天涯 500ml*12听", "农夫山泉 矿泉水 550ml*24瓶",
                "康师傅 红烧牛肉面 5连包", "伊利 纯牛奶 250ml*24盒", "蒙牛 纯牛奶 250ml*24盒"));
        View chips = activity.findViewById(R.id.recycler_view_filter);
        await(() -> texts(chips).containsAll(Arrays.asList("仅看有货", "可用优惠券")));

        // findText returns the chip's label; its parent is the chip row that holds the delete
        // button.
        ViewGroup couponChip = (ViewGroup) findText(chips, "可用优惠券").getParent();
        couponChip.findViewById(R.id.btn_del).performClick();
        // Removing the coupon chip reloads with only 仅看有货 left, giving 30 rows again; a product
        // that filter keeps out must stay absent.
        await(() -> names().size() == 30 && !names().contains("农夫山泉 矿泉水 1.5L*12瓶"));
        // Only the first text is compared, which is the remaining chip's label.
        assertEquals(Arrays.asList("仅看有货"), texts(chips).subList(0, 1));
    }

    @Test
    public void searchesAgainFromTheSearchBoxWithSuggestions() throws Exception {
        open(new SearchProductsDatas("啤酒"));
        awaitNames(BEERS);
        ((TextView) activity.findViewById(R.id.et_search)).setText("牛奶");
        await(() -> findText(activity.findViewById(R.id.keyword_recycler), "纯牛奶") != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.keyword_popup).getVisibility());
        // a longer word with no suggestions closes the popup, and the word before opens it again
        ((TextView) activity.findViewById(R.id.et_search)).setText("牛奶糖");
        awaitEquals(View.GONE, () -> activity.findViewById(R.id.keyword_popup).getVisibility());
        ((TextView) activity.findViewById(R.id.et_search)).setText("牛奶");
        await(() -> activity.findViewById(R.id.keyword_popup).getVisibility() == View.VISIBLE);
        // the first suggestion shows above the bar: a finger's tap on it reaches it, once a first
        // tap has taken the first-use guide away
        View first = ((RecyclerView) activity.findViewById(R.id.keyword_recycler)).getChildAt(0);
        // The tap goes through the activity's touch dispatch at the row's window position, 10 px
        // in and halfway down, so it reaches whatever view is topmost there, just as a finger
        // would.
        int[] at = new int[2];
        first.getLocationInWindow(at);
        for (int tap = 0; tap < 2; tap++) {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Down and up share down time and event time 0 and meta state 0; only the action
                // changes.
                activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + first.getHeight() / 2, 0));
            }
            // Idling after each tap lets the posted click run before the next tap and before the
            // result is awaited.
            ShadowLooper.idleMainLooper();
        }
        awaitNames(Arrays.asList("伊利 纯牛奶 250ml*24盒", "伊利 金典 纯牛奶 250ml*12盒", "蒙牛 纯牛奶 250ml*24盒",
                "蒙牛 特仑苏 纯牛奶 250ml*12盒"));
        // Choosing a suggestion closes the popup and stores the word first in the search history.
        assertEquals(View.GONE, activity.findViewById(R.id.keyword_popup).getVisibility());
        assertEquals("牛奶", SPStorage.getSearchHistory(app).get(0));
    }

    @Test
    public void noResultsShowTheEmptyNoticeAndRecommendations() throws Exception {
        open(new SearchProductsDatas("榴莲"));
        SearchProductsAdapter adapter = (SearchProductsAdapter) list().getAdapter();
        // The recommendations load after the empty result, so the test waits for them before
        // counting.
        await(() -> adapter.getRecommendCount() > 0);
        assertTrue(names().isEmpty());
        assertEquals(30, adapter.getRecommendCount());
        // Above the recommendations come the empty notice and the divider heading, then the first
        // recommended product.
        assertEquals(Arrays.asList("没有找到相关商品", "—— 为你推荐 ——", "农夫山泉 矿泉水 550ml*24瓶"), texts(list()).subList(0, 3));

        // a brand the route names, with no brands to load, still names the brand tab
        SearchProductsDatas branded = new SearchProductsDatas("榴莲");
        branded.mBrandId = "b1";
        branded.mBrandName = "青岛";
        open(branded);
        TextView brandTab = activity.findViewById(R.id.tv_sort_all_brand);
        awaitEquals("青岛", () -> brandTab.getText().toString());
    }

    @Test
    public void changingARowQuantityUpdatesTheCartAndTheSubtotal() throws Exception {
        open(new SearchProductsDatas("青岛啤酒 经典"));
        awaitNames(BEERS.subList(0, 1));
        // The row is tapped only once the list has stopped scrolling, so the holder at position 0
        // is the row on screen.
        await(() -> list().getChildCount() > 0 && list().getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        View row = list().findViewHolderForAdapterPosition(0).itemView;
        tap(row.findViewById(R.id.iv_batch_number_plus));
        tap(row.findViewById(R.id.iv_batch_number_plus));
        // The quantity goes into the device cart database, so two taps give a cart count of 2.
        assertEquals(2, YDatabase.getInstance().getCartCount(null));
        View subtotal = activity.findViewById(R.id.view_bottom_subtotal);
        assertTrue(texts(subtotal).toString(), texts(subtotal).containsAll(Arrays.asList("¥1320", "去购物车(2)")));
    }

    @Test
    public void rowsShowTheirFollowAndArrivalNoticeState() throws Exception {
        open(new SearchProductsDatas("青岛啤酒"));
        awaitNames(BEERS.subList(0, 3));
        // These are the adapter's own SKU objects, so the follow and notice flags, filled in after
        // the list arrives, show up in the same references.
        List<ProductSkuVO> skus = ((SearchProductsAdapter) list().getAdapter()).getAllSkus();
        await(() -> skus.get(0).hasFollowed && skus.get(2).alreadyArrivalNotice);
        assertTrue(!skus.get(1).hasFollowed && !skus.get(1).alreadyArrivalNotice);
        await(() -> findText(list(), "已关注") != null);
        // the sold-out row the user subscribed to says so
        list().scrollToPosition(2);
        await(() -> findText(list(), "已订阅到货通知") != null);
    }

    @Test
    public void openingAProductAsksForItsDetailAndALimitedTimeOneForItsEventFirst() throws Exception {
        open(new SearchProductsDatas("青岛啤酒"));
        awaitNames(BEERS.subList(0, 3));
        await(() -> list().getChildCount() > 1);
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        // A plain product opens its detail for a result with request code 0 right away; peek
        // leaves the start in place for opened to read.
        assertEquals(0, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        assertTrue(opened(activity, ProductDetailActivity.class).getString("params_model").contains("\"mSkuId\":\"1001\""));

        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        // The second product belongs to a limited-time event, so the detail starts only after that
        // event is fetched, and it carries the event's mSaleId.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String detail = opened(activity, ProductDetailActivity.class).getString("params_model");
        assertTrue(detail, detail.contains("\"mSkuId\":\"1002\"") && detail.contains("\"mSaleId\":\"p-flash-1\""));
    }

    @Test
    public void theCouponTierLineFollowsTheQuantityOfARow() throws Exception {
        SearchProductsDatas coupon = new SearchProductsDatas("青岛啤酒 经典");
        coupon.isCoupon = true;
        open(coupon);
        awaitNames(BEERS.subList(0, 1));
        await(() -> list().getChildCount() > 0 && list().getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && CouponsLoadPresenter.getInstance().loadCouponList(activity) != null);
        View plus = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_batch_number_plus);
        TextView line = activity.findViewById(R.id.tv_coupon_layout);
        tap(plus);
        // One unit leaves 340 short of the 1000 tier, so a unit costs 660; two units make 1320,
        // which passes the 1200 tier, as the next assertion shows.
        assertEquals("购买自营商品，用券可享满1000减50，还差340元", line.getText().toString());
        tap(plus);
        assertEquals("已享满1200减80", line.getText().toString());
        assertTrue(activity.findViewById(R.id.layout_coupon_tips).isShown());
    }

    @Test
    public void anAccountUnderReviewSeesTheReviewHintInsteadOfPrices() throws Exception {
        // An account still under review is signed in before the screen opens, so the first page is
        // drawn for that account.
        signIn(app, server, server.signIn("u1002"));
        open(new SearchProductsDatas("青岛啤酒 经典"));
        awaitNames(BEERS.subList(0, 1));
        await(() -> list().getChildCount() > 0);
        View row = list().findViewHolderForAdapterPosition(0).itemView;
        assertEquals("资料审核通过后查看价格", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        // Besides the price hint, the quantity control is hidden, so such an account cannot add to
        // the cart from the row.
        assertEquals(View.GONE, row.findViewById(R.id.number_add).getVisibility());
    }
}
