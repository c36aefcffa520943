/*
 * Shows search keyword suggestions as a short list of sections. updateKeywords rebuilds that list
 * from the hot and history keyword lists, and each section is a ContentItem that pairs a payload
 * with a view type. onCreateViewHolder and onBindViewHolder both switch on that type: keyword
 * sections fill FlowLayout chips, and the history title row acts as a clear action. Every tap goes
 * to the single OnKeywordsClickListener, which is looked up at click time, so it may be set after
 * binding or left null. The dealer flag only changes the description header of history chips.
 */
package com.mirito.shopmall.product.search.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellalix.common.widgets.FlowLayout;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.product.search.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面关键词预览adapter
 */

public class KeywordsSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type ids stored in ContentItem.type and returned as-is by getItemViewType.
     */
    private static final int TYPE_HOT_KEYWORDS = 1;

    private static final int TYPE_SPACER = 2;

    private static final int TYPE_HISTORY_TITLE = 3;

    private static final int TYPE_HISTORY_KEYWORDS = 4;

    /* 搜索内容Item */
    private List<ContentItem> items = new ArrayList<>();

    // 当前是否为经销商搜索状态
    private boolean dealer;

    private OnKeywordsClickListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than hot keywords or the history title gets the history holder,
        // TYPE_SPACER included. This is why the last bind branch leaves out spacers before it
        // casts.
        switch (viewType) {
            case TYPE_HOT_KEYWORDS:
                return new HotKeywordsHolder(inflateItem(parent, R.layout.search_item_search_product_tag));

            case TYPE_HISTORY_TITLE:
                return new BaseViewHolder(inflateItem(parent, R.layout.search_item_keywords_title));

            case TYPE_HISTORY_KEYWORDS:
            default:
                return new HistoryKeywordsHolder(inflateItem(parent, R.layout.search_item_history_keyword_search));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // item.value is untyped. It holds a List<String> for keyword sections and the title string
        // for the history title, so the casts below rely on updateKeywords pairing each type with
        // the matching payload.
        ContentItem item = items.get(position);

        if (itemViewType == TYPE_HOT_KEYWORDS) {
            HotKeywordsHolder keywordsHolder = (HotKeywordsHolder) holder;
            List<String> hotKeywords = (List<String>) item.value;
            keywordsHolder.flowLayout.setAddDesc(true);
            keywordsHolder.flowLayout.setDescHeader("热门_");
            keywordsHolder.flowLayout.setFlowLayout(hotKeywords, new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(String keyword) {
                    if (listener != null) {
                        listener.onHotKeyword(keyword);
                    }
                }
            });
        } else if (itemViewType == TYPE_HISTORY_TITLE) {
            // The whole title row is the clear-history target, and a null listener makes the tap
            // do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClearHistorys();
                    }
                }
            });
        } else if (itemViewType != TYPE_SPACER) {
            HistoryKeywordsHolder keywordsHolder = (HistoryKeywordsHolder) holder;
            List<String> historyKeywords = (List<String>) item.value;
            // The header follows the dealer flag as it stands at bind time. After setDealer, chips
            // already on screen keep the old header until they are rebound, for example by
            // updateKeywords.
            String descHeader = dealer ? "经销商_历史_" : "商品_历史_";
            keywordsHolder.flowLayout.setAddDesc(true);
            keywordsHolder.flowLayout.setDescHeader(descHeader);
            keywordsHolder.flowLayout.setFlowLayout(historyKeywords, new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(String keyword) {
                    if (listener != null) {
                        listener.onHistoryKeyword(keyword);
                    }
                }
            });
        }
    }

    /**
     * The position must lie within items, since the type is read straight from the stored section.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private View inflateItem(@NonNull ViewGroup parent, @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
    }

    /**
     * Sections are always rebuilt in this order: hot chips, then the history title, then history
     * chips. A null or empty list adds nothing. For example, hot=[a] with history=[] gives one
     * item of type 1, and both empty gives zero rows. The lists are stored by reference, and
     * notifyDataSetChanged rebinds every row.
     */
    public void updateKeywords(List<String> hotKeywords, List<String> historyKeywords) {
        items.clear();
        if (hotKeywords != null && hotKeywords.size() > 0) {
            items.add(new ContentItem(hotKeywords, TYPE_HOT_KEYWORDS));
        }
        if (historyKeywords != null && historyKeywords.size() > 0) {
            items.add(new ContentItem("搜索记录", TYPE_HISTORY_TITLE));
            items.add(new ContentItem(historyKeywords, TYPE_HISTORY_KEYWORDS));
        }
        notifyDataSetChanged();
    }

    /**
     * 设置当前是否为经销商模式
     */
    public void setDealer(boolean dealer) {
        this.dealer = dealer;
    }

    /**
     * Replaces any earlier listener; passing null silences all three callbacks.
     */
    public void setOnKeywordsClickListener(OnKeywordsClickListener listener) {
        this.listener = listener;
    }

    public interface OnKeywordsClickListener {
        void onHotKeyword(String keyword);

        void onHistoryKeyword(String keyword);

        /**
         * 清空历史记录
         */
        void onClearHistorys();

    }

    /**
     * Inner (non-static) class, so every instance also holds a reference to the adapter.
     */
    class ContentItem {

        public ContentItem(Object value, int type) {
            this.value = value;
            this.type = type;
        }

        Object value;

        int type;

    }

    static class HotKeywordsHolder extends RecyclerView.ViewHolder {

        FlowLayout flowLayout;

        public HotKeywordsHolder(View itemView) {
            super(itemView);
            flowLayout = itemView.findViewById(R.id.fl_hot_keyword);
        }

    }

    static class HistoryKeywordsHolder extends RecyclerView.ViewHolder {

        FlowLayout flowLayout;

        public HistoryKeywordsHolder(View itemView) {
            super(itemView);
            flowLayout = itemView.findViewById(R.id.fl_history_keyword);
        }
    }

}
