/*
 * Lays out the rows below the product detail: a delivery address row (type 8), a service tag row
 * (type 9) and promotion rows (type 7). getItemViewType works out each position's type from which
 * data is present, using isAddressPosition and isServicePosition. onCreateViewHolder and
 * onBindViewHolder then switch on those same numbers. Taps on the address row and on the service
 * row's more icon both go through switchAddressListener, which is checked for null at click time.
 */
package com.mirito.shopmall.product.search.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.common.rsbean.ProductTagItemVO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.widgets.FlowLayout;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.vellalix.productnew.interfaces.OnSwitchAddressClickListener;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.viewholder.DetailPromotionInfoViewHolder;

import java.util.List;

/**
 * 收货地址、服务保障及促销信息的adapter
 */
public class ProductDetailAddressAndServiceAdapter extends BaseAdapter {

    public ProductDetailAddressAndServiceAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);
    }

    private List<String> serviceTypes;
    private UserAddressVO address;
    private ProductTagItemVO promotion;
    /**
     * When true, the address row is kept even while address is null; bindAddress then leaves its
     * texts unchanged.
     */
    private boolean addressPending;
    public OnSwitchAddressClickListener switchAddressListener; // 收货地址点击事件接口

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        // Any type other than 8 or 9 gets a promotion holder, so every type-7 row is created here.
        if (viewType == 8) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R
                    .layout.item_detail_address, parent, false);
            viewHolder = new DetailAddressViewHolder(view);
        } else if (viewType == 9) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R
                    .layout.item_servicetype, parent, false);
            viewHolder = new ServiceTypeViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_layout_productdetail_promotion,
                    parent, false);
            viewHolder = new DetailPromotionInfoViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 8) {
            DetailAddressViewHolder detailAddressViewHolder = (DetailAddressViewHolder) holder;
            detailAddressViewHolder.bindAddress(address);
            // The listener receives the address as it stands when tapped, which may still be null
            // while it is pending.
            detailAddressViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (switchAddressListener != null) {
                        switchAddressListener.onSwitchAddressClick(v, address);
                    }
                }
            });
        } else if (viewType == 9) {
            ServiceTypeViewHolder serviceTypeViewHolder = (ServiceTypeViewHolder) holder;
            serviceTypeViewHolder.bindServiceTypes(serviceTypes);
        } else {
            // Gives the row a 10dp top margin, rounded by adding 0.5 before the int cast. For
            // example, a dp2px result of 29.6 gives 30.1, which truncates to 30. The margin is
            // skipped when the layout params are not margin params.
            if (holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).topMargin = (int) ((DisplayUtil.dp2px(10.0f) + 0.5f));
            }
            DetailPromotionInfoViewHolder detailPromotionInfoViewHolder = (DetailPromotionInfoViewHolder) holder;
            // Each promotion row binds the same single promotion object, so every type-7 position
            // shows the same content.
            detailPromotionInfoViewHolder.bind(promotion);
        }
    }

    /**
     * With an address (or addressPending) and service types set, position 0 is 8, 1 is 9, and 2
     * onward is 7. Without an address, position 0 is 9 and 1 onward is 7. Without service types,
     * every row except the address row is 7.
     */
    @Override
    public int getItemViewType(int position) {
        // 8：收货地址，9：服务保障，7：促销信息
        if (isAddressPosition(position)) {
            return 8;
        }
        if (isServicePosition(position)) {
            return 9;
        }
        return 7;
    }

    /**
     * Position 0 is the address row whenever an address exists or one is pending.
     */
    private boolean isAddressPosition(int position) {
        return (address != null || addressPending) && position == 0;
    }

    private boolean isServicePosition(int position) {
        // The service row follows the address row, or comes first without one. An empty list
        // has no row, as the presenter counts it.
        return serviceTypes != null && !serviceTypes.isEmpty()
                && position == ((address != null || addressPending) ? 1 : 0);
    }

    public void setPromotion(ProductTagItemVO promotion) {
        this.promotion = promotion;
    }

    /**
     * 设置收货地址
     */
    public void setAddress(UserAddressVO address, boolean addressPending) {
        this.address = address;
        this.addressPending = addressPending;
    }

    /**
     * 服务保障
     */
    public void setServiceTypes(List<String> serviceTypes) {
        // Stored by reference; null or empty removes the service row from the type map.
        this.serviceTypes = serviceTypes;
    }

    /**
     * 设置收货地址点击事件
     */
    public void setListener(OnSwitchAddressClickListener listener) {
        this.switchAddressListener = listener;
    }

    /**
     * Inner (non-static) class, so it can reach the adapter's switchAddressListener.
     */
    class ServiceTypeViewHolder extends BaseViewHolder {

        FlowLayout tagsLayout;
        View moreView;

        private ServiceTypeViewHolder(View itemView) {
            super(itemView);
            tagsLayout = itemView.findViewById(R.id.fl_service_type);
            // The check icon is set once at creation, so every tag laid out later carries it.
            tagsLayout.setLeftDrawable(R.drawable.search_ic_check);
            moreView = itemView.findViewById(R.id.iv_more);
        }

        public void bindServiceTypes(List<String> serviceList) {
            tagsLayout.setFlowLayout(serviceList);
            // The more icon opens the full service list through showProductService on the address
            // listener.
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (switchAddressListener != null) {
                        switchAddressListener.showProductService();
                    }
                }
            });
        }
    }

    static class DetailAddressViewHolder extends BaseViewHolder {

        private TextView cityView;

        private TextView detailView;

        private DetailAddressViewHolder(View itemView) {
            super(itemView);
            cityView = itemView.findViewById(R.id.tv_gooddetail_address);
            detailView = itemView.findViewById(R.id.tv_gooddetail_detail_address);
        }

        /**
         * A null address leaves both texts as they were. The city text is getCityAddress with
         * every occurrence of the street removed, and a null street counts as empty and removes
         * nothing. For example, "CityStreet1" with street "Street1" gives "City".
         */
        public void bindAddress(UserAddressVO addressVO) {
            if (addressVO != null) {
                cityView.setText(addressVO.getCityAddress().replace(StringUtil
                        .nullToEmpty(addressVO.street), ""));
                detailView.setText(addressVO
                        .getProductAddress());
            }

        }

    }

}
