/*
 * Hosts the keyword search page. An optional column item arrives as JSON in the launch intent, and
 * every search, typed or spoken, is handed to a SearchView built around that column. The
 * keyboard-and-voice base class asks the view for its anchor, its voice tool views and whether the
 * tool bar may show, so the view must exist once onSubCreate has run. Spoken searches come back
 * through onActivityResult, where the router first supplies the extra key under which the words
 * were returned.
 */
package com.mirito.shopmall.product.search.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.agentbean.Arg;
import com.vellalix.common.rsbean.PurchaseColumnListVO;
import com.alvovo.tools.utils.GsonTools;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.view.SearchView;

import java.util.Map;

public class SearchActivity extends BaseKeyboardVoiceActivity {
    /**
     * Intent extra key whose value is the column serialised as a JSON string.
     */
    public static final String EXTRA_ITEM = "item";

    private SearchView searchView;
    private PurchaseColumnListVO column;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        super.onSubCreate(savedInstanceState);
        setContentView(R.layout.search_activity_search, this);
        // Must run before the SearchView is built, since the view receives the column; a missing
        // intent, an empty extra or the literal text "null" leaves column null.
        readColumn();
        init("关键字搜索");
        searchView = new SearchView(this, column);
        searchView.showKeyboard();
    }

    @Override
    public View getAnchorView() {
        return searchView.getContainer();
    }

    @Override
    public View[] getToolViews() {
        return searchView.getVoiceToolViews();
    }

    @Override
    public boolean isToolsVisibleOnKeyboard() {
        //关键词弹窗正在显示时，不应该显示工具栏
        return !searchView.isKeywordPopupShowing();
    }

    private void readColumn() {
        Intent intent = getIntent();
        if (intent != null) {
            String jsonStr = intent.getStringExtra(EXTRA_ITEM);
            if (!StringUtil.isEmpty(jsonStr) && !"null".equals(jsonStr)) {
                column = GsonTools.fromJson(jsonStr, PurchaseColumnListVO.class);
            }
        }
    }

    public void reload() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the keyword each time the page returns to the front, so a returning user starts
        // from an empty box.
        searchView.setKeyword("");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_search) {
            searchView.search(searchView.getKeyword(), false);
        }
    }

    @Override
    protected void onVoiceToolClick(View v) {
        searchView.startVoiceSearch();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Searches on the Enter press rather than its release and returns true so the event goes
        // no further; the release falls through to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
            searchView.search(searchView.getKeyword(), false);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    protected <T> Object getPageStartBusiness() {
        return getPageArgs();
    }

    protected <T> Object getPageEndBusiness() {
        return getPageArgs();
    }

    private Map<String, Object> getPageArgs() {
        // With no column the page events carry no arguments; otherwise they carry the column id
        // under AreaId, e.g. columnId 12 gives {AreaId=12}.
        if (column == null) {
            return null;
        }
        return new Arg.Builder().put("AreaId", column.columnId).build().getArgs();
    }

    protected String getPageId() {
        return "Search";
    }

    protected String setPageName() {
        return "搜索";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SearchView.VOICE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                // The extra holding the spoken words has no fixed name here: the router is asked
                // for it, and the callback reads that key from the captured result intent, then
                // searches with the second flag true, unlike typed searches.
                ZenderixRouter.getClient().build(RouterRules.CI_GET_VOICE_SEARCH_WORDS_KEY).navigate(new RouterCallback<String>() {
                    @Override
                    public void callback(Result<String> result) {
                        if (result != null) {

                            String searchKey = data.getStringExtra(result.getData());
                            if (searchView != null) {
                                searchView.search(searchKey, true);
                            }
                        }

                    }
                });
            }
        }
    }

}
