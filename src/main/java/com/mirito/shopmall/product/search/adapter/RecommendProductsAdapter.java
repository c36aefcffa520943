/*
 * Feeds a vlayout section that shows a recommended-products block: a title row at position 0, one
 * row per product, then a "look more" footer. setProducts fills the shared product list and merges
 * each product's quantity from the local shopping-cart cache. Binding then reads that list along
 * with the presale tag, login type and user state. Item and add-to-cart taps go to listeners set
 * through the setters, and a tap on the footer opens the home page.
 */
package com.mirito.shopmall.product.search.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.Util_V2;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.vellalix.productnew.adapter.viewholder.ItemRecommendProductViewHolder;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;
import com.vellalix.productnew.interfaces.OnProductItemClickListener;
import com.vellalix.productnew.interfaces.OnRecommendAddShopCartClickListener;
import com.alvovo.vellalix.R;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;

import java.util.ArrayList;
import java.util.List;

public class RecommendProductsAdapter extends BaseAdapter {
    private List<ProductSkuVO> products = new ArrayList<>();//商品列表
    private OnProductItemClickListener productItemClickListener;
    private OnRecommendAddShopCartClickListener recommendAddShopCartClickListener;
    private OnBatchAddClickListener batchAddClickListener;
    private String presaleTag;

    private YDatabase database = YDatabase.getInstance();
    /**
     * Read once when the adapter is built, so later changes to the stored user state do not reach
     * rows bound afterwards.
     */
    private int userState = SPStorage.getUserState();
    /**
     * Stays 0 until setLoginType is called, and rows bound before that call get 0.
     */
    private int loginType;

    public RecommendProductsAdapter(LayoutHelper helper) {
        super(helper);
    }

    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The codes match getItemViewType: 11 builds the title row, 12 builds a product row, and
        // any other code builds the footer.
        if (viewType == 11) {
            return new BaseViewHolder(inflateView(parent, R.layout.item_recommend_title));
        } else if (viewType == 12) {
            return new ItemRecommendProductViewHolder(inflateView(parent, R.layout.item_list_bottom_recommend_product));
        } else {
            return new ItemProductLookMoreViewHolder(inflateView(parent, R.layout.item_homepager_product_look_more));
        }
    }

    public void bindItemViewHolder(BaseViewHolder viewHolder, int position) {
        // The title row uses only its layout and needs no data.
        if (getItemViewType(position) == 11) {

        } else if (getItemViewType(position) == 12) {
            // Position 0 is the title, so product rows are offset by one: position 1 reads
            // products[0].
            final ProductSkuVO product = products.get(position - 1);

            final ItemRecommendProductViewHolder holder = (ItemRecommendProductViewHolder) viewHolder;
            holder.setLoginTypeAndUserState(loginType, userState);
            holder.setPresaleTag(presaleTag);
            holder.setShow(product);
            holder.setOnAddShopCartClickListener(new ItemRecommendProductViewHolder.OnAddShopCartClickListener() {
                @Override
                public void onAddShopCartClick(View v, ProductSkuVO product) {
                    // Before forwarding, the tapped product is marked as an ordinary product. For
                    // dealer sale mode its shopId is replaced by its companyId, so the cart
                    // receives the seller the code expects.
                    product.productType = ApiConstants.ProductType.普通商品.type;
                    if (product.saleMode == ApiConstants.ProductSaleMode.经销商.model) {
                        product.setShopId(product.companyId);
                    }
                    if (recommendAddShopCartClickListener != null) {
                        recommendAddShopCartClickListener.onRecommendAddShopCartClick(v, product);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until a listener is set.
                    if (productItemClickListener != null) {
                        productItemClickListener.onProductItemClick(product, v);
                    }
                }
            });
        } else {
            final ItemProductLookMoreViewHolder lookMoreHolder = (ItemProductLookMoreViewHolder) viewHolder;
            // The footer always shows the same fixed back-to-home image.
            lookMoreHolder.image.setImageResource(R.drawable.ic2_product_look_home_back);
            lookMoreHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util_V2.toHomePage(lookMoreHolder.itemView.getContext());
                }
            });
        }
    }


    // 0: title, 1..size: products, after that: the "look more" footer
    @Override
    public int getItemViewType(int position) {
        // Example with 3 products: position 0 gives 11, positions 1 to 3 give 12, and position 4
        // or later gives 13.
        if (position == 0) {
            return 11;
        } else if (position > 0 && position <= products.size()) {
            return 12;
        }
        return 13;
    }

    private View inflateView(@NonNull ViewGroup parent, @LayoutRes int layoutId) {
        // Passing the parent with attachToRoot false gives the row layout params from the parent
        // without adding it. The footer holder depends on this when it reads getLayoutParams.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public void setProducts(List<ProductSkuVO> products) {
        // The old list is always cleared first, so a null argument leaves no product rows. This
        // method does not notify the adapter, so the caller must refresh it afterwards.
        this.products.clear();
        if (products == null) {
            return;
        }
        for (ProductSkuVO product : products) {
            // Price and display data are computed once here, not on every bind.
            product.updatePriceData();
            product.updateShow(true, false);
            // The cart entry is matched by both SKU id and local source info, so the same SKU from
            // a different source does not match.
            ShopCartCache shopCartCache = database.getShopCartCache(product.productSkuId, product
                    .getLocalSourceIdInfo());
            if (shopCartCache != null) {
                // The displayed quantity is the cached count plus any extra count, for example 2 +
                // 1 = 3. With no cache entry, the product keeps its own mCurrentNumber.
                if (shopCartCache.getExtraCount() == 0) {
                    product.mCurrentNumber = shopCartCache.getCount();
                } else {
                    product.mCurrentNumber = shopCartCache.getCount() + shopCartCache.getExtraCount();
                }
            }
            this.products.add(product);

        }
    }

    public void setPresaleTag(String presaleTag) {
        this.presaleTag = presaleTag;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setOnProductItemClickListener(OnProductItemClickListener listener) {
        this.productItemClickListener = listener;
    }

    public void setOnRecommendAddShopCartClickListener(OnRecommendAddShopCartClickListener listener) {
        this.recommendAddShopCartClickListener = listener;
    }

    public void setOnBatchAddClickListener(OnBatchAddClickListener listener) {
        this.batchAddClickListener = listener;
    }

    static class ItemProductLookMoreViewHolder extends BaseViewHolder {
        public ImageView image;

        private ItemProductLookMoreViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.tv_look_more);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The footer height is one third of the screen width plus 72 dp converted to pixels.
            // For example, a 1080 px wide screen gives 360 px plus that margin.
            layoutParams.height = DisplayUtil.getWidthPixels(view.getContext()) / 3 + DisplayUtil.dip2px(view
                            .getContext(),
                    72.0F);
            view.setLayoutParams(layoutParams);
        }
    }
}
