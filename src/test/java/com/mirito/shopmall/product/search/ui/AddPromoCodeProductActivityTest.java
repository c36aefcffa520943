/*
 * Tests the single-product picker that adds a product toward a promo code's threshold. open builds
 * the activity with a params_model JSON of the sku id, the coupon code and how much of the
 * threshold the order holds and lacks, then waits for the product name to load. Tests press plus,
 * read the promo message and the confirm button, answer the confirmation dialog through answer,
 * and read the result intent's sku and success flag.
 */
package com.mirito.shopmall.product.search.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.ScreenTest;
import com.vellalix.common.rsbean.ProductSkuVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddPromoCodeProductActivityTest extends ScreenTest {

    /** 满减 100 off an order of 1000 yuan, none of it added yet. */
    private static final String FULL_REDUCE = "{\"couponCodeType\":0,\"joinMode\":0,\"couponAmount\":100}";

    private Activity activity;

    /**
     * Opens the picker for sku 1001 (12 cans at 55 a case) with the extra its route passes and
     * waits for the product.
     */
    private void open(String couponCodeVo) throws Exception {
        // By default the order holds nothing and lacks all 1000.
        open(couponCodeVo, "{\"currentAmount\":0,\"lessAmount\":1000}");
    }

    /**
     * As above, with what the order already holds toward the threshold and what it lacks.
     */
    private void open(String couponCodeVo, String cantUseVo) throws Exception {
        String params = "{\"productSkuId\":\"1001\",\"couponCodeVo\":" + couponCodeVo
                + ",\"cantUseVo\":" + cantUseVo + "}";
        Intent intent = new Intent(app, AddPromoCodeProductActivity.class).putExtra("params_model", params);
        activity = Robolectric.buildActivity(AddPromoCodeProductActivity.class, intent).setup().get();
        await(() -> text(R.id.tv_product_name).length() > 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void plus() {
        activity.findViewById(R.id.layout_product).findViewById(R.id.btn_batch_number_plus).performClick();
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling after the click runs what the dialog's button posted to the main looper before
        // the test looks at the activity.
        ShadowLooper.idleMainLooper();
    }

    private ProductSkuVO resultSku() {
        return (ProductSkuVO) shadowOf(activity).getResultIntent().getSerializableExtra("result_data");
    }

    private boolean resultSuccess() {
        // The default of true makes a missing extra read as success, so assertFalse below proves
        // the flag was set to false.
        return shadowOf(activity).getResultIntent().getBooleanExtra("result_success", true);
    }

    @Test
    public void eachQuantityChangeShowsTheMessageOfItsCouponCodeType() throws Exception {
        // One case for each couponCodeType from 0 to 3, each with the fields that type uses; one
        // case brings 660, so 340 is always lacking.
        String[][] cases = {
                {FULL_REDUCE, "满1000元减100元，还差340元"},
                {"{\"couponCodeType\":1,\"joinMode\":0,\"percent\":0.8,\"maxDiscountAmount\":150}", "满1000元打8折，可省150元，还差340元"},
                {"{\"couponCodeType\":2,\"joinMode\":0,\"giveCount\":1,\"giveUnit\":\"箱\"}", "满1000元赠1箱，还差340元"},
                {"{\"couponCodeType\":3,\"joinMode\":0,\"specialPrice\":50,\"specialPriceUnit\":\"箱\"}", "满1000元享特价50元/箱，可省252元，还差340元"}};
        for (String[] c : cases) {
            // Each case builds a fresh activity, so quantities do not carry over from the previous
            // case.
            open(c[0]);
            assertEquals("青岛啤酒 经典 500ml*12听", text(R.id.tv_product_name));
            plus();
            assertEquals(c[1], text(R.id.tv_promo_msg));
            assertEquals("确认添加(1)", text(R.id.btn_add_promo_code_product));
        }
    }

    @Test
    public void aQualifyingQuantityConfirmsWithSuccess() throws Exception {
        open(FULL_REDUCE);
        plus();
        // Two cases make 1320, past 1000, so the message turns from what is lacking to what is
        // saved.
        plus();
        assertEquals("已满1000元，可减100元", text(R.id.tv_promo_msg));
        tap(activity.getWindow().getDecorView(), "确认添加(2)");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1001", resultSku().productSkuId);
        assertEquals(2, resultSku().mCurrentNumber);
        assertTrue(resultSuccess());
    }

    @Test
    public void aQuantityShortOfTheThresholdAsksFirstAndGivingUpReturnsNoSuccess() throws Exception {
        open(FULL_REDUCE);
        plus();
        // One case leaves 340 lacking, so confirming asks with a dialog instead of finishing.
        tap(activity.getWindow().getDecorView(), "确认添加(1)");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("优惠码需满1000元减100元，当前已添加660元，还差340元，放弃使用优惠码吗？",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button leaves the screen open to keep picking.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());

        tap(activity.getWindow().getDecorView(), "确认添加(1)");
        // The negative button closes the screen, returning the picked quantity with success false.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals(1, resultSku().mCurrentNumber);
        assertFalse(resultSuccess());
    }

    @Test
    public void aSpecialPriceThresholdOfWholeCasesCountsThemAndAsksWithTheRestInYuan() throws Exception {
        // 满1980 (three cases of 660) where the order already holds 8.11 yuan of it
        open("{\"couponCodeType\":3,\"joinMode\":0,\"specialPrice\":50,\"specialPriceUnit\":\"箱\"}",
                "{\"currentAmount\":8.11,\"lessAmount\":1971.89}");
        // Two cases add 1320 to the 8.11 held, 1328.11 in all, leaving 1980 - 1328.11 = 651.89;
        // the sums keep their cents.
        plus();
        plus();
        assertEquals("满1980元享特价50元/箱，可省378元，还差651.89元", text(R.id.tv_promo_msg));
        tap(activity.getWindow().getDecorView(), "确认添加(2)");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("优惠码需满1980元享特价50元/箱，当前已添加1328.11元，还差651.89元，放弃使用优惠码吗？",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void backAsksAndGivingUpReturnsTheProductWithNoQuantity() throws Exception {
        open(FULL_REDUCE);
        plus();
        plus();
        // Back with a quantity picked asks through the same dialog; giving up returns RESULT_OK
        // with the product at quantity 0 and success false rather than cancelling.
        activity.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, resultSku().mCurrentNumber);
        assertFalse(resultSuccess());
    }
}
