/*
 * Builds a filter drawer list of two tag sections with vlayout's DelegateAdapter. Each section is
 * its own sub-adapter: position 0 is a full-width title row and positions 1 to n are tag text
 * views in a three-column grid. Each section's range layout helper also supplies its item count.
 * Tapping a tag only flips that view's selected state.
 */
package com.mirito.shopmall.product.search.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.RangeGridLayoutHelper;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.product.search.R;

public class SearchDrawerRightView {

	private static final int TYPE_TITLE = 0;
	private static final int TYPE_CONTENT = 1;

	/**
	 * These static arrays are shared by every instance, and their lengths set each section's item
	 * count.
	 */
	private static String[] serviceTags = new String[]{"仅看自营", "示例配送", "仅看有货", "无忧购"};
	private static String[] promotionTags = new String[]{"参与促销", "满减", "满赠", "返红包", "可用红包", "可用券"};

	private RecyclerView recyclerView;
	private TextView resetButton;
	private TextView confirmButton;

	private DelegateAdapter delegateAdapter;


	public SearchDrawerRightView(View rootView) {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
		resetButton = (TextView) rootView.findViewById(R.id.btn_reset);
		confirmButton = (TextView) rootView.findViewById(R.id.btn_confirm);

		VirtualLayoutManager layoutManager = new VirtualLayoutManager(rootView.getContext());
		// Passing true makes the DelegateAdapter use the sections' view types as they are, so both
		// sections share the TYPE_TITLE and TYPE_CONTENT holders.
		delegateAdapter = new DelegateAdapter(layoutManager, true);
		recyclerView.setAdapter(delegateAdapter);

		// Sections are added after the adapter is attached; the order of the addAdapter calls sets
		// their order in the drawer.
		addSections();
	}

	private void addSections() {
		// Only the first section shows the close icon in its title row.
		delegateAdapter.addAdapter(createSection("示例服务", true, serviceTags));
		delegateAdapter.addAdapter(createSection("促销", false, promotionTags));
	}


	private DelegateAdapter.Adapter createSection(final String title, final boolean showClose, final String[] items) {

		// One helper is built per section and returned for every layout request. Its item count is
		// the number of tags plus the title.
		final RangeGridLayoutHelper gridLayoutHelper = createGridLayoutHelper(items.length);

		return new DelegateAdapter.Adapter() {

			@Override
			public LayoutHelper onCreateLayoutHelper() {
				return gridLayoutHelper;
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				RecyclerView.ViewHolder viewHolder;
				// The view type comes from getItemViewType, so only position 0 inflates the title
				// layout.
				if (viewType == TYPE_TITLE) {
					View itemView = inflater.inflate(R.layout.search_item_drawer_title, parent, false);
					viewHolder = new TitleViewHolder(itemView);
				} else {
					View itemView = inflater.inflate(R.layout.search_item_drawer_content, parent, false);
					// The bind step reads content rows through itemView, so a tag is filled in
					// only when the content layout's root view is a TextView.
					viewHolder = new BaseViewHolder(itemView);
				}

				return viewHolder;
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				if (holder instanceof TitleViewHolder) {
					TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
					titleViewHolder.titleText.setText(title);
					titleViewHolder.closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
					titleViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
				} else if (holder.itemView instanceof TextView) {
					TextView textView = (TextView) holder.itemView;
					// position 0 is the title, so items start at position 1
					textView.setText(items[position - 1]);
					// The listener is set again on every bind. Each tap flips the view's own
					// selected flag, and this adapter keeps no separate record of which tags are
					// chosen.
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							view.setSelected(!view.isSelected());
						}
					});
				}
			}

			@Override
			public int getItemCount() {
				// The count includes the title row. For example, the four service tags give five
				// positions.
				return gridLayoutHelper.getItemCount();
			}

			@Override
			public int getItemViewType(int position) {
				// This type is what lets onBindViewHolder tell the title holder apart from the tag
				// holders.
				return position == 0 ? TYPE_TITLE : TYPE_CONTENT;
			}
		};
	}

	// One full-width title row followed by the items in three columns
	private RangeGridLayoutHelper createGridLayoutHelper(int size) {
		// The helper's default span of 1 is overridden by the range styles below for each block of
		// positions.
		RangeGridLayoutHelper gridLayoutHelper = new RangeGridLayoutHelper(1);
		gridLayoutHelper.setVGap((int) DisplayUtil.dp2px(12));

		RangeGridLayoutHelper.GridRangeStyle rangeStyle1 = new RangeGridLayoutHelper.GridRangeStyle();
		rangeStyle1.setSpanCount(1);
		// Range 0 to 0 covers only the title, with one column so that it fills the row.
		gridLayoutHelper.addRangeStyle(0, 0, rangeStyle1);

		RangeGridLayoutHelper.GridRangeStyle rangeStyle2 = new RangeGridLayoutHelper.GridRangeStyle();
		rangeStyle2.setSpanCount(3);
		rangeStyle2.setGap((int) DisplayUtil.dp2px(10));
		rangeStyle2.setMargin((int) DisplayUtil.dp2px(12), 0, (int) DisplayUtil.dp2px(12), 0);
		// Both range ends are inclusive. For example, six promotion tags fill positions 1 to 6 as
		// two rows of three.
		gridLayoutHelper.addRangeStyle(1, size, rangeStyle2);

		// The extra position is the title row, and it must match the ranges above.
		gridLayoutHelper.setItemCount(size + 1);
		return gridLayoutHelper;
	}


	/**
	 * Holds the title text and close icon so that binding can set the section name and the icon's
	 * visibility.
	 */
	static class TitleViewHolder extends RecyclerView.ViewHolder {

		TextView titleText;
		ImageView closeButton;

		public TitleViewHolder(View itemView) {
			super(itemView);

			titleText = (TextView) itemView.findViewById(R.id.tv_title);
			closeButton = (ImageView) itemView.findViewById(R.id.iv_close);
		}
	}

}
