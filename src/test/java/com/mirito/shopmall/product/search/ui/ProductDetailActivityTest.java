/*
 * Robolectric tests of the product detail screen. Each test opens it with a ProductDetail
 * serialized to JSON in params_model, plus an optional column JSON in item. Every open builds a
 * fresh activity, and then blocks until either the recommendations section has been appended as
 * the last DelegateAdapter section or the no-data message is showing. settle alternates real
 * sleeps with one-second main-looper idles, so background answers and animations both complete.
 * dialog() settles and then reads the texts of the newest dialog that is showing. The tall
 * qualifier gives the window room to lay out more of the list, so findText and inRow can reach
 * rows without scrolling.
 */
package com.mirito.shopmall.product.search.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alvovo.tools.controls.MyProgersssDialog_car;
import com.alvovo.tools.utils.GsonTools;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.ScreenTest;
import com.mirito.shopmall.product.search.adapter.RecommendProductsAdapter;
import com.mirito.shopmall.product.search.view.ProductDialog;
import com.mirito.ydatabase.YDatabase;
import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.rsbean.RSGetProductDetail;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.widgets.BatchNumberView;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product-detail screen, opened as its route opens it, against the stand-in server; the
 * favourite and cart routes answer through the app's own services (com.vellalix.services).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ProductDetailActivityTest extends ScreenTest {

    /**
     * Kept for the pause and resume in afterASharedPageOnlyTheNextReloadGoesWithoutTheLoadingSign.
     */
    private ActivityController<ProductDetailActivity> controller;
    private ProductDetailActivity activity;

    private void open(ProductDetail detail) throws Exception {
        open(detail, null);
    }

    /**
     * Opens the detail as its route does, within the column (special area) given as JSON.
     */
    private void open(ProductDetail detail, String column) throws Exception {
        // column is null when no column applies, so the item extra is present but null.
        Intent intent = new Intent(app, ProductDetailActivity.class).putExtra("params_model", GsonTools.toJson(detail))
                .putExtra("item", column);
        controller = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        activity = controller.get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // && binds tighter than ||: the wait ends when recommendations exist, or when the
                // no-data view both exists and is shown. The null check covers the case where that
                // view has not been inflated.
                return recommendations() != null || activity.findViewById(R.id.base_no_data_msg) != null
                        && activity.findViewById(R.id.base_no_data_msg).isShown();
            }
        });
    }

    private void open(String skuId) throws Exception {
        // Only the sku is set, so the screen fetches everything else itself.
        open(new ProductDetail.Builder().mSkuId(skuId).build());
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.swipe_target);
    }

    private List<String> screen() {
        return texts(activity.getWindow().getDecorView());
    }

    private RecommendProductsAdapter recommendations() {
        DelegateAdapter adapter = (DelegateAdapter) list().getAdapter();
        // The zero check keeps findAdapterByIndex from being asked for index -1 before any section
        // exists. Only the last section is examined, so recommendations count as loaded only once
        // every detail section has been added before them.
        DelegateAdapter.Adapter last = adapter.getAdaptersCount() == 0 ? null : adapter.findAdapterByIndex(adapter.getAdaptersCount() - 1);
        return last instanceof RecommendProductsAdapter ? (RecommendProductsAdapter) last : null;
    }

    /**
     * The view of that id in the list row that shows the text.
     */
    private View inRow(String text, int id) {
        View row = findText(list(), text);
        // Climbs from the matched text view to the nearest ancestor that contains the id. This
        // picks the button in that same row, which matters because several rows share ids such as
        // iv_more.
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /**
     * The addresses of the pictures the image loader was given under root.
     */
    private static void collectPictures(View root, List<Object> pictures) {
        // Reads the address the image loader stores under image_loader_url. The walk is
        // depth-first, so addresses come in child order, which gives the pager's picture order.
        if (root instanceof ImageView && root.getTag(R.id.image_loader_url) != null) {
            pictures.add(root.getTag(R.id.image_loader_url));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            collectPictures(((ViewGroup) root).getChildAt(i), pictures);
        }
    }

    private static List<String> dialog() throws Exception {
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty list when there is no dialog or it was dismissed, so containsAll checks
        // fail instead of throwing.
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<String>();
    }

    /**
     * Lets the answers arrive and the animations (fly-to-cart) end.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 8; i++) {
            Thread.sleep(40);
            // The real sleep lets answers on other threads be posted, and advancing the looper
            // clock by a second lets animations such as fly-to-cart end. Eight rounds make about
            // 320 ms of wall time and 8 s of looper time.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void opensWithTheDetailAndPagedRecommendations() throws Exception {
        open("1001");
        // The texts are captured once, right after open.
        List<String> shown = screen();
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("青岛啤酒 经典 500ml*12听", "55", ".00/箱",
                "满赠", "打折", "满200减10", "满300减20;满500减40", "武汉东西湖仓", "14天可退", "已关注", "马上进货")));
        assertTrue(shown.contains("条形码：6901035603010"));
        // without an address the service row comes first and the promotion notice after it
        assertTrue(shown.contains("本周进货满500元送开瓶器"));
        // without an address the service row comes first and the promotion notice after it
        assertTrue(shown.contains("本周进货满500元送开瓶器"));
        // the two pictures, on the server's address
        ViewGroup pager = activity.findViewById(R.id.ultra_viewpager);
        List<Object> pictures = new ArrayList<>();
        collectPictures(pager, pictures);
        // The picture paths are resolved against server.address(), and both pictures appear in
        // order.
        assertEquals(Arrays.<Object>asList(server.address() + "/images/1001-1.png", server.address() + "/images/1001-2.png"), pictures);
        // the other beers of its category, under a title row
        awaitEquals(9, () -> recommendations().getItemCount());
        assertTrue(shown.contains("青岛啤酒 纯生 500ml*12听"));

        activity.onLoadMore();
        settle();
        // A load-more after the last recommendation page leaves the section at 9 items, so nothing
        // is appended or duplicated.
        awaitEquals(9, () -> recommendations().getItemCount());

        // pull to refresh reads the detail again: the stepper shows what the device's cart holds now
        YDatabase.getInstance().saveShopCart("1001", "0_", 3, 660, "{}");
        ((SwipeToLoadLayout) activity.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((BatchNumberView) activity.findViewById(R.id.number_add)).getCurrentNumber() == 3;
            }
        });
    }

    @Test
    public void aNearExpiryLotShowsItsOwnPriceAndAnUnknownSkuNoData() throws Exception {
        ProductDetail nearExpiry = new ProductDetail.Builder().mSkuId("1009").mDetailType(ProductDetail.DetailType.临期.type).build();
        // nearExpireId selects which lot is shown, so changing it and opening again gives a
        // different lot of the same sku.
        nearExpiry.nearExpireId = "ne-1009";
        open(nearExpiry);
        assertTrue(screen().contains("生产日期：2026-01-05"));
        assertTrue(screen().contains("25"));
        // a dealer's lot, bought before, from a shop the detail names no info of
        nearExpiry.nearExpireId = "ne-dealer-1009";
        open(nearExpiry);
        assertTrue(screen().contains("上次进货价: 34 元/箱"));

        // An unknown sku shows the no-data view and hides the list.
        open("9999");
        assertTrue(activity.findViewById(R.id.base_no_data_msg).isShown());
        assertFalse(list().isShown());
    }

    @Test
    public void changingTheQuantityFillsTheDeviceCartAndTheFloatingCount() throws Exception {
        open("1001");
        activity.findViewById(R.id.btn_batch_number_plus).performClick();
        activity.findViewById(R.id.btn_batch_number_plus).performClick();
        // settle is needed because the floating count is updated only after the fly-to-cart
        // animation.
        settle();
        // Two plus clicks store 2 for (1001, "0_"), and the floating count matches. One minus then
        // brings both down to 1.
        assertEquals(2, YDatabase.getInstance().getShopCartCache("1001", "0_").getCount());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_floating_shop_cart_number)).getText().toString());
        // lowering it plays no animation, and the count follows the cart
        activity.findViewById(R.id.iv_batch_number_minus).performClick();
        settle();
        assertEquals(1, YDatabase.getInstance().getShopCartCache("1001", "0_").getCount());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_floating_shop_cart_number)).getText().toString());
    }

    @Test
    public void favouriteAndUnfavourite() throws Exception {
        open("1001");
        // 1001 opens as followed, so the first click unfollows it and the second follows it again.
        // server.followed shows each change.
        activity.findViewById(R.id.layout_collect).performClick();
        settle();
        assertFalse(server.followed.contains("1001"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已取消关注"));
        assertEquals("关注", ((TextView) activity.findViewById(R.id.tv_collect)).getText().toString());

        activity.findViewById(R.id.layout_collect).performClick();
        settle();
        assertTrue(server.followed.contains("1001"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已关注"));
        assertEquals("已关注", ((TextView) activity.findViewById(R.id.tv_collect)).getText().toString());
    }

    @Test
    public void promotionsServiceAndBasicInfoOpenInDialogs() throws Exception {
        open("1001");
        activity.findViewById(R.id.ivPromotionDrainageMore).performClick();
        // The promotions dialog lists the full-gift rule and the discount price, 49.50 per case.
        assertTrue(dialog().containsAll(Arrays.asList("满赠", "买2箱赠农夫山泉 矿泉水 380ml*24瓶1箱，赠完即止", "打折", "¥49.50/箱")));
        // the full-gift rules, with the gift's stock
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "满赠");
        assertTrue(dialog().toString(), dialog().containsAll(Arrays.asList("农夫山泉 矿泉水 380ml*24瓶", "剩余30箱")));

        tap(list(), "满300减20;满500减40");
        assertTrue(dialog().containsAll(Arrays.asList("年终全场满减", "满300减20", "满500减40")));
        activity.findViewById(R.id.layout_get_coupon).performClick();
        assertTrue(dialog().toString(), dialog().containsAll(Arrays.asList("华中酒水优惠券", "¥10", "满200元可用")));
        // inRow is used because the service row and the basic-info row each have their own
        // iv_more.
        inRow("14天可退", R.id.iv_more).performClick();
        assertTrue(dialog().contains("14天可退"));
        inRow("条形码：6901035603010", R.id.iv_more).performClick();
        assertTrue(dialog().toString(), dialog().containsAll(Arrays.asList("啤酒", "青岛", "6901035603010")));
    }

    @Test
    public void switchingTheDeliveryAddressReloadsTheDetail() throws Exception {
        UserAddressVO current = new UserAddressVO();
        current.addressId = "addr1";
        current.province = "湖北省";
        current.city = "武汉市";
        current.county = "江汉区";
        current.street = "新华路";
        current.detailAddress = "8号华联便利店";
        // The default address is saved before open, so the address row shows its province, city
        // and county.
        SPStorage.setUserAppDefaultAddress(app, current);
        open(new ProductDetail.Builder().mSkuId("1001").build(), "{\"columnId\":\"a1\"}");
        tap(list(), "湖北省武汉市江汉区");
        List<String> addresses = dialog();
        assertTrue(addresses.contains("湖北省武汉市江汉区新华路8号华联便利店"));
        // Only the saved default and addresses offered for this column appear. An address
        // elsewhere is left out.
        assertFalse(addresses.contains("湖北省孝感市孝南区城站路1号"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "湖北省武汉市洪山区珞喻路100号");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Choosing another address reloads the detail, so the test waits for both the new
                // district text and a fresh recommendations section.
                return findText(list(), "湖北省武汉市洪山区") != null && recommendations() != null;
            }
        });
        // The choice is stored as the new default address, addr2.
        assertEquals("addr2", SPStorage.getUserAppDefaultAddress(app).addressId);
        // the column read again from the server's areas goes on with the product
        activity.findViewById(R.id.btn_view_same_brand_products).performClick();
        // The column passed on to the same-brand search is the one read again from the server for
        // the new address, so it carries its columnName.
        assertTrue(opened(activity, SearchProductsActivity.class).getString("item").contains("\"columnName\":\"武汉精选\""));
    }

    @Test
    public void aPromotionCountsDownToItsEndOrStart() throws Exception {
        open("1001");
        settle();
        // 1001's promotion is running and counts down to its end. 1028's has not started, so it
        // counts down to its start.
        assertTrue(screen().contains("距结束"));
        assertTrue(activity.findViewById(R.id.countdownView).isShown());

        open("1028");
        settle();
        assertTrue(screen().contains("距开始"));
    }

    @Test
    public void addingARecommendedProductGoesToTheCart() throws Exception {
        open("1001");
        // Clicks the add-to-cart button of the recommended row, sku 1002, not the main product's
        // stepper.
        inRow("青岛啤酒 纯生 500ml*12听", R.id.tv_add_shop_cart).performClick();
        settle();
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_floating_shop_cart_number)).getText().toString());
        assertEquals(1, YDatabase.getInstance().getShopCartCache("1002", "0_").getCount());
    }

    @Test
    public void aPreloadedProductOpensTheAddCardWhichPutsTheChosenCountIntoTheCart() throws Exception {
        // Fetches the detail answer directly from the server with OkHttp, so the test can hand the
        // screen a preloaded mSkuRO.
        String answer = new OkHttpClient().newCall(new Request.Builder().url(server.address() + "/api/获取产品详情")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"productSkuId\":\"1001\"}")).build())
                .execute().body().string();
        ProductDetail detail = new ProductDetail.Builder().mSkuId("1001").build();
        detail.mSkuRO = GsonTools.fromJson(answer, RSGetProductDetail.class).data;
        open(detail);
        // With preloaded data the screen opens the add card at once, showing the name, spec, price
        // and a starting count of 1.
        assertTrue(dialog().containsAll(Arrays.asList("青岛啤酒 经典 500ml*12听", "500ml*12听", "55.00/箱", "1")));
        Dialog card = ShadowDialog.getLatestDialog();
        card.findViewById(R.id.btn_batch_number_plus).performClick();
        card.findViewById(R.id.btn_batch_number_plus).performClick();
        card.findViewById(R.id.iv_add_shop_car).performClick();
        settle();
        // 1 + 2 plus clicks = 3 units in the cart. Adding from the card also finishes the page.
        assertEquals(3, YDatabase.getInstance().getCartCount(null));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // one press of back on the card asks once for the page to close
        List<ProductDialog.State> closes = new ArrayList<>();
        ((ProductDialog) card).setOnStateListener(closes::add);
        // Back is sent as a down and an up event. Only one close state may be reported for the
        // pair.
        card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList(ProductDialog.State.关闭当前页面), closes);
    }

    @Test
    public void afterASharedPageOnlyTheNextReloadGoesWithoutTheLoadingSign() throws Exception {
        Map<String, String> values = server.valueSettings();
        // Saves a value for miniProgramVersion in the stored settings before open.
        values.put("miniProgramVersion", "4.2.1");
        SPStorage.setValueSettings(app, values);
        open("1001");
        activity.findViewById(R.id.iv_share).performClick();
        // Pause and resume act as the return from the share flow. After that, the next onRefresh
        // runs without the loading dialog.
        controller.pause().resume();
        activity.onRefresh();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        settle();
        activity.onRefresh();
        // The following refresh shows the MyProgersssDialog_car loading dialog again, so the
        // exemption covers only one reload.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyProgersssDialog_car);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backReturnsThePositionAndTheProductState() throws Exception {
        ProductDetail detail = new ProductDetail.Builder().mSkuId("1001").build();
        detail.position = 4;
        open(detail);
        // Back sets RESULT_OK and returns the position given in the detail (4) together with
        // product state 1.
        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // the keys SearchService.getProductDetailResultKeys names
        assertEquals(4, result.getIntExtra("params_arg_position", -1));
        assertEquals(1, result.getIntExtra("params_arg_product_state", -1));
    }
}
