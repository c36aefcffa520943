/*
 * Bottom dialog, full width and half of SCREEN_HEIGHT tall, that lists a product's service tags,
 * each with an icon, a name and an optional detail line. The constructor asks the SKU for its
 * service tags, given the stored login type, and hands them to a ListView adapter. The list view
 * itself comes from initViews, which also sets the default title and sends the close button, the
 * back key and cancel to dissMiss. show and dissMiss notify an optional OnBackAndZoomAnimListener
 * after the dialog's own open and close.
 */
package com.mirito.shopmall.product.search.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellalix.common.anim.OnBackAndZoomAnimListener;
import com.vellalix.common.rsbean.ProductSkuRO;
import com.vellalix.common.rsbean.ProductTagItemVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.widgets.BaseDialog;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;

import java.util.List;

/**
 * 商品详情的服务说明对话框
 */
public class ProductDetailServiceDialog extends BaseDialog {

    /**
     * Adapter over the tag list passed in; it keeps that list reference rather than a copy, and
     * the list must not be null because getCount calls size on it.
     */
    class AddressAdapter extends BaseAdapter {

        /**
         * Holds the row's three views so that a recycled row skips findViewById.
         */
        class ViewHolderAddress {
            public ImageView iconView;
            public TextView titleView;
            public TextView detailView;

            public ViewHolderAddress(View view) {
                iconView = view.findViewById(R.id.iv_server_icon);
                titleView = view.findViewById(R.id.tv_service);
                detailView = view.findViewById(R.id.tv_service_detail);
            }

            public void bind(ProductTagItemVO vo) {
                // Icon choice: a return tag gets the return icon, a tag whose type equals that of
                // 不支持退货 gets the red fork icon, and any other tag gets the check mark.
                if (vo.isReturnTagType()) {
                    iconView.setImageResource(R.drawable.search_icon_return_order);
                } else if (vo.tagType == ApiConstants.ProductTagType.不支持退货.tagType) {
                    iconView.setImageResource(R.drawable.ic_round_red_fork);
                } else {
                    iconView.setImageResource(R.drawable.search_ic_check);
                }
                titleView.setText(vo.tagName);
                // An empty detail hides the line and a non-empty one shows it again; both branches
                // are needed because rows are reused.
                if (StringUtil.isEmpty(vo.tagDetail)) {
                    detailView.setVisibility(View.GONE);
                } else {
                    detailView.setVisibility(View.VISIBLE);
                    detailView.setText(vo.tagDetail);
                }
            }

        }

        private LayoutInflater inflater;
        private List<ProductTagItemVO> tags;

        public AddressAdapter(Context mContext, List<ProductTagItemVO> tags) {
            this.tags = tags;
            this.inflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return tags.size();
        }

        public Object getItem(int position) {
            return tags.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            ViewHolderAddress viewHolder;
            // Inflates only when no row is recycled; a recycled row brings its holder back through
            // its tag.
            if (view == null) {
                view = inflater.inflate(R.layout.search_item_dialog_product_detail_service, null);
                viewHolder = new ViewHolderAddress(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderAddress) view.getTag();
            }
            ProductTagItemVO vo = tags.get(position);
            viewHolder.bind(vo);
            return view;
        }
    }

    private TextView titleView;
    private ImageView closeButton;
    private ListView listView;

    /**
     * Service tags read from the SKU; the adapter holds this same list.
     */
    private List<ProductTagItemVO> tags;

    private AddressAdapter adapter;

    /**
     * sku must not be null, since its tags are read here.
     */
    public ProductDetailServiceDialog(Context context, ProductSkuRO sku) {
        super(context);

        // The tags depend on the login type saved in SPStorage, so the list can differ from one
        // login type to another.
        this.tags = sku.getServiceTypeTags(context, SPStorage.getLoginType(context));
        adapter = new AddressAdapter(context, tags);
        // listView comes from initViews and must be set by the time super(context) returns; a
        // divider height of 0 removes the list's own separators.
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_productdetail_address_v2;
    }

    @Override
    protected int setDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int setDialogHeight() {
        // Integer half of SCREEN_HEIGHT; e.g. 1920 gives 960, and 1921 also gives 960.
        return SCREEN_HEIGHT / 2;
    }

    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected float setAlpha() {
        return 1.0f;
    }


    private OnBackAndZoomAnimListener animListener;

    @Override
    public void dissMiss() {
        super.dissMiss();
        if (animListener != null) {
            animListener.onCloseAnim();
        }
    }

    @Override
    public void show() {
        super.show();
        if (animListener != null) {
            // The caller's open animation starts after the dialog is shown, just as the close
            // animation follows dismissal.
            animListener.onShowAnim();
        }
    }

    @Override
    protected void initViews(Window window) {
        window.setWindowAnimations(R.style.dialog_with_animate);
        titleView = window.findViewById(R.id.tv_title);
        closeButton = window.findViewById(R.id.iv_close);
        listView = window.findViewById(R.id.lv_data);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dissMiss();
            }
        });

        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    handled = true;
                    // The back key is consumed and closes through dissMiss; other keys are left
                    // unhandled.
                    dissMiss();
                }
                return handled;
            }
        });
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Any cancel also goes through dissMiss, so the close callback runs for it too.
                dissMiss();
            }
        });
        // Default title; setTitle can replace it later with any non-empty text.
        setTitle("服务");
    }

    public void setTitle(String text) {
        // Null or empty text is ignored and the current title is kept.
        if (!StringUtil.isEmpty(text))
            titleView.setText(text);
    }

    public void setOnBackAndZoomAnimListener(OnBackAndZoomAnimListener listener) {
        animListener = listener;
    }
}
