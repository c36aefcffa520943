/*
 * Bottom sheet listing gift SKUs with an end-time line above them. Callers chain setEndTime,
 * setGifts and setItemClickListener, each returning the dialog. The first two write into views
 * found in initViews, so they must run after it. The inner adapter keeps its own copy of the
 * gifts, greys a giveaway marker in each description, and hides inventory and spec labels when
 * their text is empty. A row tap passes the dialog and the gift to the listener, which decides
 * what follows.
 */
package com.mirito.shopmall.product.search.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.widgets.BaseDialog;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.model.GiftProductSkuInventoryVo;
import com.teldalia.webpimgloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FullGiftRulesDialog extends BaseDialog {

    private ImageView cancelView;
    private TextView endTimeView;
    private RecyclerView recyclerView;
    /**
     * Created with the dialog but attached to recyclerView only in setGifts.
     */
    private FullGiftAdapter adapter = new FullGiftAdapter();
    private OnItemClickListener itemClickListener;

    public FullGiftRulesDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_full_gift_rules;
    }

    @Override
    protected void initViews(Window dlgWindow) {

        cancelView = dlgWindow.findViewById(R.id.iv_close);
        endTimeView = dlgWindow.findViewById(R.id.tv_end_time);
        recyclerView = dlgWindow.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });

    }

    @Override
    protected int setDialogWidth() {
        return SCREEN_WIDTH;
    }

    @Override
    protected int setDialogHeight() {
        // 534/667 of the screen height, multiplied first so integer division loses little; a 1334
        // px screen gives 1068 px.
        return SCREEN_HEIGHT * 534 / 667;
    }

    @Override
    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.activity_dialog;
    }

    public FullGiftRulesDialog setEndTime(String endTime) {
        endTimeView.setText(endTime);
        return this;
    }

    public FullGiftRulesDialog setGifts(List<GiftProductSkuInventoryVo> gifts) {
        // Attaching here means the list stays empty until setGifts is called; calling it again
        // replaces the items.
        recyclerView.setAdapter(adapter);
        adapter.setItems(gifts);
        return this;
    }

    public FullGiftRulesDialog setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    interface OnItemClickListener {
        void onItemClick(FullGiftRulesDialog dialog, GiftProductSkuInventoryVo gift);
    }

    /**
     * Renders each gift into an item_full_gift_rules row; as an inner class it reaches the
     * dialog's itemClickListener.
     */
    class FullGiftAdapter extends RecyclerView.Adapter<FullGiftViewHolder> {

        private List<GiftProductSkuInventoryVo> gifts = new ArrayList<>();

        @Override
        public void onBindViewHolder(@NonNull FullGiftViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @NonNull
        @Override
        public FullGiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @NonNull
        public FullGiftViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_full_gift_rules, parent, false);
            return new FullGiftViewHolder(view);
        }

        public void bindItem(@NonNull FullGiftViewHolder holder, int position) {

            final GiftProductSkuInventoryVo gift = gifts.get(position);

            // Text before the marker is kept and passed through Html.fromHtml, with the marker in
            // grey. Anything after the marker is dropped, so A + marker + B shows only A and the
            // grey marker. Without the marker, desc is shown as plain text.
            final int keyStart = gift.desc.indexOf("（赠完即止）");
            if (keyStart > -1) {
                String descText = gift.desc.substring(0, keyStart) + "<font color=\"#999999\">（赠完即止）</font>";
                holder.descView.setText(Html.fromHtml(descText));
            } else {
                holder.descView.setText(gift.desc);
            }


            ImageLoader.getInstance().displayImage(gift.giftSkuImg, holder.pictureView);

            // Inventory and spec labels are hidden when their text is empty and shown again on a
            // reused row when it isn't.
            holder.inventoryView.setVisibility(StringUtil.isEmpty(gift.inventoryShowText) ? View.GONE : View.VISIBLE);
            holder.inventoryView.setText(gift.inventoryShowText);

            holder.nameView.setText(gift.giftSkuName);

            holder.specNameView.setVisibility(StringUtil.isEmpty(gift.specName) ? View.GONE : View.VISIBLE);
            holder.specNameView.setText(gift.specName);

            // The listener is read at click time, so one set after binding still applies. With
            // none set a tap does nothing, and the dialog never dismisses itself here.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(FullGiftRulesDialog.this, gift);
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }

        /**
         * Copies the items into the adapter's own list; null just clears it.
         */
        public void setItems( List<GiftProductSkuInventoryVo> items ) {
            gifts.clear();
            if (items != null) {
                gifts.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's five views once per inflated row.
     */
    static class FullGiftViewHolder extends RecyclerView.ViewHolder {

        TextView descView;
        ImageView pictureView;
        TextView inventoryView;
        TextView nameView;
        TextView specNameView;

        public FullGiftViewHolder(View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.tv_desc);
            pictureView = itemView.findViewById(R.id.iv_picture);
            inventoryView = itemView.findViewById(R.id.tv_inventory);
            nameView = itemView.findViewById(R.id.tv_name);
            specNameView = itemView.findViewById(R.id.tv_specName);
        }
    }
}
