/*
 * Shows the image area of a product detail row: an image carousel with a dot indicator, a
 * multi-image spec label and a watermark image. The constructor finds the views and builds the
 * indicator once. setBannerAdapter both stores the adapter and attaches it to the carousel, so
 * getBannerAdapter returns the adapter in use. updateWaterMark picks at most one watermark per
 * item and hides the image view when neither kind applies.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.rsbean.ProductSkuRO;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.vellalix.productnew.adapter.BannerImageAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.tmall.ultraviewpager.UltraViewPager;
import com.mirito.shopmall.product.search.R;
import com.teldalia.webpimgloader.ImageLoader;

public class DetailImageViewHolder extends BaseViewHolder {
    private BannerImageAdapter bannerAdapter;
    public UltraViewPager viewPager;
    public TextView multiImageSpec;
    public ImageView waterMark;

    public DetailImageViewHolder(View itemView) {
        super(itemView);
        viewPager = (UltraViewPager) itemView.findViewById(R.id.ultra_viewpager);
        multiImageSpec = (TextView) itemView.findViewById(R.id.tv_multi_image_spec);
        waterMark = (ImageView) itemView.findViewById(R.id.iv_water_mark);
        viewPager.initIndicator();
        // Indicator dots: the focused dot is opaque red and the others translucent grey, with no
        // margin. The radius is 2.5dp converted to pixels for the screen density, so 2.5 × 3.0 =
        // 7.5 becomes 7 px after the int cast.
        viewPager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL).setFocusColor(0xFFD91F2F).setNormalColor(0x66666666).setMargin(0, 0, 0, 0).setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2.5f, itemView.getResources().getDisplayMetrics()));
        viewPager.getIndicator().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // build() comes after all the settings above so the indicator is created with them.
        viewPager.getIndicator().build();

    }

    public BannerImageAdapter getBannerAdapter() {
        return bannerAdapter;
    }

    public void setBannerAdapter(BannerImageAdapter bannerAdapter) {
        this.bannerAdapter = bannerAdapter;
        this.viewPager.setAdapter(this.bannerAdapter);
    }

    public void updateWaterMark(ProductSkuRO item) {
        String fullReduceDesc = item.getFullReduceDesc(item.getFullReduceTagItemVO());
        String promotionWaterMark = item.getPromotionWaterMark();
        // The settings watermark applies only when the global flag is on and the item has a
        // full-reduce description. When both kinds are present it takes precedence over the item's
        // own promotion watermark, as the if/else below shows.
        boolean hasSetWaterMark = GetSettingValuePresenter.isWaterMarkUrl && !StringUtil.isEmpty(fullReduceDesc);
        boolean hasPromotionWaterMark = !StringUtil.isEmpty(promotionWaterMark);
        // Visibility is set on every call, so a reused row does not keep showing the previous
        // item's watermark.
        waterMark.setVisibility(hasSetWaterMark || hasPromotionWaterMark ? View.VISIBLE : View.GONE);
        if (hasSetWaterMark) {
            ImageLoader.getInstance().displayImage(GetSettingValuePresenter.mWaterMarkImageUrl, waterMark);
        } else if (hasPromotionWaterMark) {
            ImageLoader.getInstance().displayImage(promotionWaterMark, waterMark);
        }

    }
}
