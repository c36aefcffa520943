/*
 * Runs the search screen's top area. This covers the search field, a two-tab pager of product and
 * dealer KeywordsSearchFragments, a keyword suggestion popup, and voice search. The constructor
 * first looks up views and builds the pager, then wires listeners that refer to those views. Text
 * typed in the field drives the suggestion popup, and picking a suggestion or calling search sends
 * the keyword to the fragment of the current tab. Voice search is opened through a router URL.
 */
package com.mirito.shopmall.product.search.view;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.model.VoiceSearchSource;
import com.vellalix.common.rsbean.PurchaseColumnListVO;
import com.vellalix.common.widgets.ProductSearchView;
import com.vellalix.common.widgets.TabLayoutUtils;
import com.vellalix.products.adapters.ViewPagerFragmentAdapter;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.fragment.KeywordsSearchFragment;
import com.mirito.shopmall.product.search.ui.SearchActivity;
import com.mirito.shopmall.product.search.widget.KeyWordPopup;

public class SearchView implements ProductSearchView.OnViewClickListener {

    /**
     * Sent as the requestCode parameter in the voice-search route URL.
     */
    public static final int VOICE_REQUEST_CODE = 1;

    private SearchActivity activity;

    private View container;
    private ProductSearchView productSearchView;
    private TextView searchButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FrameLayout voiceToolsBottom;
    private LinearLayout keyboardVoiceTools;

    private ViewPagerFragmentAdapter pagerAdapter;
    private KeywordsSearchFragment productFragment;
    private KeywordsSearchFragment brandFragment;
    private KeyWordPopup keyWordPopup;

    public SearchView(SearchActivity activity, PurchaseColumnListVO columnData) {
        this.activity = activity;
        // Views and fragments must exist before bindListeners attaches to them, so this call comes
        // first.
        initViews(columnData);
        bindListeners(columnData);
    }

    private void initViews(PurchaseColumnListVO columnData) {
        container = activity.findViewById(R.id.container);
        productSearchView = (ProductSearchView) activity.findViewById(R.id.productSearchView);
        // The voice icon inside the field is hidden; voice search is reached through
        // keyboardVoiceTools instead.
        productSearchView.setShowVoice(false);
        searchButton = (TextView) activity.findViewById(R.id.tv_search);
        tabLayout = (TabLayout) activity.findViewById(R.id.tabs);
        viewPager = (ViewPager) activity.findViewById(R.id.viewPager);
        voiceToolsBottom = (FrameLayout) activity.findViewById(R.id.layout_bottom_voice_tools);
        keyboardVoiceTools = (LinearLayout) activity.findViewById(R.id.layout_keyboard_voice_tools);

        pagerAdapter = new ViewPagerFragmentAdapter(activity.getSupportFragmentManager());
        // Tab index 0 is the product fragment (false) and index 1 is the dealer fragment (true).
        // Both search and the page listener depend on this order.
        productFragment = KeywordsSearchFragment.newInstance(false, columnData);
        pagerAdapter.addFragment(productFragment, "商品");
        brandFragment = KeywordsSearchFragment.newInstance(true, columnData);
        pagerAdapter.addFragment(brandFragment, "经销商");
        viewPager.setAdapter(pagerAdapter);
        // The tab titles come from the names given to addFragment.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void bindListeners(final PurchaseColumnListVO columnData) {
        productSearchView.setColumnNameHint(columnData);
        productSearchView.et_search.requestFocus();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 55 dp twice, converted to pixels. On a 1080-pixel screen at density 3, this is 330
        // pixels.
        final float switchWidth = (55 * 2 * dm.density);
        // The width left over is split four ways and converted back to dp: (1080 - 330) / 4 / 3 =
        // 62.5 dp.
        final float tabWidthDp = (dm.widthPixels - switchWidth) / 4 / dm.density;

        // Posting waits until the tab layout has been laid out, so its tab views exist when the
        // indicator width is set.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutUtils.setIndicator(tabLayout, tabWidthDp, tabWidthDp);
            }
        });

        // The activity itself handles the search button tap.
        searchButton.setOnClickListener(activity);
        productSearchView.setOnViewClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any page other than the first is the dealer tab and gets the dealer-name hint.
                // Page 0 gets the column hint back.
                if (position != 0) {
                    productSearchView.et_search.setHint("请输入经销商名称");
                } else {
                    productSearchView.setColumnNameHint(columnData);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        keyboardVoiceTools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceSearch();
            }
        });

        productSearchView.addTextChangedListener(new ProductSearchView.TextChangedListener() {
            @Override
            public void changed(String text) {
                // Non-empty text loads suggestions and shows the clear icon. Empty text dismisses
                // the popup and hides the icon.
                if (!StringUtil.isEmpty(text)) {
                    keyWordPopup.loadKeyWords(text);
                    productSearchView.setClearKeywordShow(true);
                } else {
                    hideKeywordPopup();
                }
            }
        });
        // Choosing a suggestion searches at once with isLocate set to false.
        keyWordPopup = new KeyWordPopup(activity, viewPager).setOnItemClickListener(new KeyWordPopup.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String key) {
                search(key, false);
            }
        });
    }

    public void search(String keyword, boolean isLocate) {
        // The popup is dismissed before searching so that it no longer covers the results.
        hideKeywordPopup();
        // The search goes to the fragment of the visible tab, with the third argument always false
        // from here.
        if (viewPager.getCurrentItem() == 0) {
            if (productFragment != null) {
                productFragment.doSearch(keyword, isLocate, false);
            }
        } else {
            if (brandFragment != null) {
                brandFragment.doSearch(keyword, isLocate, false);
            }
        }
    }

    public void setKeyword(String keyword) {
        productSearchView.et_search.setText(keyword);
    }

    public String getKeyword() {
        // Trimmed, so a keyword of only spaces comes back as an empty string.
        return productSearchView.et_search.getText().toString().trim();
    }

    public void showKeyboard() {
        // The 500 ms delay gives the window time to attach and focus the field, because a
        // showSoftInput request made before that usually has no effect.
        productSearchView.et_search.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(productSearchView.et_search, 0);
                }
            }
        }, 500);
    }

    private void hideKeywordPopup() {
        keyWordPopup.dismiss();
        productSearchView.setClearKeywordShow(false);
    }

    @Override
    public void onViewClick(View v, String text) {
        // Clicks are dispatched by view id. Tapping the field sets the passed text, the clear icon
        // empties the field, and the voice icon opens voice search.
        if (v.getId() == R.id.et_search) {
            productSearchView.setText(text);
        } else if (v.getId() == R.id.iv_clear_keyword) {
            productSearchView.setText("");
        } else if (v.getId() == R.id.iv_voice) {
            startVoiceSearch();
        }
    }

    public void startVoiceSearch() {
        // The route is filled in with the list voice source, the literal key requestCode, and
        // VOICE_REQUEST_CODE.
        String url = String.format(RouterRules.CI_START_VOICE_SEARCH_ACTIVITY_FOR_RESULT, VoiceSearchSource.列表.source, "requestCode", VOICE_REQUEST_CODE);
        ZenderixRouter.getClient(activity).build(url).navigate();
    }

    public View getContainer() {
        return container;
    }

    public View[] getVoiceToolViews() {
        // Only the bottom voice tools view is returned, wrapped in a one-element array.
        return new View[]{voiceToolsBottom};
    }

    public boolean isKeywordPopupShowing() {
        // This reports whether the popup holds keywords rather than whether its window is showing,
        // and it is false before the popup is created.
        return keyWordPopup == null ? false : keyWordPopup.hasKeyWords();
    }

}
