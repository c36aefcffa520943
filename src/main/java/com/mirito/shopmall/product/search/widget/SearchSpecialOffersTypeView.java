/*
 * Shows six fixed promotion tabs in a RecyclerView laid out by a single vlayout grid helper, and
 * tracks the chosen tab through the shared type field. The constructor builds the tab list, reads
 * the styled attributes and only then calls setupLayout, because the grid helper needs both
 * spanCount and the item count. Each bind compares a tab's type with type to set its checked look.
 * A tap writes type, tells the listener and rebinds every tab, so the checked looks follow the new
 * type.
 */
package com.mirito.shopmall.product.search.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.hotfix.atlas.AtlasManager;
import com.mirito.shopmall.product.search.model.SpecialOfferItem;

import java.util.ArrayList;
import java.util.List;

public class SearchSpecialOffersTypeView extends RecyclerView {

    private OnSpecialOfferItemClickListener itemClickListener;
    /**
     * Number of grid columns, fixed when setupLayout builds the helper; with the default 3 the six
     * tabs fill two rows.
     */
    private int spanCount = 3;
    /**
     * Drawable resource for every tab; 0 means no background attribute was given, and
     * ItemViewHolder then falls back to the default selector.
     */
    private int itemBackground;
    /**
     * Text size in sp, passed to TextView.setTextSize on each bind.
     */
    private float textSize = 14;
    /**
     * Colour of unchecked tab text; checked tabs are drawn white instead.
     */
    private int textColor = 0xff666666;

    /**
     * Promotion type of the chosen tab. It starts on the first tab's type and is compared with
     * each item's type on every bind.
     */
    private int type = ApiConstants.PromotionType.产品精选.type;
    private TypeAdapter adapter;
    private List<SpecialOfferItem> items;

    public SearchSpecialOffersTypeView(Context context) {
        this(context, null);
    }

    public SearchSpecialOffersTypeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchSpecialOffersTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before setupLayout, since getLayoutHelper sizes the grid from items.
        items = getItems();
        Resources.Theme theme = context.getTheme();
        // The styleable array and each attribute index are looked up by name through AtlasManager,
        // so the loop below compares against those looked-up values.
        TypedArray array = theme.obtainStyledAttributes(attrs, AtlasManager.getStyleableResources(SearchSpecialOffersTypeView.class,"SearchSpecialOffersTypeView"), defStyleAttr, 0);
        int count = array.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = array.getIndex(i);
            if (attr == AtlasManager.getStyleableResource(SearchSpecialOffersTypeView.class,"SearchSpecialOffersTypeView_searchSot_spancount")) {
                spanCount = array.getInteger(attr, 3);
            } else if (attr == AtlasManager.getStyleableResource(SearchSpecialOffersTypeView.class,"SearchSpecialOffersTypeView_searchSot_item_background")) {
                // The fallback drawable applies only when the attribute is present but yields no
                // resource id; with no attribute at all, itemBackground stays 0.
                itemBackground = array.getResourceId(attr, AtlasManager.getDrawableResource(SearchSpecialOffersTypeView.class,"shape_bg_red_con_2"));
            } else if (attr == AtlasManager.getStyleableResource(SearchSpecialOffersTypeView.class,"SearchSpecialOffersTypeView_searchSot_item_textSize")) {
                // getDimension gives pixels; textSize is applied as sp, so the font scale is
                // taken back out.
                textSize = array.getDimension(attr, 14) / getResources().getDisplayMetrics().scaledDensity;
            } else if (attr == AtlasManager.getStyleableResource(SearchSpecialOffersTypeView.class,"SearchSpecialOffersTypeView_searchSot_item_textColor")) {
                textColor = array.getColor(attr, 0xff666666);
            }
        }
        array.recycle();
        // Runs last so that spanCount and the item list are final when the grid helper is created.
        setupLayout();
    }

    /**
     * The helper list is set on the layout manager before the adapter is created and attached,
     * because TypeAdapter counts its items from these helpers.
     */
    private void setupLayout() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        setLayoutManager(layoutManager);
        List<LayoutHelper> helperList = new ArrayList<>();
        helperList.add(getLayoutHelper());
        layoutManager.setLayoutHelpers(helperList);
        adapter = new TypeAdapter(layoutManager);
        setAdapter(adapter);
    }

    public int getType() {
        return type;
    }

    /**
     * Selects a tab from code: the new type is stored and every tab rebinds, but the click
     * listener is not called.
     */
    public void setType(int type) {
        this.type = type;
        adapter.notifyDataSetChanged();
    }

    /**
     * Padding is 8dp top and bottom and 24dp at the sides, with 24dp between columns and 8dp
     * between rows; at density 2 these are 16px and 48px. The item count is fixed at the list's
     * size, six.
     */
    private LayoutHelper getLayoutHelper() {
        GridLayoutHelper layoutHelper = new GridLayoutHelper(spanCount);
        layoutHelper.setPaddingTop((int) (dpToPx(8)));
        layoutHelper.setPaddingLeft((int) dpToPx(24));
        layoutHelper.setPaddingRight((int) dpToPx(24));
        layoutHelper.setPaddingBottom((int) dpToPx(8));
        layoutHelper.setHGap((int) dpToPx(24));
        layoutHelper.setVGap((int) dpToPx(8));
        layoutHelper.setItemCount(items.size());
        return layoutHelper;
    }

    /**
     * The order here is the display order, filled row by row. The first entry's type matches the
     * initial value of type, so that tab starts checked.
     */
    private List<SpecialOfferItem> getItems() {
        List<SpecialOfferItem> items = new ArrayList<>();
        items.add(new SpecialOfferItem("赚钱精选", ApiConstants.PromotionType.产品精选.type));

        items.add(new SpecialOfferItem("清仓特价", ApiConstants.PromotionType.清仓特价.type));

        items.add(new SpecialOfferItem("打折特价", ApiConstants.PromotionType.打折促销.type));

        items.add(new SpecialOfferItem("组合特价", ApiConstants.PromotionType.组合产品.type));

        items.add(new SpecialOfferItem("凑单特价", ApiConstants.PromotionType.凑单活动.type));

        items.add(new SpecialOfferItem("限时特价", ApiConstants.PromotionType.限时惠.type));

        return items;
    }

    class TypeAdapter extends VirtualLayoutAdapter {

        public TypeAdapter(@NonNull VirtualLayoutManager layoutManager) {
            super(layoutManager);
        }

        /**
         * Creates a bare TextView; size, gravity and text are set on bind, and the background once
         * in ItemViewHolder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            return new ItemViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Layout params are replaced on each bind: full cell width and 28dp tall.
            VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) dpToPx(28));
            holder.itemView.setLayoutParams(layoutParams);
            TextView tv = (TextView) holder.itemView;
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(textSize);
            final SpecialOfferItem item = items.get(position);
            tv.setText(item.getName());
            holder.itemView.setContentDescription(item.getName());
            ((ItemViewHolder) holder).setChecked(type == item.getType());
            // The listener captures this bind's position and item. type is updated before the
            // callback, so a listener calling getType sees the new tab. The full rebind afterwards
            // moves the checked look from the old tab to the new one.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = item.getType();
                    if (itemClickListener != null) {
                        itemClickListener.onSpecialOfferItemClick(position, item);
                    }
                    notifyDataSetChanged();
                }
            });

        }

        /**
         * Sums the item counts of all layout helpers instead of reading items; with the one helper
         * from setupLayout this equals items.size(), six.
         */
        @Override
        public int getItemCount() {
            int count = 0;
            List<LayoutHelper> helperList = getLayoutHelpers();
            for (LayoutHelper layoutHelper : helperList) {
                count += layoutHelper.getItemCount();
            }
            return count;
        }
    }

    /**
     * Holds the checked flag for one tab. The view's selected state drives the selector background
     * set below: the layout's item background, or the default selector when it sets none.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements Checkable {

        private boolean checked;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundResource(itemBackground != 0 ? itemBackground : AtlasManager.getDrawableResource(SearchSpecialOffersTypeView.class,"selector_special_offers_type"));
        }

        /**
         * Stores the flag and calls toggle, which here inverts nothing but applies the stored flag
         * to the view.
         */
        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
            toggle();
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        /**
         * Selected state picks the matching state of the selector background, and the text is
         * white when checked or textColor otherwise.
         */
        @Override
        public void toggle() {
            itemView.setSelected(isChecked());
            ((TextView) itemView).setTextColor(isChecked() ? 0xffffffff : textColor);
        }
    }

    /**
     * Uses the current display density; for example, 28dp becomes 84px at density 3.
     */
    private float dpToPx(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    private float spToPx(float sp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops the callbacks.
     */
    public void setOnSpecialOfferItemClickListener(OnSpecialOfferItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Receives the tapped tab's adapter position and its item after type has already changed.
     */
    public interface OnSpecialOfferItemClickListener {
        void onSpecialOfferItemClick(int position, SpecialOfferItem item);
    }

}
