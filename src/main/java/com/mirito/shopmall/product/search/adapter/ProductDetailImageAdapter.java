/*
 * Renders the product image carousel row. On each bind it copies the stored SKU's image URLs into
 * a fresh list and wraps that list in a new BannerImageAdapter that shares the injected
 * RecycledViewPool. It then installs that adapter on the holder's pager, along with the spec
 * label, the page indicator and the watermark. setProductSku must be called before binding, since
 * the SKU is read directly.
 */
package com.mirito.shopmall.product.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.common.rsbean.ProductSkuRO;
import com.vellalix.productnew.adapter.BannerImageAdapter;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.vellalix.productnew.interfaces.OnLargeImageClickListener;
import com.alvovo.tools.utils.StringUtil;
import com.tmall.ultraviewpager.UltraViewPagerIndicator;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.viewholder.DetailImageViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情的图片
 */
public class ProductDetailImageAdapter extends BaseAdapter {

    /**
     * The view pool is passed to every BannerImageAdapter built on bind.
     */
    public ProductDetailImageAdapter(LayoutHelper layoutHelper,
            RecyclerView.RecycledViewPool viewPool) {
        super(layoutHelper);
        this.viewPool = viewPool;
    }

    private ProductSkuRO productSku;
    private List<String> imageUrls;
    private OnLargeImageClickListener largeImageListener;
    private RecyclerView.RecycledViewPool viewPool;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder viewHolder;
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.search_item_detail_image, parent,
                    false);
            viewHolder = new DetailImageViewHolder(view);
        } else {
            viewHolder = new BaseViewHolder(new ImageView(parent.getContext()));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // getItemViewType returns 1 for every position, so each holder here was built from the
        // detail image layout.
        DetailImageViewHolder detailImageViewHolder = (DetailImageViewHolder) holder;
        // The SKU's list is copied rather than reused, and an empty result is padded with one
        // empty string so the banner always has one page. For example, a null or empty imgsUrl
        // becomes a one-entry list.
        List<String> imageList = new ArrayList<>();
        if (productSku.imgsUrl != null) {
            imageList.addAll(productSku.imgsUrl);
        }
        if (imageList.isEmpty()) {
            imageList.add("");
        }

        // A new banner adapter is built on every bind, so a listener set later reaches only the
        // next bind.
        BannerImageAdapter imageAdapter = new BannerImageAdapter(this, viewPool, imageList);
        imageAdapter.setListener(largeImageListener);
        detailImageViewHolder.setBannerAdapter(imageAdapter);
        // The label is shown only when specName is non-empty, but its text is set either way.
        detailImageViewHolder.multiImageSpec.setVisibility(StringUtil
                .isEmpty(productSku.specName) ? View.GONE : View.VISIBLE);
        detailImageViewHolder.multiImageSpec.setText("规格：" + productSku.specName);
        UltraViewPagerIndicator indicator =
                (UltraViewPagerIndicator) detailImageViewHolder.viewPager.getIndicator();
        // The indicator is INVISIBLE and keeps its space for a single page, and VISIBLE from two
        // pages up.
        indicator.setVisibility((imageList.size() <= 1 ? View.INVISIBLE : View.VISIBLE));
        detailImageViewHolder.updateWaterMark(productSku);
    }

    @Override
    public int getItemViewType(int position) {
        // 商品图片的类型
        return 1;
    }

    public void setProductSku(ProductSkuRO productSku) {
        this.productSku = productSku;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setOnLargeImageClickListener(OnLargeImageClickListener listener) {
        this.largeImageListener = listener;
    }
}
