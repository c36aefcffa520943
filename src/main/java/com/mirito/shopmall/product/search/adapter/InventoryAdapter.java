/*
 * Shows one inventory row for the current SKU. The host stores the SKU through setProductSku;
 * onCreateViewHolder inflates the inventory layout, and onBindViewHolder hands the stored SKU to
 * the holder. setProductSku must be called before any bind, because bindSku reads the SKU's fields
 * directly.
 */
package com.mirito.shopmall.product.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.common.rsbean.ProductInventoryItemVO;
import com.vellalix.common.rsbean.ProductSkuRO;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;
import com.mirito.ydatabase.tools.SaleMode;

/**
 * 库存信息Adapter
 */
public class InventoryAdapter extends BaseAdapter {

    public InventoryAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);
    }

    /**
     * Kept by reference and read only at bind time, so a new SKU shows once the row is rebound.
     */
    private ProductSkuRO productSku;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view =
                inflater.inflate(R.layout.search_item_product_detail_inventory, parent,
                        false);
        return new InventoryViewHolder(view);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        InventoryViewHolder viewHolder = (InventoryViewHolder) holder;
        viewHolder.bindSku(productSku);
    }

    /**
     * Every position reports type 6, which is why onBindViewHolder can always cast to
     * InventoryViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        // 库存信息的类型
        return 6;
    }

    public void setProductSku(ProductSkuRO productSku) {
        this.productSku = productSku;
    }

    static class InventoryViewHolder extends BaseViewHolder {

        TextView warehouseNameView;
        TextView otherInfoView;

        public InventoryViewHolder(View itemView) {
            super(itemView);
            warehouseNameView = itemView.findViewById(R.id.tvWarehouseName);
            otherInfoView = itemView.findViewById(R.id.tvOtherInfo);
        }

        /**
         * Only the first inventory item is shown, so inventory and its item list must be non-null
         * and hold at least one entry. The extra-info text is shown only when the sale mode
         * differs from SaleMode.合作's model and the text is non-empty. For example, a 合作 SKU with
         * text keeps the view GONE, though the text is still set.
         */
        public void bindSku(ProductSkuRO productSku) {
            ProductInventoryItemVO inventoryItem =
                    productSku.inventory.inventoryItemList.get(0);
            warehouseNameView.setText(inventoryItem.warehouseName);
            String otherInfo = productSku.getInventoryOtherInfo();
            otherInfoView.setVisibility((productSku.saleMode != SaleMode
                    .合作.model && !StringUtil.isEmpty(otherInfo)) ? View.VISIBLE : View.GONE);
            otherInfoView.setText(otherInfo);
        }
    }
}
