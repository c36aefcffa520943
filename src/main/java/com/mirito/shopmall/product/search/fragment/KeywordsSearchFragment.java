/*
 * Shows a keyword search screen that lists hot keywords and saved search history, in product mode
 * or dealer mode chosen by a bundle flag. initDatas reads the arguments, loads history from
 * SPStorage and builds the adapter. It then fills hot keywords from a cached column, from a
 * presenter request, or, in dealer mode, with nothing. Adapter taps go through doSearch, which
 * logs an analytics event, routes to a results screen, then moves the keyword to the front of
 * history and saves it. onDestroyView cancels any pending hot-keyword request.
 */
package com.mirito.shopmall.product.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.agentbean.Arg;
import com.vellalix.common.agentbean.BooleanResult;
import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.rsbean.PurchaseColumnListVO;
import com.vellalix.common.rsbean.SearchProductsDatas;
import com.vellalix.common.temporary.mvpbase.BaseMvpFragment;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.vellalix.hotfix.atlas.AtlasManager;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.adapter.KeywordsSearchAdapter;
import com.mirito.shopmall.product.search.model.SearchType;
import com.mirito.shopmall.product.search.mvp.contract.KeywordsSearchContract;
import com.mirito.shopmall.product.search.mvp.presenter.KeywordsSearchPresenterImpl;
import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;

import java.util.ArrayList;
import java.util.List;

public class KeywordsSearchFragment extends BaseMvpFragment<KeywordsSearchContract.View, KeywordsSearchPresenterImpl> implements KeywordsSearchAdapter.OnKeywordsClickListener, KeywordsSearchContract.View {

    /**
     * Bundle key for the dealer-mode boolean; the column item is stored under the literal key
     * "item".
     */
    private static final String PARAMS_IS_STORE = "params_is_store";

    private RecyclerView recyclerview;
    private KeywordsSearchAdapter mAdapter;
    private boolean isStore;
    private PurchaseColumnListVO mItem;

    /**
     * onHotKeyWords only appends to this list and never clears it, so each delivered batch adds to
     * the ones before.
     */
    private List<String> mHotKeywords = new ArrayList<>();
    /**
     * In-memory copy of the stored history for the current mode, most recent first once
     * resetHistoryKeywords has run.
     */
    private List<String> mHistorySearchs = new ArrayList<>();
    private RequestCall mHotKeyWordsRequest;
    private DefaultNoticeDialog clearHistoryDialog;
    private Context mContext;

    /**
     * fromDealerStore selects dealer mode. item may be null; its columnId then falls back to "" in
     * the route and null in analytics.
     */
    public static KeywordsSearchFragment newInstance(boolean fromDealerStore, PurchaseColumnListVO item) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PARAMS_IS_STORE, fromDealerStore);
        bundle.putSerializable("item", item);
        KeywordsSearchFragment fragment = new KeywordsSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int initLayoutId() {
        // The layout and view ids are resolved by name through AtlasManager rather than through
        // generated resource constants.
        return AtlasManager.getLayoutResource(getClass(), "search_fragment_keywords_search_product");
    }

    @Override
    protected void initViews() {
        recyclerview = (RecyclerView) findView(AtlasManager.getIdResource(getClass(), "recyclerview"));
    }

    @Override
    protected void initDatas() {
        // The order matters: mContext must be set and isStore read from the arguments before
        // initHistorySearchs, which picks the product or dealer store and passes mContext to
        // SPStorage.
        mContext = getContext();
        initIntent();
        initHistorySearchs();
        initRecyclerView();
        // Dealer mode loads no hot keywords; passing null adds nothing and just re-renders with an
        // empty hot list plus history.
        if (isStore) {
            onHotKeyWords(null);
        } else {
            reload();
        }
    }

    private void initIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isStore = bundle.getBoolean(PARAMS_IS_STORE, false);
            mItem = (PurchaseColumnListVO) bundle.get("item");
        }
    }

    protected void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        mAdapter = new KeywordsSearchAdapter();
        mAdapter.setDealer(isStore);
        recyclerview.setAdapter(mAdapter);
        // The first render shows history only, with null hot keywords, until onHotKeyWords
        // supplies them.
        mAdapter.updateKeywords(null, mHistorySearchs);
    }


    private void initHistorySearchs() {
        mHistorySearchs.clear();
        if (!isStore) {
            mHistorySearchs.addAll(SPStorage.getSearchHistory(mContext));
        } else {
            mHistorySearchs.addAll(SPStorage.getDealerSearchHistory(mContext));
        }
        if (mHistorySearchs != null && !mHistorySearchs.isEmpty()) {
            // List.remove(Object) drops only the first empty-string entry, so a second blank entry
            // would remain.
            mHistorySearchs.remove("");
        }
    }

    @Override
    protected void initEvents() {
        // mAdapter must already exist here; initRecyclerView creates it.
        mAdapter.setOnKeywordsClickListener(this);
    }

    @Override
    protected String getBundleName() {
        return "com.mirito.shopmall.product.search";
    }

    public void reload() {
        PurchaseColumnListVO columnListVO = null;
        // A cached column with a non-empty hotKeyWords list is shown directly. A missing item, an
        // empty columnId, an unknown column or an empty keyword list falls back to the presenter
        // request.
        if (mItem != null && !StringUtil.isEmpty(mItem.columnId)) {
            columnListVO = PurchaseColumnListVO.getItem(mItem.columnId);
            if (columnListVO != null && columnListVO.hotKeyWords != null && columnListVO.hotKeyWords.size() > 0) {
                onHotKeyWords(columnListVO.hotKeyWords);
            } else {
                // The returned call is kept so onDestroyView can cancel it.
                mHotKeyWordsRequest = mPresenter.loadHotKeywords();
            }
        } else {
            mHotKeyWordsRequest = mPresenter.loadHotKeywords();
        }
    }

    @Override
    public void onHotKeyWords(List<String> hotKeywords) {
        if (hotKeywords != null) {
            mHotKeywords.addAll(hotKeywords);
        }
        mAdapter.updateKeywords(mHotKeywords, mHistorySearchs);
    }


    @Override
    public void onError(int msgCode) {

    }


    @Override
    public void onShowToast(String shopToast) {

    }

    @Override
    public void onHotKeyword(String keyword) {
        doSearch(keyword, false, true);
    }

    @Override
    public void onClearHistorys() {
        // The dialog is built once and reused. Its confirm handler clears the store that matches
        // isStore, empties the in-memory list and re-renders the hot keywords alone.
        if (clearHistoryDialog == null) {
            clearHistoryDialog = new DefaultNoticeDialog(mContext);
            clearHistoryDialog.setTitle("清空确认");
            clearHistoryDialog.setContent("确定清空历史记录？");
            clearHistoryDialog.setSureClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isStore) {
                        SPStorage.clearSearchHistory(mContext);
                    } else {
                        SPStorage.clearDealerSearchHistory(mContext);
                    }
                    mHistorySearchs.clear();
                    mAdapter.updateKeywords(mHotKeywords, mHistorySearchs);
                }
            });
        }
        clearHistoryDialog.show();
    }

    @Override
    public void onHistoryKeyword(String keyword) {
        doSearch(keyword, false, false);
    }

    /**
     * @param keyword 搜索关键字
     */
    public void doSearch(String keyword, boolean isVoiceSearch, boolean isHotKeyword) {
        // With no attached activity nothing happens: no event, no navigation and no history save.
        if (getActivity() != null) {
            if (isHotKeyword) {
                hotSearchAgent(keyword);
            } else {
                searchAgent(keyword, isVoiceSearch);
            }
            // Navigation runs before the history update, so the keyword is saved after the route
            // is started. An empty keyword is still logged and routed.
            startSearchActivity(keyword);
            saveSearchKeyword(keyword);
        }
    }

    /**
     * @方法名 saveSearchKeyword
     * @返回值 void
     * @描述 保存当前搜索关键字
     */
    private void saveSearchKeyword(String keyword) {
        // Empty keywords are skipped, so they never reach the history list or storage.
        if (!StringUtil.isEmpty(keyword)) {
            resetHistoryKeywords(keyword);
            if (!isStore) {
                SPStorage.addSearchHistory(mContext, keyword);
            } else {
                SPStorage.addDealerSearchHistory(mContext, keyword);
            }
        }
    }

    private void startSearchActivity(String keyword) {
        if (!isStore) {
            // Product mode sends the keyword and the column id, or "" when mItem is null, as UTF-8
            // JSON together with mItem's JSON and a false flag. Dealer mode formats its route with
            // true and the raw keyword.
            SearchProductsDatas searchProductsDatas = new SearchProductsDatas.Builder().mSearchKey(keyword).specialAreaId(mItem != null ? mItem.columnId : "").build();
            String router = String.format(RouterRules.CI_START_OTHER_SEARCH_PRODUCTS_ACTIVITY_BY_FRAGMENT, ShopCartStringUtil.getUTF8Json(searchProductsDatas), ShopCartStringUtil.getUTF8Json(mItem), false);
            ZenderixRouter.getClient(this).build(router).navigate();
        } else {
            ZenderixRouter.getClient(getActivity()).build(String.format(RouterRules.CI_START_SHOP_LIST_GROUP_ACTIVITY, true, keyword)).navigate();
        }
    }


    private void resetHistoryKeywords(String keyword) {
        // Keeps entries unique and moves the newest to the front. For example, [a,b,c] searching c
        // gives [c,a,b], while searching d gives [d,a,b,c]. No size limit is applied here.
        int index = mHistorySearchs.indexOf(keyword);
        if (index != -1) {
            mHistorySearchs.remove(index);
        }
        mHistorySearchs.add(0, keyword);
        if (mAdapter != null) {
            mAdapter.updateKeywords(mHotKeywords, mHistorySearchs);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels any in-flight hot-keyword request and drops the reference before the base class
        // tears the view down.
        if (mHotKeyWordsRequest != null) {
            mHotKeyWordsRequest.cancel();
            mHotKeyWordsRequest = null;
        }
        super.onDestroyView();
    }

    /**
     * @methodName: hotSearchAgent
     * @returntype: void
     * @description: 热搜搜索行为
     */
    private void hotSearchAgent(String keyword) {
        // AreaId is null when no column item was passed, unlike the "" used in the search route.
        String areaid = mItem != null ? mItem.columnId : null;
        Arg arg = new Arg.Builder().put("AreaId", areaid).put("HotWord", keyword).build();
        EvenBaseArg evenArgs = new EvenBaseArg("Search_HotWord", "选择热门搜索", "Search", arg.getArgs());
        YJPAgent.onEvent(evenArgs);
    }

    private void searchAgent(String keyword, boolean isVoiceSearch) {
        String areaid = mItem != null ? mItem.columnId : null;
        int searchType = isStore ? SearchType.DEALER.type : SearchType.PRODUCT.type;
        // The voice flag is sent as BooleanResult integers. Every caller in this class passes
        // false.
        int isVoiceSearchInt = isVoiceSearch ? BooleanResult.SUCCESS.result : BooleanResult.FALSE.result;
        Arg arg = new Arg.Builder().put("AreaId", areaid).put("SearchType", searchType)
                .put("IsVoiceSearch", isVoiceSearchInt).put("Keywords", keyword).build();
        EvenBaseArg evenArgs = new EvenBaseArg("Search_Event", "搜索", "Search", arg.getArgs());
        YJPAgent.onEvent(evenArgs);
    }

    @Override
    protected boolean isNeedPageAgent() {
        return false;
    }

    @Override
    protected String setPageName() {
        // The page name depends on the mode, so the same fragment reports as two different pages.
        return isStore ? "经销商搜索" : "产品搜索";
    }
}
