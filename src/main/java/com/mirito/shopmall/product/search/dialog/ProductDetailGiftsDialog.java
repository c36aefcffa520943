/*
 * Half-screen bottom dialog listing a product's gifts in a ListView. The constructor copies the
 * gift list and attaches an adapter whose rows show each gift's description. The activity type
 * label appears on the first row and the activity description on the last. Tapping a row opens
 * that gift's detail page through the router and dismisses the dialog. show and dissMiss report to
 * an optional animation listener, and a cancel is routed through dissMiss so that listener also
 * hears it.
 */
package com.mirito.shopmall.product.search.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.anim.OnBackAndZoomAnimListener;
import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.rsbean.ProductSkuGiftVO;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.vellalix.common.widgets.BaseDialog;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情-赠品列表弹窗
 */
public class ProductDetailGiftsDialog extends BaseDialog {

    private ImageView closeView;
    private ListView giftListView;

    private GiftAdapter adapter;
    private List<ProductSkuGiftVO> gifts;

    private String activeType;
    private String activeDesc;

    //添加弹窗出现的回调事件
    private OnBackAndZoomAnimListener animListener;

    /**
     * Copies giftProducts, which must be non-null since ArrayList.addAll throws on null.
     * giftListView is assigned only in initViews, so initViews must have run by the time
     * super(context) returns.
     */
    public ProductDetailGiftsDialog(Context context, List<ProductSkuGiftVO> giftProducts, String activeType, String activeDesc) {
        super(context);
        this.activeType = activeType;
        this.activeDesc = activeDesc;
        if (gifts == null) {
            gifts = new ArrayList<>();
        }
        gifts.addAll(giftProducts);
        adapter = new GiftAdapter(context, gifts);
        giftListView.setAdapter(adapter);
    }

    @Override
    protected int setContentView() {
        return R.layout.search_dialog_productdetail_gifts;
    }

    @Override
    protected int setDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int setDialogHeight() {
        return SCREEN_HEIGHT / 2;
    }

    @Override
    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void initViews(Window dlgWindow) {
        // The enter and exit animation is set directly on the window in this class.
        dlgWindow.setWindowAnimations(R.style.dialog_with_animate);
        closeView = dlgWindow.findViewById(R.id.iv_close);
        giftListView = dlgWindow.findViewById(R.id.lv_data);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes gifts directly, matching the adapter, which shows the same list
                // with no header rows.
                final String skuId = gifts.get(position).giftSkuId;
                // Builds a gift-type ProductDetail from the SKU id alone. It serialises this to
                // JSON and fills the product-detail route template with it and an empty second
                // argument.
                ProductDetail productDetail = new ProductDetail.Builder()
                        .mSkuId(skuId)
                        .mDetailType(ProductDetail.DetailType.赠品.type)
                        .build();

                String url = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY,ShopCartStringUtil.getUTF8Json(productDetail),"");
                ZenderixRouter.getClient(context).build(url).navigate();
                dissMiss();
            }
        });
        // Routes a back-key or outside-touch cancel through dissMiss so the close-animation
        // callback fires; the close icon and a gift row call dissMiss themselves.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dissMiss();
            }
        });
    }

    /**
     * Notifies the animation listener after the dialog is shown; with no listener there is no
     * callback.
     */
    @Override
    public void show() {
        super.show();
        if (animListener != null) {
            animListener.onShowAnim();
        }
    }

    /**
     * Every close path reaches here (close icon, row tap and cancel), so onCloseAnim runs after
     * each dismissal.
     */
    @Override
    public void dissMiss() {
        super.dissMiss();
        if (animListener != null) {
            animListener.onCloseAnim();
        }
    }

    public void setOnBackAndZoomAnimListener(OnBackAndZoomAnimListener backAndZoomAnimListener) {
        this.animListener = backAndZoomAnimListener;
    }

    class GiftAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * The same list instance the dialog holds, so row positions and click positions agree.
         */
        private List<ProductSkuGiftVO> gifts;

        public GiftAdapter(Context context, List<ProductSkuGiftVO> gifts) {
            this.gifts = gifts;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolderGift holder;
            if (convertView == null) {
                // Inflated without a parent and reused through the view's tag, so each row view
                // creates its holder only once.
                convertView = inflater.inflate(R.layout.item_dialog_productdetail_gifts_v2, null);
                holder = new ViewHolderGift(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderGift) convertView.getTag();
            }
            // A single gift is both first and last, so its row shows both the type and the
            // description.
            holder.bind(gifts.get(position), position == 0, position == getCount() - 1);
            return convertView;
        }

        /**
         * 赠品数据项
         */
        class ViewHolderGift {
            public TextView activeDescView;
            public TextView activeTypeView;
            public TextView activeDiscView;
            public View moreIconView;
            public ViewHolderGift(View convertView) {

                activeTypeView = convertView.findViewById(R.id.tv_active_type);
                activeDiscView = convertView.findViewById(R.id.tv_active_disc);
                activeDescView = convertView.findViewById(R.id.tv_active_desc);
                moreIconView = convertView.findViewById(R.id.img_more);
            }

            public void bind(ProductSkuGiftVO productSkuGiftVO, boolean isFirst, boolean isEnd) {

                activeDescView.setText(activeDesc);
                activeDescView.setVisibility(! StringUtil.isEmpty(activeDesc) && isEnd ? View.VISIBLE : View.GONE);

                activeTypeView.setText(activeType);
                // The type uses INVISIBLE and the description GONE, so every row keeps space for
                // the type label while the description takes space only on the last row. Three
                // gifts show the type on row 0 and the description on row 2.
                activeTypeView.setVisibility(! StringUtil.isEmpty(activeType) && isFirst ? View.VISIBLE : View.INVISIBLE);

                activeDiscView.setText(productSkuGiftVO.giftDescrption);

            }
        }
    }
}
