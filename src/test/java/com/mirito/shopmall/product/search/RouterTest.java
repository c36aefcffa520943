/*
 * Drives the router from outside, as the app does. It builds route URLs and navigates from an
 * Activity, a support Fragment, the application or no context. It then inspects what Robolectric
 * records: started components, the keys and value types of extras, request codes, results
 * delivered back, callback answers, and effects on the cart and favourites. Most cases go through
 * two helpers: go navigates and returns the next activity started for result, and assertOpens
 * compares the component and the full extras map. app, server, await, opened and unservedRoutes
 * are inherited from ScreenTest.
 */
package com.mirito.shopmall.product.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.alvovo.tools.utils.GsonTools;
import com.google.gson.reflect.TypeToken;
import com.mirito.shopmall.product.search.adapter.SearchProductsAdapter;
import com.mirito.shopmall.product.search.ui.AddCouponProductListActivity;
import com.mirito.shopmall.product.search.ui.AddPromoCodeProductActivity;
import com.mirito.shopmall.product.search.ui.FullReduceProductListActivity;
import com.mirito.shopmall.product.search.ui.FullReduceProductListNewActivity;
import com.mirito.shopmall.product.search.ui.ProductDetailActivity;
import com.mirito.shopmall.product.search.ui.SearchActivity;
import com.mirito.shopmall.product.search.ui.SearchProductsActivity;
import com.mirito.shopmall.product.search.ui.SpecialOffersActivity;
import com.mirito.shopmall.product.search.ui.VoiceSearchActivity;
import com.mirito.ydatabase.YDatabase;
import com.vellalix.RouterRules;
import com.vellalix.common.model.VoiceSearchSource;
import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.rqbean.AddShopCartDTO;
import com.vellalix.common.rqbean.FavoriteProductDTO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.PurchaseColumnListVO;
import com.vellalix.common.rsbean.SearchProductsDatas;
import com.vellalix.common.rsbean.ShopVO;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.zenderix.router.ExtendType;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.ZenderixRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SearchService's routes and the app's cart and favourite routes, asked of the router as the app
 * asks them, with the services the application registers at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest extends ScreenTest {

    /**
     * Prefix for SearchService entries. The router keys services by simple name, so the first path
     * segment must be exactly "SearchService".
     */
    private static final String SEARCH = "router://SearchService/";

    // values with "&", "%", "+" and spaces, which the URL carries as they stand
    private final ProductDetail detailModel = new ProductDetail.Builder().mSkuId("1001").build();
    private final SearchProductsDatas datasModel = new SearchProductsDatas.Builder().mSearchKey("C++ & 饮料").build();
    private final PurchaseColumnListVO columnModel = new PurchaseColumnListVO();
    // what the screens read: the models' JSON
    private final String detail = GsonTools.toJson(detailModel);
    private final String datas = GsonTools.toJson(datasModel);
    /**
     * Set in the constructor because columnModel's fields are filled there. A field initializer
     * would serialize the model before those fields were set.
     */
    private final String column;

    public RouterTest() {
        columnModel.columnId = "a1";
        columnModel.columnName = "酒水 100%";
        column = GsonTools.toJson(columnModel);
    }

    /**
     * A page of a screen, as a support Fragment; it keeps the last result it was given.
     */
    public static class Page extends Fragment {
        /**
         * Holds the latest result's request code and data so tests can check what came back to the
         * page.
         */
        int requestCode;
        Intent result;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            // Any result other than RESULT_OK is stored as null, so a cancelled screen reads as no
            // data.
            result = resultCode == Activity.RESULT_OK ? data : null;
        }
    }

    /**
     * The model as the app puts it into a route URL.
     */
    private static String utf8(Object model) {
        return ShopCartStringUtil.getUTF8Json(model);
    }

    /**
     * Asks the router for the route from the Context or Fragment, and returns what it started.
     */
    private static IntentForResult go(Object from, String url) {
        (from instanceof Fragment ? ZenderixRouter.getClient((Fragment) from) : ZenderixRouter.getClient((Context) from))
                .build(url).navigate();
        // A Fragment's starts are recorded on its host Activity, so the shadow of getActivity() is
        // read. For an Activity origin its own shadow is read.
        return shadowOf(from instanceof Fragment ? ((Fragment) from).getActivity() : (Activity) from).getNextStartedActivityForResult();
    }

    /**
     * The started intent opens the screen with exactly these extras (key, value, ...), each of the
     * given type.
     */
    private static Intent assertOpens(Class<? extends Activity> screen, Intent intent, Object... extras) {
        // Compares class names, so only the screen's class has to match.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Map<String, Object> expected = new HashMap<>();
        // extras come in key, value pairs. An odd count would throw on the missing value.
        for (int i = 0; i < extras.length; i += 2) {
            expected.put((String) extras[i], extras[i + 1]);
        }
        Map<String, Object> actual = new HashMap<>();
        // An intent without extras compares as an empty map, so a call with no extras asserts that
        // there are none.
        Bundle bundle = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        for (String key : bundle.keySet()) {
            actual.put(key, bundle.get(key));
        }
        // Map equality checks values with their types: Integer 1 differs from String "1", and
        // Boolean true differs from "true".
        assertEquals(expected, actual);
        return intent;
    }

    private static void assertStarted(IntentForResult started, Class<? extends Activity> screen, Object... extras) {
        // -1 is the router's code when no requestCode key is declared, which means a plain start.
        assertEquals(-1, started.requestCode);
        assertOpens(screen, started.intent, extras);
    }

    @Test
    public void fromAContextEachEntryOpensItsScreenWithItsKeysTypedAsDeclared() {
        // setup() takes the host through create, start and resume so it can start screens.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Integer 1 in the extras shows the value was parsed for an int parameter rather than
        // passed as text.
        assertStarted(go(host, SEARCH + "startVoiceSearchActivity?params_voice_source=1"),
                VoiceSearchActivity.class, VoiceSearchActivity.EXTRA_VOICE_SOURCE, 1);
        assertStarted(go(host, SEARCH + "startVoiceSearchActivityByFragment?params_voice_source=0"),
                VoiceSearchActivity.class, VoiceSearchActivity.EXTRA_VOICE_SOURCE, 0);
        // The extra must equal the model's GsonTools JSON, so what utf8 puts into the URL must
        // reach the screen as that JSON.
        assertStarted(go(host, SEARCH + "startSearchActivity?item=" + utf8(columnModel)), SearchActivity.class, SearchActivity.EXTRA_ITEM, column);
        assertStarted(go(host, SEARCH + "startSearchActivityByFragment?item=" + utf8(columnModel)), SearchActivity.class, SearchActivity.EXTRA_ITEM, column);
        // The model fills the rule's format slot, the same way the app fills it.
        assertStarted(go(host, String.format(RouterRules.CI_START_SEARCH_PRODUCTS_ACTIVITY, utf8(datasModel))),
                SearchProductsActivity.class, SearchProductsActivity.PARAMS_DATAS_MODEL_KEY, datas);
        // Three keys in one query: two JSON strings, plus tag, which arrives as Integer 2.
        assertStarted(go(host, SEARCH + "startGatherSearchProductsActivity?params_datas_model=" + utf8(datasModel) + "&item=" + utf8(columnModel) + "&tag=2"),
                SearchProductsActivity.class, SearchProductsActivity.PARAMS_DATAS_MODEL_KEY, datas, "item", column, "tag", 2);
        // true reaches the screen as a Boolean, so needRefreshShopCart is a boolean parameter.
        assertStarted(go(host, String.format(RouterRules.CI_START_OTHER_SEARCH_PRODUCTS_ACTIVITY, utf8(datasModel), utf8(columnModel), true)),
                SearchProductsActivity.class, SearchProductsActivity.PARAMS_DATAS_MODEL_KEY, datas, "item", column, "needRefreshShopCart", true);
        // With no query the screen gets no extras at all, so the entry declares no key besides
        // context; an int key would have added 0.
        assertStarted(go(host, SEARCH + "startFullReduceProductListNewActivity"), FullReduceProductListNewActivity.class);
        // 7 fills promotionType as an Integer, while "101" fills promotionId and stays a String.
        assertStarted(go(host, String.format(RouterRules.CI_START_FULL_REDUCE_PRODUCT_LIST_NEW_ACTIVITY_TEST, 7, "101")),
                FullReduceProductListNewActivity.class, "promotionType", 7, "promotionId", "101");
        // An empty item value stays "" rather than null, since a String parameter takes the text
        // unchanged.
        assertStarted(go(host, String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY, utf8(detailModel), "")),
                ProductDetailActivity.class, ProductDetailActivity.PARAMS_MODEL_KEY, detail, "item", "");

        // with flags: they are added to the intent, not passed as an extra
        IntentForResult flagged = go(host, String.format(RouterRules.CI_START_FULL_REDUCE_PRODUCT_LIST_NEW_ACTIVITY_TEST_WITH_FLAG,
                7, "101", "flags", Intent.FLAG_ACTIVITY_CLEAR_TOP));
        assertStarted(flagged, FullReduceProductListNewActivity.class, "promotionType", 7, "promotionId", "101");
        // The flags equal CLEAR_TOP alone, because an Activity origin adds no NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, flagged.intent.getFlags());

        // from the application, as the start runner opens a route: in a new task
        ZenderixRouter.getClient(app).build(SEARCH + "startSearchActivity?item=null").navigate();
        // item=null arrives as the text "null", not as a missing value, because a String parameter
        // isn't parsed as JSON.
        Intent fromApp = assertOpens(SearchActivity.class, shadowOf(app).getNextStartedActivity(), SearchActivity.EXTRA_ITEM, "null");
        // Only NEW_TASK is set: the router adds it because the application isn't an Activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, fromApp.getFlags());
    }

    @Test
    public void fromAFragmentEachEntryOpensItsScreenAndItsResultsReachTheFragment() {
        // A FragmentActivity host is needed so the support Fragment page can attach.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        // commitNow attaches the page before routing, so getActivity() is non-null when the router
        // resolves the origin.
        host.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();

        // Each ByFragment entry starts from the page. With no requestCode declared, the host
        // records -1.
        assertStarted(go(page, SEARCH + "startFullReduceProductListActivityByFragment?params_datas=" + utf8(columnModel)),
                FullReduceProductListActivity.class, FullReduceProductListActivity.PARAMS_DATAS_KEY, column);
        assertStarted(go(page, SEARCH + "startFullReduceProductListNewActivityTestByFragment?promotionType=8&promotionId=102"),
                FullReduceProductListNewActivity.class, "promotionType", 8, "promotionId", "102");
        assertStarted(go(page, SEARCH + "startSearchProductsActivityByFragment?params_datas_model=" + utf8(datasModel)),
                SearchProductsActivity.class, SearchProductsActivity.PARAMS_DATAS_MODEL_KEY, datas);
        assertStarted(go(page, SEARCH + "startProductDetailActivityByFragment?params_model=" + utf8(detailModel) + "&item=" + utf8(columnModel)),
                ProductDetailActivity.class, ProductDetailActivity.PARAMS_MODEL_KEY, detail, "item", column);
        assertStarted(go(page, String.format(RouterRules.CI_START_OTHER_SEARCH_PRODUCTS_ACTIVITY_BY_FRAGMENT, utf8(datasModel), utf8(columnModel), false)),
                SearchProductsActivity.class, SearchProductsActivity.PARAMS_DATAS_MODEL_KEY, datas, "item", column, "needRefreshShopCart", false);

        // The code recorded on the host isn't compared here. The page's code is checked once the
        // result returns.
        IntentForResult voice = go(page, SEARCH + "startVoiceSearchActivityByFragmentForResult?params_voice_source=1&requestCode=5");
        assertOpens(VoiceSearchActivity.class, voice.intent, VoiceSearchActivity.EXTRA_VOICE_SOURCE, 1);
        // The result is delivered to the host, which passes it on to the page that started the
        // screen.
        shadowOf(host).receiveResult(voice.intent, Activity.RESULT_OK, new Intent().putExtra("params_voice_search_key", "可乐"));
        // The page sees code 5 and the returned data, so starting from the Fragment routed the
        // result back to it.
        assertEquals(5, page.requestCode);
        assertEquals("可乐", page.result.getStringExtra("params_voice_search_key"));

        // The same round trip with an int result: position 4 comes back through the page with code
        // 6.
        IntentForResult product = go(page, SEARCH + "startProductDetailActivityByFragmentForResult?params_model=" + utf8(detailModel) + "&requestCode=6");
        assertOpens(ProductDetailActivity.class, product.intent, ProductDetailActivity.PARAMS_MODEL_KEY, detail);
        shadowOf(host).receiveResult(product.intent, Activity.RESULT_OK, new Intent().putExtra("params_arg_position", 4));
        assertEquals(6, page.requestCode);
        assertEquals(4, page.result.getIntExtra("params_arg_position", -1));
    }

    @Test
    public void forResultTheScreenOpensWithTheRequestCodeAndTheVoiceWordsComeBackToBeSearched() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity search = Robolectric.buildActivity(SearchActivity.class, launch).setup().get();
        // From an Activity the declared requestCode passes straight through: 3 here, then 4 and 5
        // below.
        IntentForResult started = go(search, SEARCH + "startAddPromoCodeProductActivityForResult?params_model=" + utf8(datasModel) + "&requestCode=3");
        assertEquals(3, started.requestCode);
        assertOpens(AddPromoCodeProductActivity.class, started.intent, AddPromoCodeProductActivity.EXTRA_PARAMS_MODEL, datas);
        started = go(search, SEARCH + "startAddCouponProductListActivityForResult?params_model=" + utf8(datasModel) + "&requestCode=4");
        assertEquals(4, started.requestCode);
        assertOpens(AddCouponProductListActivity.class, started.intent, AddCouponProductListActivity.PARAMS_MODEL_KEY, datas);
        started = go(search, SEARCH + "startSearchProductsActivityForResult?params_datas_model=" + utf8(datasModel) + "&requestCode=5");
        assertEquals(5, started.requestCode);
        assertOpens(SearchProductsActivity.class, started.intent, SearchProductsActivity.PARAMS_DATAS_MODEL_KEY, datas);
        // requestCode is filled as 0 through the rule. 0 is a real code, distinct from the -1 of a
        // plain start, and it adds no extra.
        started = go(search, String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY_FOR_RESULT, utf8(detailModel), "requestCode", 0));
        assertEquals(0, started.requestCode);
        assertOpens(ProductDetailActivity.class, started.intent, ProductDetailActivity.PARAMS_MODEL_KEY, detail);

        // the search screen's voice control opens voice search for a list ...
        search.findViewById(R.id.layout_keyboard_voice_tools).performClick();
        // The click must start voice search for result, with code 1 and the source
        // VoiceSearchSource.列表.
        IntentForResult voice = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(1, voice.requestCode);
        assertOpens(VoiceSearchActivity.class, voice.intent, VoiceSearchActivity.EXTRA_VOICE_SOURCE, VoiceSearchSource.列表.source);
        // ... whose words, returned as it returns them, the search screen searches
        shadowOf(search).receiveResult(voice.intent, Activity.RESULT_OK,
                new Intent().putExtra(VoiceSearchActivity.EXTRA_VOICE_SEARCH_KEY, "雪花啤酒"));
        // The returned words must become the first entry in the search history.
        assertEquals("雪花啤酒", SPStorage.getSearchHistory(app).get(0));
        // The results screen must be opened with those words as its search key.
        SearchProductsDatas results = GsonTools.fromJson(opened(search, SearchProductsActivity.class)
                .getString(SearchProductsActivity.PARAMS_DATAS_MODEL_KEY), SearchProductsDatas.class);
        assertEquals("雪花啤酒", results.mSearchKey);
    }

    @Test
    public void eachMethodEntryHandsItsCallbackWhatTheServiceGives() {
        // The host is built but not set up. It serves only as the Context for the intents that are
        // returned, and nothing may start from it.
        Activity host = Robolectric.buildActivity(Activity.class).get();
        final List<Object> answers = new ArrayList<>();
        RouterCallback<Object> callback = new RouterCallback<Object>() {
            @Override
            public void callback(Result<Object> result) {
                answers.add(result.getData());
            }
        };
        // A client with no context: these entries answer with constant keys, and any "context"
        // parameter gets null.
        ZenderixRouter.getClient().build(RouterRules.CI_GET_VOICE_SEARCH_WORDS_KEY).navigate(callback);
        ZenderixRouter.getClient().build(SEARCH + "getAddCouponProductListResultDataKey").navigate(callback);
        ZenderixRouter.getClient().build(SEARCH + "getAddPromoCodeProductResultDataAndSuccessKey").navigate(callback);
        ZenderixRouter.getClient().build(SEARCH + "getProductDetailResultKeys").navigate(callback);
        // These entries build intents from the host and hand them back instead of starting them.
        ZenderixRouter.getClient(host).build(SEARCH + "getSearchProductsIntent?params_datas_model=" + utf8(datasModel)).navigate(callback);
        ZenderixRouter.getClient(host).build(SEARCH + "getSpecialOffersIntent?promotion_type=3").navigate(callback);
        ZenderixRouter.getClient(host).build(SEARCH + "getProductDetailIntent?params_model=" + utf8(detailModel)).navigate(callback);
        ZenderixRouter.getClient(host).build(SEARCH + "getProductDetailIntentAsync?params_model=" + utf8(detailModel)).navigate(callback);
        // without a callback the service is handed none
        ZenderixRouter.getClient(host).build(SEARCH + "getProductDetailIntent?params_model=" + utf8(detailModel)).navigate();

        // Nine navigate calls give eight answers. The ninth call gives the service a null
        // callback, so it adds nothing.
        assertEquals(8, answers.size());
        assertEquals(VoiceSearchActivity.EXTRA_VOICE_SEARCH_KEY, answers.get(0));
        assertEquals(AddCouponProductListActivity.RESULT_DATA_KEY, answers.get(1));
        assertArrayEquals(new String[]{AddPromoCodeProductActivity.EXTRA_RESULT_DATA, AddPromoCodeProductActivity.EXTRA_RESULT_SUCCESS},
                (String[]) answers.get(2));
        assertArrayEquals(new String[]{ProductDetailActivity.PARAMS_ARG_POSITION_KEY, ProductDetailActivity.PARAMS_ARG_PRODUCT_STATE_KEY},
                (String[]) answers.get(3));
        assertOpens(SearchProductsActivity.class, (Intent) answers.get(4), SearchProductsActivity.PARAMS_DATAS_MODEL_KEY, datas);
        assertOpens(SpecialOffersActivity.class, (Intent) answers.get(5), "promotion_type", 3);
        assertOpens(ProductDetailActivity.class, (Intent) answers.get(6), ProductDetailActivity.PARAMS_MODEL_KEY, detail);
        assertOpens(ProductDetailActivity.class, (Intent) answers.get(7), ProductDetailActivity.PARAMS_MODEL_KEY, detail);
        // Returning intents starts nothing on the host.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /**
     * The names of the products the results screen, opened with the intent, lists.
     */
    private List<String> results(Intent intent) throws Exception {
        // The screen loads its list asynchronously, so names is rebuilt on every poll until the
        // adapter holds products.
        final SearchProductsActivity screen = Robolectric.buildActivity(SearchProductsActivity.class, intent).setup().get();
        final List<String> names = new ArrayList<>();
        await(() -> {
            names.clear();
            for (ProductSkuVO sku : ((SearchProductsAdapter) ((RecyclerView) screen
                    .findViewById(R.id.swipe_target)).getAdapter()).getAllSkus()) {
                names.add(sku.productName);
            }
            // Polling stops once at least one product is listed.
            return !names.isEmpty();
        });
        return names;
    }

    @Test
    public void theDetailsSameBrandAndSameCategoryButtonsOpenTheResults() throws Exception {
        Intent intent = new Intent(app, ProductDetailActivity.class).putExtra(ProductDetailActivity.PARAMS_MODEL_KEY, detail);
        final Activity product = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // Waits until the expected product name is shown, so the detail has loaded before the
        // buttons are pressed.
        await(() -> findText(product.getWindow().getDecorView(), "青岛啤酒 经典 500ml*12听") != null);

        product.findViewById(R.id.btn_view_same_brand_products).performClick();
        // The brand button opens the results screen, and that screen's extras are read back as a
        // Bundle.
        Bundle brand = opened(product, SearchProductsActivity.class);
        // The detail screen tells the results screen not to refresh the cart, as a Boolean false.
        assertEquals(false, brand.get("needRefreshShopCart"));
        // Reopening the results screen with those extras must list exactly these three products,
        // in this order.
        assertEquals(Arrays.asList("青岛啤酒 经典 500ml*12听", "青岛啤酒 纯生 500ml*12听", "青岛啤酒 白啤 500ml*12听"),
                results(new Intent(app, SearchProductsActivity.class).putExtras(brand)));

        product.findViewById(R.id.btn_view_same_category_products).performClick();
        Bundle category = opened(product, SearchProductsActivity.class);
        // The category results must list these nine products in this order.
        assertEquals(Arrays.asList("青岛啤酒 经典 500ml*12听", "青岛啤酒 纯生 500ml*12听",
                "青岛啤酒 白啤 500ml*12听", "雪花啤酒 勇闯天涯 500ml*12听", "雪花啤酒 纯生 500ml*12听", "雪花啤酒 清爽 330ml*24听",
                "百威啤酒 经典 500ml*12听", "百威啤酒 金尊 500ml*12听", "雪花啤酒 脸谱 500ml*12瓶"),
                results(new Intent(app, SearchProductsActivity.class).putExtras(category)));
    }

    @Test
    public void addingProductsThroughTheDtoCartRouteFillsTheDeviceCart() {
        final List<Object> answers = new ArrayList<>();
        // A raw callback: the route's data is whatever list the service was given.
        RouterCallback callback = new RouterCallback() {
            @Override
            public void callback(Result result) {
                answers.add(result.getData());
            }
        };
        ProductSkuVO sku = new ProductSkuVO();
        sku.productSkuId = "1002";
        AddShopCartDTO line = new AddShopCartDTO();
        line.skuVO = sku;
        // Three of sku 1002, with nothing of it in the cart yet.
        line.count = 3;
        // The ExtendType types "datas" so that Gson builds AddShopCartDTO lines, each with its
        // nested sku.
        ZenderixRouter.getClient(app).build(String.format(RouterRules.CI_ADD_DTO_SHOP_CART, ShopCartStringUtil.getUTF8Json(Collections.singletonList(line))),
                new ExtendType("datas", new TypeToken<List<AddShopCartDTO>>() {
                }.getType())).navigate(callback);
        // Held 0 plus 3 added gives 3, looked up by sku id and local source info. One answer
        // follows, because the service calls back once with the whole list.
        assertEquals(3, YDatabase.getInstance().getShopCartCache("1002", "0_").getCount());
        assertEquals(1, answers.size());
    }

    @Test
    public void favouritingAnUnknownProductThroughTheRouteIsRefused() throws Exception {
        // A one-slot array lets the anonymous callback pass its Intent out to the test.
        final Intent[] refused = new Intent[1];
        List<FavoriteProductDTO> products = Collections.singletonList(new FavoriteProductDTO("9999", "s1"));
        // This route's key is "favoriteProductDTO", and its value is GsonTools JSON rather than
        // the utf8 form.
        ZenderixRouter.getClient(app).build(String.format(RouterRules.CI_ADD_PRODUCT_COLLECT, GsonTools.toJson(products)), new ExtendType("favoriteProductDTO",
                new TypeToken<List<FavoriteProductDTO>>() {
                }.getType())).navigate(new RouterCallback<Intent>() {
            @Override
            public void callback(Result<Intent> result) {
                refused[0] = result.getData();
            }
        });
        // The answer comes from the server request's callback, so the test waits for it.
        await(() -> refused[0] != null);
        // The refusal arrives through failed: the server's code becomes resultType, and its desc
        // is passed on.
        assertEquals(3, refused[0].getIntExtra("resultType", 0));
        assertEquals("产品不存在", refused[0].getStringExtra("desc"));
    }

    @Test
    public void aRouteToAnotherModulesScreenIsLoggedAndChangesNothing() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).get();
        final List<Object> answers = new ArrayList<>();
        ShopVO shop = new ShopVO();
        // No service registered by this application serves the service named in this rule.
        String url = String.format(RouterRules.CI_START_STORE_DETAIL_ACTIVITY, false, ShopCartStringUtil.getUTF8Json(shop));
        // The callback records any answer it gets, and an unserved route never calls it.
        ZenderixRouter.getClient(host).build(url).navigate(new RouterCallback() {
            @Override
            public void callback(Result result) {
                answers.add(result);
            }
        });
        // Exactly this URL is reported as unserved.
        assertEquals(Collections.singletonList(url), unservedRoutes());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(answers.isEmpty());
        // The cart stays empty, and the followed set keeps only the product it started with,
        // because nothing ran.
        assertEquals(0, YDatabase.getInstance().getCartCount(null));
        assertEquals(Collections.singleton("1001"), server.followed);
    }
}
