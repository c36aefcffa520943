/*
 * Robolectric tests of the search screen, reached by starting the package's launcher activity just
 * as Android would. launch also checks that this activity is SearchActivity and waits until the
 * hot keywords are shown. History is seeded through SPStorage before launch, and the tests then
 * check its newest-first order after each way of searching. The product and dealer tabs are
 * fragment pages of the viewPager with separate histories. Typing swaps the pager for the
 * suggestion popup.
 */
package com.mirito.shopmall.product.search.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.ScreenTest;
import com.vellalix.common.tools.SPStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ScreenTest {

    private Activity activity;

    /**
     * Launches the manifest's launcher activity as Android does, and waits for the hot keywords.
     */
    private void launch() throws Exception {
        // The launcher intent names the class, which is loaded by name. asSubclass turns any
        // non-Activity class into a ClassCastException before setup.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // The hot keyword "啤酒" marks that the keyword answer has been shown.
        await(shown("啤酒"));
    }

    private Callable<Boolean> shown(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(activity.getWindow().getDecorView(), text) != null;
            }
        };
    }

    /**
     * The view of the pager's page: 0 products, 1 dealers.
     */
    private View page(int index) {
        // Pages are taken by index from the fragment manager's list, so the order the fragments
        // were added in decides which page is which.
        return ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(index).getView();
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
    }

    /**
     * The search data of the results screen the search opened.
     */
    private String results() {
        // Reads the search data of the last started activity, which must be
        // SearchProductsActivity.
        return opened(activity, SearchProductsActivity.class).getString("params_datas_model");
    }

    private String lastRoute() throws Exception {
        List<String> routes = unservedRoutes();
        return routes.get(routes.size() - 1);
    }

    @Test
    public void launcherShowsHotKeywordsAndHistory() throws Exception {
        SPStorage.addSearchHistory(app, "可乐");
        launch();
        assertTrue(activity instanceof SearchActivity);
        List<String> texts = texts(activity.findViewById(R.id.viewPager));
        // Hot keywords and the seeded history entry appear together on the product page.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("热门搜索", "啤酒", "矿泉水", "方便面", "洗衣液", "搜索记录", "可乐")));
    }

    @Test
    public void typingShowsSuggestionsAndClearingHidesThem() throws Exception {
        launch();
        type("啤酒");
        await(shown("青岛啤酒 经典 500ml*12听"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.keyword_popup).getVisibility());
        // While there are suggestions, the popup is visible and the pager is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.viewPager).getVisibility());
        List<String> suggestions = texts(activity.findViewById(R.id.keyword_recycler));
        // The first four suggestions keep the server's order, and every one contains the typed
        // text.
        assertEquals(Arrays.asList("啤酒", "青岛啤酒", "雪花啤酒", "青岛啤酒 经典 500ml*12听"), suggestions.subList(0, 4));
        for (String suggestion : suggestions) {
            assertTrue(suggestion, suggestion.contains("啤酒"));
        }

        activity.findViewById(R.id.iv_clear_keyword).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.keyword_popup).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewPager).getVisibility());
        // Clearing the keyword also hides the clear button itself.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_clear_keyword).getVisibility());

        type("牛奶");
        await(shown("纯牛奶"));
        type("");
        // Emptying the field by hand hides the popup just as the clear button does.
        assertEquals(View.GONE, activity.findViewById(R.id.keyword_popup).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewPager).getVisibility());
    }

    @Test
    public void everyWayOfSearchingStoresTheKeywordFirstAndOpensTheResults() throws Exception {
        SPStorage.addSearchHistory(app, "饼干");
        SPStorage.addSearchHistory(app, "可乐");
        launch();

        type("牛奶");
        activity.findViewById(R.id.tv_search).performClick();
        // History is newest first: seeded "饼干" then "可乐" give [可乐, 饼干], and the new search goes in
        // front.
        assertEquals(Arrays.asList("牛奶", "可乐", "饼干"), SPStorage.getSearchHistory(app));
        assertTrue(results().contains("\"mSearchKey\":\"牛奶\""));

        type("饼干");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Searching an entry already in history moves it to the front instead of adding it twice.
        assertEquals(Arrays.asList("饼干", "牛奶", "可乐"), SPStorage.getSearchHistory(app));

        tap(activity.findViewById(R.id.viewPager), "矿泉水");
        assertEquals("矿泉水", SPStorage.getSearchHistory(app).get(0));
        assertTrue(results().contains("\"mSearchKey\":\"矿泉水\""));

        await(shown("可乐"));
        tap(activity.findViewById(R.id.viewPager), "可乐");
        // Tapping a history entry moves it to the front: 4 entries, with no duplicates.
        assertEquals(Arrays.asList("可乐", "矿泉水", "饼干", "牛奶"), SPStorage.getSearchHistory(app));

        type("洗衣");
        await(shown("蓝月亮 洗衣液 3kg*4瓶"));
        RecyclerView suggestions = activity.findViewById(R.id.keyword_recycler);
        // Child 1 is a product suggestion. Its full name becomes the newest history entry, and the
        // popup closes.
        suggestions.getChildAt(1).performClick();
        assertEquals("蓝月亮 洗衣液 3kg*4瓶", SPStorage.getSearchHistory(app).get(0));
        assertEquals(View.GONE, activity.findViewById(R.id.keyword_popup).getVisibility());

        type("   ");
        activity.findViewById(R.id.tv_search).performClick();
        // A blank keyword is trimmed to an empty search and is not stored, so history stays at 5
        // entries.
        assertTrue(results().contains("\"mSearchKey\":\"\""));
        assertEquals(5, SPStorage.getSearchHistory(app).size());
        assertFalse(SPStorage.getSearchHistory(app).contains(""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dealersTabShowsAndStoresDealerHistory() throws Exception {
        SPStorage.addDealerSearchHistory(app, "华联超市");
        SPStorage.addSearchHistory(app, "可乐");
        launch();
        assertEquals(1, findText(activity.findViewById(R.id.tabs), "经销商").getLineCount());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        await(shown("华联超市"));
        // The dealer tab switches the search hint.
        assertEquals("请输入经销商名称", ((EditText) activity.findViewById(R.id.et_search)).getHint().toString());
        assertEquals(Arrays.asList("搜索记录", "清空", "华联超市"), texts(page(1)));

        type("百货");
        activity.findViewById(R.id.tv_search).performClick();
        // Dealer searches go to the dealer history only. Product history still holds just "可乐".
        assertEquals(Arrays.asList("百货", "华联超市"), SPStorage.getDealerSearchHistory(app));
        assertEquals(Collections.singletonList("可乐"), SPStorage.getSearchHistory(app));
        assertEquals("router://StoreService/startShopListGroupActivity?isSearch=true&keyword=百货", lastRoute());
        // the keyword reaches the route as it stands
        type("100%纯净水");
        activity.findViewById(R.id.tv_search).performClick();
        // The keyword is put into the route unencoded, "%" included.
        assertEquals("router://StoreService/startShopListGroupActivity?isSearch=true&keyword=100%纯净水", lastRoute());
    }

    @Test
    public void clearingHistoryAsksThenEmptiesTheCurrentTab() throws Exception {
        SPStorage.addSearchHistory(app, "可乐");
        SPStorage.addDealerSearchHistory(app, "华联超市");
        launch();
        tap(activity.findViewById(R.id.viewPager), "清空");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing is cleared until the dialog is confirmed.
        assertEquals(Collections.singletonList("可乐"), SPStorage.getSearchHistory(app));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Confirming clears the current tab asynchronously, so the test waits for the
                // entry to disappear.
                return findText(page(0), "可乐") == null;
            }
        });
        assertTrue(SPStorage.getSearchHistory(app).isEmpty());
        assertNull(findText(page(0), "搜索记录"));
        // Only the history section goes: its heading disappears while the hot keywords stay, and
        // the dealer history is left untouched.
        assertNotNull(findText(page(0), "啤酒"));
        assertNotNull(findText(page(1), "华联超市"));
        assertEquals(Collections.singletonList("华联超市"), SPStorage.getDealerSearchHistory(app));
    }
}
