/*
 * Extends ProductSkuVO with detail fields and turns them into display text. Most getters replace a
 * missing value with a fixed text such as "--" or an empty string, and list getters return a new
 * empty list instead of null. Tag getters pass a ProductTagType code to findTag, and getPrice
 * chooses between the inherited price fields by sale type.
 */
package com.vellalix.common.rsbean;

import android.content.Context;

import com.alvovo.tools.utils.StringUtil;
import com.vellalix.common.tools.ApiConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * A product sku as its detail page shows it: the list fields plus the detail's own.
 */
public class ProductSkuRO extends ProductSkuVO {

    public String productId;
    public String productCategoryId;
    public String productCategoryName;
    public String productBrandId;
    public String productBrandName;
    public String companyName;
    public boolean favorite;
    public String specDisplayName;
    public String shelfLife;
    public String productionDate;
    public String barCode;
    public Double retailPrice;
    public double lastBuyPrice;
    public int presaleDeliverDays;
    public String promotionWaterMark;
    public String groupBuyPromotionId;
    public boolean existGatherOrderBlackList;
    public String inventoryShowText;
    public boolean isUseBonus;
    public List<ProductSkuGiftVO> productSkuGifts;
    public List<PromotionInfoRO> promotionList;
    public ShopVO shopInfo;
    public Inventory inventory;

    /**
     * The stock of the sku per warehouse.
     */
    public static class Inventory implements java.io.Serializable {
        public List<ProductInventoryItemVO> inventoryItemList;
    }

    /**
     * Keeps the images already shown first, then adds the sku's own that are not among them.
     */
    public void mergeImageUrls(List<String> oldUrls) {
        // Example: old [a, b] and imgsUrl [b, c, c] give [a, b, c]. Duplicates inside oldUrls are
        // kept, and when both lists are null imgsUrl becomes an empty list, never null.
        List<String> merged = new ArrayList<>();
        if (oldUrls != null) {
            merged.addAll(oldUrls);
        }
        if (imgsUrl != null) {
            for (String url : imgsUrl) {
                if (!merged.contains(url)) {
                    merged.add(url);
                }
            }
        }
        imgsUrl = merged;
    }

    /**
     * Only a dealer's sku without a price, or one whose price is being reviewed, asks for a price.
     */
    public boolean canApplyPrice(boolean hasKucun) {
        // Both conditions must hold: the dealer sale mode, and either a price of 0 or less or the
        // pending-review product state. Other sale modes never qualify.
        return saleMode == ApiConstants.ProductSaleMode.经销商.model
                && (price <= 0 || productState == ApiConstants.ProductState.价格申请待审核.state);
    }

    /**
     * The price charged in the given sale (promotion) type: the gather price in a gather
     * promotion, else the price.
     */
    public double getPrice(int saleType) {
        // Example: in a 凑单活动 with gatherOrderPrice 8.5 and price 10, the result is 8.5; with
        // gatherOrderPrice 0 it falls back to 10.
        if (saleType == ApiConstants.PromotionType.凑单活动.type && gatherOrderPrice > 0) {
            return gatherOrderPrice;
        }
        return price;
    }

    public boolean hasKucun() {
        // Only 缺货 counts as no stock; every other state, 预售 included, returns true.
        return stockState != ApiConstants.StockState.缺货.state;
    }

    public double getLastBuyPrice() {
        return lastBuyPrice;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getProductionDateText() {
        return StringUtil.isEmpty(productionDate) ? "--" : productionDate;
    }

    public String getRetailPrice() {
        // Example: 12.5 gives "¥12.50", while null, 0 or a negative price gives "--".
        // String.format uses the default locale, so some locales print a comma as the decimal
        // mark.
        return retailPrice == null || retailPrice <= 0 ? "--" : "¥" + String.format("%.2f", retailPrice);
    }

    public String getPromotionWaterMark() {
        return promotionWaterMark;
    }

    /**
     * "起购N箱" when more than one must be bought, else empty.
     */
    public String getMinPurchaseNumText() {
        // Example: minPurchaseNum 3 with saleUnit 箱 gives "3箱起购". When unpackSale is true minUnit
        // is used instead, and a null unit becomes empty.
        return minPurchaseNum > 1 ? minPurchaseNum + StringUtil.nullToEmpty(unpackSale ? minUnit : saleUnit) + "起购" : "";
    }

    /**
     * The limit tag's text, empty without one.
     */
    public String getLimitDesc() {
        ProductTagItemVO tag = getLimitTag();
        return tag == null ? "" : StringUtil.nullToEmpty(tag.tagDetail);
    }

    public String getPresaleDeliverDaysText() {
        // Only a 预售 sku with a positive day count gets the text; for example, 3 days gives
        // "预售商品，付款后3天内发货".
        if (stockState != ApiConstants.StockState.预售.state || presaleDeliverDays <= 0) {
            return "";
        }
        return "预售商品，付款后" + presaleDeliverDays + "天内发货";
    }

    /**
     * The warehouses beyond the first one shown, e.g. "另有2个仓库有货"; empty when there are none.
     */
    public String getInventoryOtherInfo() {
        // A null inventory, a null list or a single warehouse all give empty text.
        if (inventory == null || inventory.inventoryItemList == null || inventory.inventoryItemList.size() <= 1) {
            return "";
        }
        return "另有" + (inventory.inventoryItemList.size() - 1) + "个仓库有货";
    }

    public List<PromotionInfoRO> getPromotionList() {
        // A null list gives a fresh empty list on each call; it is not stored back.
        return promotionList == null ? new ArrayList<PromotionInfoRO>() : promotionList;
    }

    public ProductTagItemVO getUserLevelTagItemVO() {
        return findTag(ApiConstants.ProductTagType.会员专享.tagType);
    }

    /**
     * What a member saves on this sku, empty when nothing.
     */
    public String getUserLevelPriceMsg() {
        // Example: a reduction of 1.5 gives "会员再减1.50元", while null, zero or a negative value
        // gives empty text.
        if (userLevelReduceAmount == null || userLevelReduceAmount.signum() <= 0) {
            return "";
        }
        return "会员再减" + userLevelReduceAmount.setScale(2, java.math.BigDecimal.ROUND_HALF_UP).toPlainString() + "元";
    }

    /**
     * The coupons the sku's shop hands out, from its coupon tag.
     */
    public List<TagItemDetail> getShopCouponList() {
        ProductTagItemVO tag = findTag(ApiConstants.ProductTagType.店铺优惠券申领.tagType);
        // When the tag is present its own list is returned, so changes to that list affect the
        // tag; otherwise a new empty list is returned.
        return tag == null || tag.tagItemDetails == null ? new ArrayList<TagItemDetail>() : tag.tagItemDetails;
    }

    public ProductTagItemVO getFullReduceTagItemVO() {
        return findTag(ApiConstants.ProductTagType.全场满减.tagType);
    }

    /**
     * The full-reduce rules of the tag joined, e.g. "满100减10；满200减25"; empty without a tag.
     */
    public String getFullReduceDesc(ProductTagItemVO tag) {
        if (tag == null) {
            return "";
        }
        // Without item details the tag's tagDetail is used. With them, the item texts are joined
        // by a full-width semicolon, and a null item text still adds its separator.
        if (tag.tagItemDetails == null || tag.tagItemDetails.isEmpty()) {
            return StringUtil.nullToEmpty(tag.tagDetail);
        }
        StringBuilder desc = new StringBuilder();
        for (TagItemDetail item : tag.tagItemDetails) {
            if (desc.length() > 0) {
                desc.append("；");
            }
            desc.append(StringUtil.nullToEmpty(item.tagDesc));
        }
        return desc.toString();
    }

    /**
     * The service tags (return terms); guests see them too.
     */
    public List<ProductTagItemVO> getServiceTypeTags(Context context, int loginType) {
        List<ProductTagItemVO> tags = new ArrayList<>();
        for (ProductTagItemVO tag : getProductTags()) {
            // Keeps the order of getProductTags and takes every tag of a return type or of type
            // 不支持退货.
            if (tag.isReturnTagType() || tag.tagType == ApiConstants.ProductTagType.不支持退货.tagType) {
                tags.add(tag);
            }
        }
        return tags;
    }

    /**
     * The names of the service tags, never null.
     */
    public List<String> getServiceTypes(Context context, int loginType) {
        List<String> names = new ArrayList<>();
        for (ProductTagItemVO tag : getServiceTypeTags(context, loginType)) {
            // A tag with a null name adds an empty string, so the result has one entry for each
            // service tag.
            names.add(StringUtil.nullToEmpty(tag.tagName));
        }
        return names;
    }
}
