/*
 * Shows a full-width, bottom-anchored dialog, half the screen tall, that lists one text row per
 * tag detail of a product under the product's name. The constructor copies the product's tag
 * details into tagItems. The inner Adapter reads that list by position, so the rows are fixed once
 * the dialog is built. A "look more" view opens a web page whose URL comes from the stored value
 * settings. The close view, a back press and an outside-touch cancel all end in dissMiss, and an
 * optional animation listener is told after the dialog is shown and after it is dismissed.
 */
package com.mirito.shopmall.product.search.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.anim.OnBackAndZoomAnimListener;
import com.vellalix.common.base.BaseRedirectWebViewActivity;
import com.vellalix.common.model.WebModel;
import com.vellalix.common.rsbean.ProductTagItemVO;
import com.vellalix.common.rsbean.TagItemDetail;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.widgets.BaseDialog;
import com.vellalix.hotfix.atlas.AtlasManager;
import com.vellalix.main.presenter.GetSettingValuePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductDetailFullReduceDialog extends BaseDialog {
    private ImageView closeView;
    private TextView productNameView;
    private RecyclerView recyclerView;
    private Adapter adapter;
    private String descUrl;
    private List<TagItemDetail> tagItems;
    private OnBackAndZoomAnimListener animListener;
    private TextView lookMoreView;

    /**
     * productNameView and recyclerView are assigned only in initViews, so the lines below rely on
     * the base constructor having already run initViews. tagItems has no initializer and is still
     * null here, so it gets a fresh list. ArrayList.addAll throws if product.tagItemDetails is
     * null.
     */
    public ProductDetailFullReduceDialog(@NonNull Context context, @NonNull ProductTagItemVO product) {
        super(context);
        if (tagItems == null) {
            tagItems = new ArrayList<>();
        }
        tagItems.addAll(product.tagItemDetails);
        productNameView.setText(product.value);
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        // descUrl stays null when no settings map is stored or the map has no entry for that key;
        // the look-more click still starts the web activity with whatever value is held.
        Map map = SPStorage.getValueSettings(context);
        if (map != null) {
            descUrl = (String) map.get(GetSettingValuePresenter.SettingValues.全场立减描述信息URL.value);
        }
    }

    @Override
    protected int setContentView() {
        return AtlasManager.getLayoutResource(getClass(), "dialog_productdetail_full_reduce");
    }

    @Override
    protected int setDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int setDialogHeight() {
        // Integer half of SCREEN_HEIGHT, so both 1920 and 1921 give 960.
        return SCREEN_HEIGHT / 2;
    }

    @Override
    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void initViews(Window window) {
        window.setWindowAnimations(AtlasManager.getStyleResource(getClass(), "dialog_with_animate"));
        closeView = (ImageView) window.findViewById(AtlasManager.getIdResource(getClass(), "iv_close"));
        productNameView = (TextView) window.findViewById(AtlasManager.getIdResource(getClass(), "tv_product_name"));
        lookMoreView = (TextView) window.findViewById(AtlasManager.getIdResource(getClass(), "tv_look_more"));
        recyclerView = (RecyclerView) window.findViewById(AtlasManager.getIdResource(getClass(), "recyclerview"));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        lookMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the URL and this dialog's class name to the web view activity under the
                // "web_data" extra; the dialog itself is not dismissed by this click.
                Intent intent = new Intent(context, BaseRedirectWebViewActivity.class);
                WebModel webModel = new WebModel();
                webModel.setUrl(descUrl);
                webModel.setSource(getClass().getName());
                intent.putExtra("web_data", webModel);
                context.startActivity(intent);
            }
        });
        // Routes a back-key or outside-touch cancel, which bypasses the close button, through
        // dissMiss, so the close animation still runs.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dissMiss();
            }
        });
    }

    @Override
    public void show() {
        // The show animation is requested only after the base show, so the listener acts on a
        // dialog that is already showing; with no listener set, the dialog just appears.
        super.show();
        if (animListener != null) {
            animListener.onShowAnim();
        }
    }

    @Override
    public void dissMiss() {
        // The close animation is requested after the base dismiss. Because the cancel listener
        // also routes here, every way of closing the dialog reaches this hook.
        super.dissMiss();
        if (animListener != null) {
            animListener.onCloseAnim();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView msgView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            msgView = (TextView) itemView.findViewById(AtlasManager.getIdResource(this.getClass(), "tv_full_reduce_msg"));
        }
    }

    /**
     * Row count and row content come straight from tagItems. That list is filled once in the
     * constructor and never changed, so no change notification is needed.
     */
    class Adapter extends RecyclerView.Adapter<ItemViewHolder> {

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            bindItemViewHolder(holder, position);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent,viewType);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AtlasManager.getLayoutResource(this.getClass(), "item_full_reduce_dialog"), parent, false);
            return new ItemViewHolder(view);
        }

        public void bindItemViewHolder(ItemViewHolder holder, int position) {
            // position is always below getItemCount, that is tagItems.size(), so get stays in
            // range.
            TagItemDetail tagItemDetail = tagItems.get(position);
            holder.msgView.setText(tagItemDetail.tagDesc);
        }

        @Override
        public int getItemCount() {
            return tagItems.size();
        }
    }

    /**
     * The listener must be set before show for the show animation to fire; passing null turns off
     * both hooks.
     */
    public void setOnBackAndZoomAnimListener(OnBackAndZoomAnimListener listener) {
        this.animListener = listener;
    }
}
