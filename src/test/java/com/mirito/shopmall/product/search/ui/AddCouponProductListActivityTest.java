/*
 * Tests the screen where products are picked to make up a coupon's threshold. Each test builds the
 * activity with a JSON params_model extra, waits for the recycler list to fill from the server,
 * then drives it: paging past the last page, stepping row quantities and checking the threshold
 * message and confirm button, confirming with or without picks, and recovering from a failed first
 * load. Results are read back from the activity's shadow.
 */
package com.mirito.shopmall.product.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.ScreenTest;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.SPStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddCouponProductListActivityTest extends ScreenTest {

    private AddCouponProductListActivity activity;

    /**
     * Opens the picker with the extra its route passes (a 100 off 1000 coupon the order lacks
     * 1000 of) and waits for the list.
     */
    private void open() throws Exception {
        Intent intent = new Intent(app, AddCouponProductListActivity.class)
                .putExtra("params_model", "{\"fullPrice\":1000,\"reducePrice\":100,\"shortPrice\":1000}");
        activity = Robolectric.buildActivity(AddCouponProductListActivity.class, intent).setup().get();
        // The list fills asynchronously from the server, so every test waits for the first item
        // before touching rows.
        await(() -> list().getAdapter().getItemCount() > 0);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.swipe_target);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps the + or - of the row at the position.
     */
    private void step(int position, boolean plus) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows
        // on screen can be stepped.
        View row = list().findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(plus ? R.id.btn_batch_number_plus : R.id.iv_batch_number_minus).performClick();
    }

    @Test
    public void listsTheCouponUsableProductsAndALaterEmptyPageKeepsThem() throws Exception {
        open();
        // The six skus of shop-data.json that coupons may pay for, in one short page.
        assertEquals(6, list().getAdapter().getItemCount());
        assertEquals("青岛啤酒 经典 500ml*12听", ((TextView) list().findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_product_name)).getText().toString());
        // texts walks the promo layout in child order, giving the label then the message; nothing
        // is picked yet, so the full 1000 is lacking.
        assertEquals("[凑单, 满1000元减100元，还差1000元]", texts(activity.findViewById(R.id.layout_promo_msg)).toString());

        ((SwipeToLoadLayout) activity.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, list().getAdapter().getItemCount());
    }

    @Test
    public void pickedQuantitiesUpdateTheMessageAndCountAndConfirmReturnsThem() throws Exception {
        open();
        step(0, true);
        // One of row 0 brings 660 toward 1000, so 1000 - 660 = 340 is left.
        assertEquals("满1000元减100元，还差340元", text(R.id.tv_promo_msg));
        assertEquals("确认添加(1)", text(R.id.btn_add_promo_code_product));
        step(1, true);
        step(1, true);
        // Two of row 1 with row 0's one reach the threshold, and the count sums the quantities: 1
        // + 2 = 3.
        assertEquals("已满1000元，可减100元", text(R.id.tv_promo_msg));
        assertEquals("确认添加(3)", text(R.id.btn_add_promo_code_product));

        tap(activity.getWindow().getDecorView(), "确认添加(3)");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<ProductSkuVO> picked = (ArrayList<ProductSkuVO>) shadowOf(activity).getResultIntent().getSerializableExtra("result_data");
        // Only the two rows with a quantity above zero are expected back, in row order.
        assertEquals(2, picked.size());
        assertEquals(1, picked.get(0).mCurrentNumber);
        assertEquals(2, picked.get(1).mCurrentNumber);
    }

    @Test
    public void withNothingPickedConfirmJustCloses() throws Exception {
        open();
        step(0, true);
        step(0, false);
        // Stepping back to zero drops the count from the button's text, so it is found by the bare
        // label below.
        assertEquals("确认添加", text(R.id.btn_add_promo_code_product));
        tap(activity.getWindow().getDecorView(), "确认添加");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // With nothing picked the result is cancelled and no result intent is set.
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void aFailedLoadShowsTheEmptyViewWhoseButtonLoadsAgain() throws Exception {
        // Stopped before the screen opens, so its first load fails and the empty view with the 刷新
        // button shows in place of the list.
        server.stop();
        Intent intent = new Intent(app, AddCouponProductListActivity.class).putExtra("params_model", "{}");
        activity = Robolectric.buildActivity(AddCouponProductListActivity.class, intent).setup().get();
        await(() -> findText(activity.getWindow().getDecorView(), "刷新") != null);
        assertEquals(View.GONE, activity.findViewById(R.id.swipeToLoadLayout).getVisibility());

        // The new server has its own address, so it is stored again and kept in the field, which
        // the @After then stops.
        server = ShopServer.start();
        SPStorage.setServerAddress(app, server.address());
        tap(activity.getWindow().getDecorView(), "刷新");
        await(() -> list().getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swipeToLoadLayout).getVisibility());
    }
}
