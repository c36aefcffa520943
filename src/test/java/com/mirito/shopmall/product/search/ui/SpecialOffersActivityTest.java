/*
 * Robolectric tests drive the special offers screen, whose tabs each list a promotion type,
 * through tab switching, filters, paging, cart changes, header taps and failure recovery. open
 * passes the tab's type as an extra and waits until the first page has arrived and been laid out.
 * Row counts come from the adapter, so promotion headers, product rows and recommendation rows all
 * count. Paging goes through the SwipeToLoadLayout's load-more and refresh, and row helpers scroll
 * a position into view before reading its texts or tapping its plus button.
 */
package com.mirito.shopmall.product.search.ui;

import android.os.Bundle;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.ScreenTest;
import com.vellalix.common.rsbean.PromotionVO;
import com.vellalix.common.rsbean.SonProductCategoryVO.PromotionCategoryType;
import com.vellalix.common.dialog.UserlevelDialog;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.widgets.BatchNumberView;
import com.vellalix.common.widgets.ProductSearchView;
import com.mirito.shopmall.product.search.widget.SearchProductsScreenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.iwgang.countdownview.CountdownView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpecialOffersActivityTest extends ScreenTest {

    private SpecialOffersActivity activity;

    /**
     * Opens the screen with the extra its route passes and lets its first page arrive.
     */
    private void open(PromotionCategoryType category) throws Exception {
        Intent intent = new Intent(app, SpecialOffersActivity.class).putExtra("promotion_type", category.type);
        activity = Robolectric.buildActivity(SpecialOffersActivity.class, intent).setup().get();
        // This waits only for some rows to appear; tests that expect an exact count follow it with
        // awaitEquals.
        awaitRows(0);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.swipe_target);
    }

    private SwipeToLoadLayout swipe() {
        return activity.findViewById(R.id.swipeToLoadLayout);
    }

    private int rows() {
        // The count includes header rows: a discount page of 5 rows holds two headers and three
        // products.
        return list().getAdapter().getItemCount();
    }

    /**
     * Waits until the list holds other than the given number of rows, and lays them out.
     */
    private void awaitRows(int before) throws Exception {
        // The count changing is not enough on its own; waiting for layout to settle lets
        // findViewHolderForAdapterPosition see the new rows.
        await(() -> rows() != before);
        await(() -> !list().isLayoutRequested());
    }

    private List<String> screen() {
        return texts(activity.getWindow().getDecorView());
    }

    private void loadMore() throws Exception {
        // Use this only when a page will add rows, since it waits for the count to change; tests
        // that expect no more data call setLoadingMore directly instead.
        int before = rows();
        swipe().setLoadingMore(true);
        awaitRows(before);
    }

    /**
     * The texts of the row at the position, scrolled into view.
     */
    private List<String> row(int position) throws Exception {
        // A holder exists only for a laid-out row, so the position is scrolled to first and then
        // polled for.
        list().scrollToPosition(position);
        await(() -> list().findViewHolderForAdapterPosition(position) != null);
        return texts(list().findViewHolderForAdapterPosition(position).itemView);
    }

    private void plus(int position) throws Exception {
        row(position);
        BatchNumberView number = list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.number_add);
        // The plus button is reached through BatchNumberView's btn_batch_number_plus field rather
        // than by a view id.
        number.btn_batch_number_plus.performClick();
    }

    private String cartButton() {
        return ((TextView) activity.findViewById(R.id.btn_add_and_to_shop_cart)).getText().toString();
    }

    @Test
    public void opensOnTheTabOfItsExtraAndATappedTabLoadsItsOwn() throws Exception {
        open(PromotionCategoryType.组合特价);
        assertTrue(findText(activity.getWindow().getDecorView(), "组合特价").isSelected());
        assertFalse(findText(activity.getWindow().getDecorView(), "赚钱精选").isSelected());
        View types = activity.findViewById(R.id.special_offers_type);
        // The 限时特价 tab must end within the type strip's height, so the last tab is not cut off.
        assertTrue(findText(types, "限时特价").getBottom() <= types.getHeight());
        assertTrue(screen().containsAll(Arrays.asList("啤酒畅饮组合", "距结束")));
        // The combination tab's first page holds two combinations.
        awaitEquals(2, this::rows);
        assertTrue(row(1).contains("早餐牛奶组合"));

        tap(activity.getWindow().getDecorView(), "赚钱精选");
        // Waiting for the count to leave 2 and then reach 6 proves the tapped tab replaced the
        // list rather than appending to it.
        awaitRows(2);
        assertTrue(findText(activity.getWindow().getDecorView(), "赚钱精选").isSelected());
        awaitEquals(6, this::rows);
        assertTrue(row(0).contains("青岛啤酒 经典 500ml*12听"));
        assertFalse(screen().contains("啤酒畅饮组合"));
    }

    @Test
    public void selectionProductsAreFilteredSortedSearchedAndClearancePagedAndRefreshed() throws Exception {
        open(PromotionCategoryType.赚钱精选);
        SearchProductsScreenView filters = activity.findViewById(R.id.layout_sort_screen);
        assertEquals(View.VISIBLE, filters.getVisibility());
        // The screen's own filter callbacks are called directly, without opening any panel;
        // category c4 with no brand narrows the list to 2.
        activity.onCategorySelected(filters, null, "c4", null);
        activity.onBrandSelected(filters, null);
        awaitRows(6);
        awaitEquals(2, this::rows);
        assertTrue(row(0).contains("伊利 纯牛奶 250ml*24盒"));

        // Sort option 2 with false reorders the same results, bringing 特仑苏 to the top.
        activity.onSortSelected(filters, false, 2);
        await(() -> row(0).contains("蒙牛 特仑苏 纯牛奶 250ml*12盒"));
        activity.onBrandSelected(filters, "b6");
        awaitRows(2);
        awaitEquals(1, this::rows);

        ((ProductSearchView) activity.findViewById(R.id.productSearchView)).et_search.setText("康师傅");
        // The search only runs on tv_search; setting the text alone does not reload.
        activity.findViewById(R.id.tv_search).performClick();
        await(() -> row(0).contains("康师傅 冰红茶 500ml*15瓶"));
        awaitEquals(2, this::rows);

        tap(activity.getWindow().getDecorView(), "清仓特价");
        // Clearance pages hold 20 rows; one load-more brings 36, and a refresh goes back to the
        // first 20.
        await(() -> rows() == 20);
        loadMore();
        awaitEquals(36, this::rows);
        swipe().setRefreshing(true);
        awaitRows(36);
        awaitEquals(20, this::rows);
    }

    @Test
    public void eachPromotionHeaderWithItsCountdownIsFollowedByItsProductsUntilTheLast() throws Exception {
        open(PromotionCategoryType.打折特价);
        // The discount tab hides the filter strip.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_sort_screen).getVisibility());
        awaitEquals(5, this::rows);
        List<String> header = row(0);
        assertEquals("啤酒折扣周", header.get(0));
        assertEquals("距结束", header.get(1));
        CountdownView countdown = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.countdownView);
        assertTrue(countdown.getRemainTime() > 0);
        assertTrue(row(1).contains("青岛啤酒 经典 500ml*12听"));
        assertTrue(row(3).contains("雪花啤酒 纯生 500ml*12听"));
        // The first page ends with the second promotion's header, and its products come with the
        // next page.
        assertEquals("乳品会员折扣", row(4).get(0));

        loadMore();
        awaitEquals(7, this::rows);
        assertTrue(row(6).contains("蒙牛 纯牛奶 250ml*24盒"));

        // Past the last page the screen only shows the toast, and the count stays at 7.
        swipe().setLoadingMore(true);
        await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        awaitEquals(7, this::rows);
    }

    @Test
    public void afterThePromotionsOfAPageTheNextPageOfPromotionsGoesOn() throws Exception {
        open(PromotionCategoryType.限时特价);
        // The first page shows one promotion of two rows, and each load adds the next: 1 plus 19
        // loads make 20 promotions, or 40 rows.
        for (int promotion = 1; promotion < 20; promotion++) {
            loadMore();
        }
        awaitEquals(40, this::rows);
        swipe().setLoadingMore(true);
        // The 21st promotion begins the next page of promotions, so its header lands at row 40.
        await(() -> rows() == 42);
        assertEquals("限时惠第21场", row(40).get(0));

        swipe().setLoadingMore(true);
        await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        awaitEquals(42, this::rows);
    }

    @Test
    public void aQuantityGoesToTheDeviceCartAndTheSubtotalAMemberLevelPromotionAsksFirst() throws Exception {
        open(PromotionCategoryType.打折特价);
        String before = cartButton();
        plus(1);
        // A plain discount product goes straight to the cart, without the member level dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UserlevelDialog);
        // All non-digits are stripped from the button text, so 去购物车(3) gives 3, and the expected
        // count is 4.
        int count = Integer.parseInt(before.replaceAll("\\D", "")) + 1;
        assertEquals("去购物车(" + count + ")", cartButton());

        loadMore();
        plus(5);
        // Row 5 belongs to a member-level promotion: plus shows the notice first, and the cart
        // stays unchanged until it is confirmed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该活动仅限金牌会员参与", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("去购物车(" + count + ")", cartButton());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> cartButton().equals("去购物车(" + (count + 1) + ")"));
        plus(5);
        await(() -> cartButton().equals("去购物车(" + (count + 2) + ")"));
        // The second plus on the same row adds without a new dialog, so the confirmed one is still
        // the latest.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aCombinationQuantityGoesToTheCart() throws Exception {
        open(PromotionCategoryType.组合特价);
        String before = cartButton();
        plus(0);
        assertEquals("去购物车(" + (Integer.parseInt(before.replaceAll("\\D", "")) + 1) + ")", cartButton());
    }

    @Test
    public void aTappedHeaderAsksThePromotionRouteOfItsType() throws Exception {
        open(PromotionCategoryType.打折特价);
        // A discount header opens the promotion detail through the router, with the event id and
        // the header's type in the JSON.
        tap(list(), "啤酒折扣周");
        List<String> routes = unservedRoutes();
        assertEquals("router://PromotionService/startPromotionDetailActivity?params_datas={\"mEventId\":\"p-discount-1\",\"mPromotionType\":5}",
                routes.get(routes.size() - 1));

        PromotionVO fullReduce = new PromotionVO();
        fullReduce.promotionType = ApiConstants.PromotionType.订单满减.type;
        fullReduce.activityId = "42";
        // A full-reduce promotion skips the router and opens FullReduceProductListNewActivity,
        // with its type and activity id as extras.
        activity.onSpecialOfferPromotionClick(list().getChildAt(0), 0, fullReduce);
        Bundle fullReduceList = opened(activity, FullReduceProductListNewActivity.class);
        assertEquals(7, fullReduceList.getInt("promotionType"));
        assertEquals("42", fullReduceList.getString("promotionId"));
    }

    private void searchNothing() throws Exception {
        ((ProductSearchView) activity.findViewById(R.id.productSearchView)).et_search.setText("没有这种货");
        activity.findViewById(R.id.tv_search).performClick();
        // A word with no match shows the empty notice and then recommendations, giving 22 rows in
        // all.
        await(() -> screen().contains("暂无相关产品"));
        await(() -> rows() == 22);
    }

    @Test
    public void withoutContentTheRecommendationsShowAndAFailedPageLeavesLoadMoreOnAndIsAskedAgain() throws Exception {
        open(PromotionCategoryType.赚钱精选);
        searchNothing();

        // With the server stopped, the next page request fails.
        server.stop();
        list().scrollBy(0, 100000);
        // The real sleep gives the failing request time to return before the pending work is run.
        Thread.sleep(500);
        await(() -> true);
        pullUp();
        // A drag at the end still starts loading after the failure, so load-more was left on.
        assertTrue(screen().toString(), screen().contains("正在加载…"));
        await(() -> !screen().contains("正在加载…"));

        // The restarted server may listen elsewhere, so its address is stored before retrying.
        server = shopserver.ShopServer.start();
        SPStorage.setServerAddress(app, server.address());
        swipe().setLoadingMore(true);
        // The retry fetches the failed recommendation page, bringing the rows from 22 to 38.
        awaitEquals(38, this::rows);
    }

    @Test
    public void aNewTabWithoutContentShowsTheRecommendationsFromTheirFirstPage() throws Exception {
        open(PromotionCategoryType.赚钱精选);
        searchNothing();
        List<String> first = row(2);
        loadMore();
        awaitEquals(38, this::rows);

        tap(activity.getWindow().getDecorView(), "清仓特价");
        awaitEquals(20, this::rows);
        searchNothing();
        awaitEquals(22, this::rows);
        // After a tab change, the recommendations start again from their first page rather than
        // going on from the page already loaded.
        assertEquals(first, row(2));
    }

    @Test
    public void aGuestSeesTheOldPromotionListWithoutTheSubtotalBar() throws Exception {
        // Guest login is set before the screen opens, so the older promotion list is used from the
        // start.
        SPStorage.setLoginType(app, ApiConstants.LoginType.游客.loginType);
        open(PromotionCategoryType.凑单特价);
        assertEquals("饮用水凑单", row(0).get(0));
        assertTrue(row(1).contains("农夫山泉 矿泉水 550ml*24瓶"));
        assertEquals(View.GONE, activity.findViewById(R.id.view_bottom_subtotal).getVisibility());
        assertEquals(View.GONE, list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.number_add).getVisibility());
    }

    @Test
    public void aFailedFirstPageShowsTheNoDataViewWhoseButtonLoadsAgain() throws Exception {
        server.stop();
        Intent intent = new Intent(app, SpecialOffersActivity.class).putExtra("promotion_type", PromotionCategoryType.赚钱精选.type);
        activity = Robolectric.buildActivity(SpecialOffersActivity.class, intent).setup().get();
        // A failed first page hides the swipe layout in favour of the no-data view.
        await(() -> swipe().getVisibility() == View.GONE);
        server = shopserver.ShopServer.start();
        SPStorage.setServerAddress(app, server.address());
        // The no-data view's button, found by its reload string, asks for the first page again.
        tap(activity.getWindow().getDecorView(), app.getString(R.string.base_activity_reload));
        awaitRows(0);
        awaitEquals(6, this::rows);
    }

    /**
     * Drags the list's end up by 150 px, as a finger does.
     */
    private void pullUp() {
        // All events share one down time, so the layout reads them as a single gesture.
        long t = SystemClock.uptimeMillis();
        float x = swipe().getWidth() / 2f;
        // The drag starts 5 px above the layout's bottom, moves up 20 px and then 150 px, and
        // lifts at 150 px.
        float y = swipe().getHeight() - 5;
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_UP, 150}}) {
            swipe().dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], x, y - step[1], 0));
        }
    }
}
