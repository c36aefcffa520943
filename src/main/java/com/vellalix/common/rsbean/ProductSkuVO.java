/*
 * Turns one sku from a product list answer into what a list row and the cart picker show. The
 * server fills the public fields. updatePriceData then works out productPrice and
 * priceDisplayType, and updateShow works out the picker fields: showAddShopCart, the icons,
 * minNumber, maxNumber and buyLimitText. Both must run after the fields are set, and again after
 * any of them change. Prices are read through getPrice, which uses gatherOrderPrice inside a
 * gather promotion; the buy limit is read from the tag list through findTag and parseLimitTag. The
 * two copy constructors build cart lines, which getLocalSourceIdInfo keys by line kind and source
 * promotion.
 */
package com.vellalix.common.rsbean;

import android.content.Context;

import com.alvovo.tools.utils.StringUtil;
import com.alvovo.vellalix.R;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.main.presenter.GetSettingValuePresenter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A product sku as lists show it. The server fills the JSON fields; updatePriceData and updateShow
 * work out what a row shows, and mCurrentNumber is the count in the local cart.
 */
public class ProductSkuVO implements Serializable {

    public String productSkuId;
    public String productSaleSpecId;
    public String productName;
    public String specName;
    public String imgUrl;
    public List<String> imgsUrl;
    public String companyId;
    public String specialAreaId;
    public String timeLimitPromotionId;

    public int saleMode;
    public int productState;
    public int stockState;
    public boolean isPromotion;

    /** Price of one sale unit, the price it was sold at before, and the amount taken off. */
    public double price;
    public double sellPrice;
    public double reducePrice;
    public double gatherOrderPrice;
    public BigDecimal userLevelReduceAmount;
    /** The price text shown large, e.g. "12.50/箱". */
    public String productPrice;
    public String priceunit;
    public int priceDisplayType;

    /** Units: a sale unit holds saleSpecQuantity small units; unpackSale sells small units. */
    public boolean unpackSale;
    public int saleSpecQuantity;
    public int specQuantity;
    public String saleUnit;
    public String minUnit;
    public String storeUnit;
    public int minPurchaseNum;
    public int canSellStoreCount;

    public boolean isUseCoupon;
    public boolean hasFollowed;
    public boolean alreadyArrivalNotice;
    public Integer deliveryMode;
    public Boolean enjoyPromotions;
    public List<ProductTagItemVO> productTags;
    public DiscountInfo discountInfo;
    public ProductGroupInfoVO productGroupInfo;
    public PromotionVO activityVO;

    /** The cart line: its kind (ApiConstants.ProductType), the promotion it comes from, and its shop. */
    public int productType;
    public String sourceId;
    public String shopId;
    public int mCurrentNumber;

    /** Worked out by updateShow. */
    public boolean showAddShopCart;
    public int minusRes;
    public int pulusRes;
    public int minNumber;
    public int maxNumber;
    public String buyLimitText;
    /**
     * Cache filled by setProductTagVO. It is transient, so it is null after deserialization and
     * after either copy constructor, and getProductTagItems rebuilds it on first read.
     */
    private transient List<ProductTagItemVO> productTagItems;

    public ProductSkuVO() {
    }

    /**
     * A cart copy of another sku, e.g. of a detail page's ProductSkuRO.
     */
    public ProductSkuVO(ProductSkuVO sku) {
        // Copies references, not contents: imgsUrl, productTags, discountInfo, productGroupInfo,
        // activityVO and userLevelReduceAmount are shared with the source, so changing one of
        // those objects changes both skus. The fields updateShow works out are not copied, so call
        // updateShow on the copy before showing it.
        productSkuId = sku.productSkuId;
        productSaleSpecId = sku.productSaleSpecId;
        productName = sku.productName;
        specName = sku.specName;
        imgUrl = sku.imgUrl;
        imgsUrl = sku.imgsUrl;
        companyId = sku.companyId;
        specialAreaId = sku.specialAreaId;
        timeLimitPromotionId = sku.timeLimitPromotionId;
        saleMode = sku.saleMode;
        productState = sku.productState;
        stockState = sku.stockState;
        isPromotion = sku.isPromotion;
        price = sku.price;
        sellPrice = sku.sellPrice;
        reducePrice = sku.reducePrice;
        gatherOrderPrice = sku.gatherOrderPrice;
        userLevelReduceAmount = sku.userLevelReduceAmount;
        productPrice = sku.productPrice;
        priceunit = sku.priceunit;
        priceDisplayType = sku.priceDisplayType;
        unpackSale = sku.unpackSale;
        saleSpecQuantity = sku.saleSpecQuantity;
        specQuantity = sku.specQuantity;
        saleUnit = sku.saleUnit;
        minUnit = sku.minUnit;
        storeUnit = sku.storeUnit;
        minPurchaseNum = sku.minPurchaseNum;
        canSellStoreCount = sku.canSellStoreCount;
        isUseCoupon = sku.isUseCoupon;
        hasFollowed = sku.hasFollowed;
        alreadyArrivalNotice = sku.alreadyArrivalNotice;
        deliveryMode = sku.deliveryMode;
        enjoyPromotions = sku.enjoyPromotions;
        productTags = sku.productTags;
        discountInfo = sku.discountInfo;
        productGroupInfo = sku.productGroupInfo;
        activityVO = sku.activityVO;
        productType = sku.productType;
        sourceId = sku.sourceId;
        shopId = sku.shopId;
        mCurrentNumber = sku.mCurrentNumber;
    }

    /**
     * A combination promotion as one cart line: the package is one sale unit at its package price.
     */
    public ProductSkuVO(CompositeProductVO composite) {
        // The activity id is used as sku id, sale spec id and source at once, so the cart key from
        // getLocalSourceIdInfo is the 组合商品 type, then "_", then the activity id.
        productSkuId = composite.activityId;
        productSaleSpecId = composite.activityId;
        sourceId = composite.activityId;
        productName = composite.name;
        imgUrl = composite.imgUrl;
        price = composite.packagePrice;
        sellPrice = composite.regularPrice;
        priceunit = composite.priceUnit;
        saleUnit = composite.priceUnit;
        minUnit = composite.priceUnit;
        // With one small unit per sale unit, getSaleSpecPriceText always returns empty for a
        // package.
        saleSpecQuantity = 1;
        specQuantity = 1;
        minPurchaseNum = composite.minDeliverCount;
        canSellStoreCount = composite.stockCount;
        productType = ApiConstants.ProductType.组合商品.type;
        mCurrentNumber = composite.mCurrentNumber;
    }

    /**
     * The promotion the sku takes part in, 所有类型 when none.
     */
    public int getPromotionType() {
        return discountInfo == null ? ApiConstants.PromotionType.所有类型.type : discountInfo.attendPromotionType;
    }

    public String getPromotionId() {
        // Null, not empty, when the sku has no discountInfo.
        return discountInfo == null ? null : discountInfo.attendPromotionId;
    }

    /**
     * The unit price charged: the gather price inside a gather promotion, else the price.
     */
    public double getPrice() {
        // Both conditions must hold; a gather promotion with no positive gather price falls back
        // to price. E.g. price 12.0 and gatherOrderPrice 10.5 in a 凑单活动 give 10.5, while the same
        // sku with gatherOrderPrice 0 gives 12.0.
        if (getPromotionType() == ApiConstants.PromotionType.凑单活动.type && gatherOrderPrice > 0) {
            return gatherOrderPrice;
        }
        return price;
    }

    public double getReducePrice() {
        return reducePrice;
    }

    /**
     * The struck-through price beside the price: inside a gather promotion the normal price, else
     * the former price, or the price when there is none.
     */
    public double getOriginalPrice(int saleType) {
        // Tests the caller's saleType, not the sku's own promotion type. E.g. a gather sale with
        // price 12 and gatherOrderPrice 10.5 strikes through 12 beside 10.5; otherwise sellPrice
        // 15 gives 15, and sellPrice 0 gives price.
        if (saleType == ApiConstants.PromotionType.凑单活动.type && gatherOrderPrice > 0) {
            return price;
        }
        return sellPrice > 0 ? sellPrice : price;
    }

    /**
     * The word before the price: which price is shown.
     */
    public String getPriceHeader() {
        // Reads priceDisplayType, which updatePriceData may set; any other value gives an empty
        // header.
        if (priceDisplayType == ApiConstants.PriceDisplayType.显示凑单价.type) {
            return "凑单价";
        } else if (priceDisplayType == ApiConstants.PriceDisplayType.显示会员价.type) {
            return "会员价";
        }
        return "";
    }

    /**
     * The key of the sku's line in the local cart, beside its sku id: the kind of line and the
     * promotion it comes from.
     */
    public String getLocalSourceIdInfo() {
        // E.g. productType 2 with sourceId "a1" gives "2_a1". A null sourceId gives "2_", the same
        // key as an empty sourceId.
        return productType + "_" + (sourceId == null ? "" : sourceId);
    }

    /**
     * A dealer's sku goes into the cart under the dealer's shop.
     */
    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        // Empty, never null, when there is no group info or no shop name.
        return productGroupInfo == null ? "" : StringUtil.nullToEmpty(productGroupInfo.shopName);
    }

    public boolean showShopInfo() {
        return productGroupInfo != null && !StringUtil.isEmpty(productGroupInfo.shopName);
    }

    /**
     * Sold by the platform itself, neither by a partner nor by a dealer.
     */
    public boolean isSelfSaleProduct() {
        // Any sale mode other than these two counts as self-sold, including the default 0.
        return saleMode != ApiConstants.ProductSaleMode.合作.model && saleMode != ApiConstants.ProductSaleMode.经销商.model;
    }

    public ProductTagItemVO getLimitTag() {
        return findTag(ApiConstants.ProductTagType.限购.tagType);
    }

    public boolean hasLimit() {
        return getLimitTag() != null;
    }

    /**
     * The count a limit tag allows, its value; without a tag, Integer.MAX_VALUE when noLimitAsMax,
     * else 0.
     */
    public int parseLimitTag(ProductTagItemVO limitTag, boolean noLimitAsMax) {
        // A null tag, a null value, or a value that is not a whole number after trimming falls
        // through to the default. E.g. " 5 " gives 5, and "x" gives Integer.MAX_VALUE with
        // noLimitAsMax and 0 without it. A negative number is returned as it is.
        if (limitTag != null && limitTag.value != null) {
            try {
                return Integer.parseInt(limitTag.value.trim());
            } catch (NumberFormatException e) {
                // a tag without a count limits nothing
            }
        }
        return noLimitAsMax ? Integer.MAX_VALUE : 0;
    }

    /**
     * The most that may be bought; Integer.MAX_VALUE means no limit.
     */
    public int getLimitCount() {
        // Only the first 限购 tag counts, because findTag returns the first match.
        return parseLimitTag(getLimitTag(), true);
    }

    /**
     * The price of one small unit when the sale unit holds several, e.g. "折合¥2.50/瓶"; empty otherwise.
     */
    public String getSaleSpecPriceText() {
        // Empty when a sale unit holds one small unit or fewer, when getPrice is not positive, or
        // when there is no small-unit name.
        if (saleSpecQuantity <= 1 || getPrice() <= 0 || StringUtil.isEmpty(minUnit)) {
            return "";
        }
        // The quotient is rounded half up to cents. E.g. getPrice 30.0 over saleSpecQuantity 12
        // gives 2.50, shown as "折合¥2.50/瓶" when minUnit is 瓶.
        double unitPrice = BigDecimal.valueOf(getPrice()).divide(BigDecimal.valueOf(saleSpecQuantity), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return "折合¥" + String.format("%.2f", unitPrice) + "/" + minUnit;
    }

    /**
     * The name with its kind before it: 【合作】 for a partner's product, the presale tag (the
     * setting's when none is given) for a presale one.
     */
    public String getProductNameAndTag(Context context, String presaleTag) {
        String name = StringUtil.nullToEmpty(productName);
        // Partner mode is checked first, so a partner sku that is also presale gets only 【合作】.
        if (saleMode == ApiConstants.ProductSaleMode.合作.model) {
            return "【合作】" + name;
        }
        if (stockState == ApiConstants.StockState.预售.state) {
            // The setting is looked up only when the caller passes no tag; a null setting puts
            // nothing before the name.
            String tag = !StringUtil.isEmpty(presaleTag) ? presaleTag
                    : new GetSettingValuePresenter(context).getValueByKey(GetSettingValuePresenter.SettingValues.预售产品标签.value);
            return StringUtil.nullToEmpty(tag) + name;
        }
        return name;
    }

    /**
     * The tags, never null and without null items.
     */
    public List<ProductTagItemVO> getProductTags() {
        // A fresh list on every call, so callers may change it without touching productTags.
        List<ProductTagItemVO> tags = new ArrayList<>();
        if (productTags != null) {
            for (ProductTagItemVO tag : productTags) {
                if (tag != null) {
                    tags.add(tag);
                }
            }
        }
        return tags;
    }

    /**
     * Takes the tags a list row shows (the usable, named ones) from the given sku, and hands that sku
     * to the tag views.
     */
    public ProductSkuVO setProductTagVO(ProductSkuVO sku) {
        // Keeps only tags that are usable and have a non-empty name. The result is stored on this
        // object, and the argument is what is returned.
        List<ProductTagItemVO> shown = new ArrayList<>();
        for (ProductTagItemVO tag : sku.getProductTags()) {
            if (tag.useable && !StringUtil.isEmpty(tag.tagName)) {
                shown.add(tag);
            }
        }
        productTagItems = shown;
        return sku;
    }

    /**
     * The tags a list row shows, never null.
     */
    public List<ProductTagItemVO> getProductTagItems() {
        // Built on the first read and then kept; later changes to productTags are not seen until
        // setProductTagVO runs again.
        if (productTagItems == null) {
            setProductTagVO(this);
        }
        return productTagItems;
    }

    /**
     * Works out the price fields the row reads: the price shown large and the price kind.
     */
    public void updatePriceData() {
        // A productPrice the server sent is kept; one is built only when it is empty and the price
        // is positive. E.g. getPrice 12.5 with priceunit 箱 gives "12.50/箱", and with no unit gives
        // "12.50".
        if (StringUtil.isEmpty(productPrice) && getPrice() > 0) {
            productPrice = String.format("%.2f", getPrice()) + (StringUtil.isEmpty(priceunit) ? "" : "/" + priceunit);
        }
        // The gather price outranks the member price. When neither applies, priceDisplayType keeps
        // whatever value it had.
        if (getPromotionType() == ApiConstants.PromotionType.凑单活动.type && gatherOrderPrice > 0) {
            priceDisplayType = ApiConstants.PriceDisplayType.显示凑单价.type;
        } else if (userLevelReduceAmount != null && userLevelReduceAmount.signum() > 0) {
            priceDisplayType = ApiConstants.PriceDisplayType.显示会员价.type;
        }
    }

    public void updateShow() {
        // A normal list row: the limit text is shown, and the cart is offered when the sku is
        // available.
        updateShow(false, false);
    }

    /**
     * Works out whether the row offers the cart and how its picker is set: its bounds, its icons
     * (the presale pair for presale skus) and the limit text. A recommendation row or an
     * unavailable sku offers no picker.
     */
    public void updateShow(boolean isRecommend, boolean hideAddShopCart) {
        // Available means not 下架, not 缺货, and a positive price. It reads price, not getPrice, so a
        // gather price plays no part here.
        boolean available = productState != ApiConstants.ProductState.下架.state
                && stockState != ApiConstants.StockState.缺货.state && price > 0;
        showAddShopCart = available && !hideAddShopCart;
        boolean presale = stockState == ApiConstants.StockState.预售.state;
        minusRes = presale ? R.drawable.ic_product_list_minus_2 : R.drawable.ic_product_list_minus_1;
        pulusRes = presale ? R.drawable.ic_product_list_plus_2 : R.drawable.ic_product_list_plus_1;
        // A missing or zero minimum becomes 1.
        minNumber = minPurchaseNum > 0 ? minPurchaseNum : 1;
        int limit = getLimitCount();
        // Partner products are capped at 10000 instead of at stock; all others are capped at the
        // sellable stock. E.g. stock 50 with a limit of 20 gives 20; stock 50 with no tag gives
        // 50; a partner sku with no tag gives 10000. Stock 0 gives 0.
        if (saleMode == ApiConstants.ProductSaleMode.合作.model) {
            maxNumber = Math.min(10000, limit);
        } else {
            maxNumber = Math.min(canSellStoreCount, limit);
        }
        // Shown only outside recommendations, with a limit tag and a positive count. The unit is
        // the small one for unpackSale skus. E.g. limit 5 with saleUnit 箱 gives "限购5箱".
        buyLimitText = !isRecommend && hasLimit() && limit > 0 ? "限购" + limit + StringUtil.nullToEmpty(unpackSale ? minUnit : saleUnit) : "";
    }

    protected ProductTagItemVO findTag(int tagType) {
        // Goes through getProductTags, so null entries are skipped. The first tag of the type
        // wins, and null is returned when there is none.
        for (ProductTagItemVO tag : getProductTags()) {
            if (tag.tagType == tagType) {
                return tag;
            }
        }
        return null;
    }
}
