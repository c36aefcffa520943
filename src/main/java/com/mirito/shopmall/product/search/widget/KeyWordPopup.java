/*
 * Shows server-suggested search keywords for the typed text in a list that lives in the hosting
 * activity's layout, and hides views given by the caller while the suggestions are visible. The
 * constructor finds the popup and its RecyclerView in the activity, so the context must be an
 * Activity whose layout holds both ids. loadKeyWords keeps one request at a time. On a non-empty
 * reply it fills the adapter, hides the extra views and shows the popup. dismiss reverses all of
 * that and cancels any pending request, and taps on a row are forwarded through
 * OnItemClickListener.
 */
package com.mirito.shopmall.product.search.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellalix.common.callback.YJPModelCallback;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.RSKeyWordList;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.recyclerview.HorizontalDividerItemDecoration;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示推荐搜索关键字的弹窗
 */
public class KeyWordPopup {

    private Context context;
    /**
     * Pending keyword request, kept so that a newer word or dismiss can cancel it.
     */
    private RequestCall request;
    private View popupView;
    /**
     * Views hidden while suggestions show and made visible again by dismiss; null entries are
     * skipped in both places.
     */
    private View[] hideViews;
    /**
     * True from a non-empty reply until the next dismiss; read through hasKeyWords.
     */
    private boolean hasResult;
    private KeyWordAdapter adapter = new KeyWordAdapter();
    private OnItemClickListener itemClickListener;

    public KeyWordPopup(@NonNull Context context, View... hideViews) {
        this.context = context;
        this.hideViews = hideViews;
        initViews();
    }

    private void initViews() {
        // Throws ClassCastException if the popup was built with a context that is not an Activity.
        Activity activity = (Activity) context;
        popupView = activity.findViewById(R.id.keyword_popup);
        RecyclerView recyclerView = activity.findViewById(R.id.keyword_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
            .colorResId(R.color.divider_v2)
            .sizeResId(R.dimen.divider_height)
            .build());
        recyclerView.setAdapter(adapter);
    }


    /**
     * 加载关键字
     */
    public void loadKeyWords(String keyword) {
        // Empty input closes the popup and cancels any pending request instead of querying the
        // server.
        if (StringUtil.isEmpty(keyword)) {
            dismiss();
            return;
        }
        // Any earlier request is cancelled before the field is overwritten by the new request.
        if (request != null) {
            request.cancel();
        }
        RequestParams params = new RequestParams(context);
        // The raw keyword is sent as the request's data field.
        params.data = keyword;
        String url = ApiUrls.获取推荐搜索关键字.getUrl(context);
        request = ApiUtils.post(context, url, params, new YJPModelCallback<RSKeyWordList>() {

            @Override
            public void success(RSKeyWordList response) {
                // An empty or null result closes the popup, so no earlier word's suggestions
                // stay shown.
                if (response.data == null || response.data.isEmpty()) {
                    dismiss();
                    return;
                }
                hasResult = true;
                adapter.replaceData(response.data);
                if (hideViews != null && hideViews.length > 0) {
                    for (View v : hideViews) {
                        if (v != null) {
                            v.setVisibility(View.GONE);
                        }
                    }
                }
                popupView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        // Cancels any pending request, so closing the popup also stops a lookup still in flight.
        if (request != null) {
            request.cancel();
        }
        hasResult = false;
        // Sets every non-null hidden view to VISIBLE, whatever its visibility was before the popup
        // showed.
        if (hideViews != null && hideViews.length > 0) {
            for (View v : hideViews) {
                if (v != null)
                    v.setVisibility(View.VISIBLE);
            }
        }
        popupView.setVisibility(View.GONE);
    }

    /**
     * 是否查询到结果
     */
    public boolean hasKeyWords() {
        return hasResult;
    }

    /**
     * 设置popup离顶部的距离
     */
    public KeyWordPopup setTopMargin(int px) {
        ((CoordinatorLayout.LayoutParams) popupView.getLayoutParams()).topMargin = px;
        return this;
    }

    /**
     * 设置item的点击事件
     */
    public KeyWordPopup setOnItemClickListener(OnItemClickListener listener) {
        // Read at click time, so a listener set after rows are bound still receives their taps.
        this.itemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position, String keyWord);
    }

    /**
     * Keeps its own list of keywords, which changes only through replaceData.
     */
    class KeyWordAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        private List<String> keyWords = new ArrayList<>();

        private KeyWordAdapter() {
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_keyword_popup, parent, false);
            return new BaseViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, final int position) {
            final String keyWord = keyWords.get(position);
            ((TextView) holder.itemView.findViewById(R.id.text)).setText(keyWord);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // position is the one captured at bind time, the same index keyWord was
                        // read from.
                        itemClickListener.onItemClick(v, position, keyWord);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return keyWords.size();
        }

        /**
         * Copies data into the internal list, so later changes to the caller's list are not seen;
         * null leaves the list empty.
         */
        public void replaceData(List<String> data) {
            keyWords.clear();
            if (data != null) {
                keyWords.addAll(data);
            }
            // A full refresh, since the whole list is swapped at once.
            notifyDataSetChanged();
        }
    }
}
