/*
 * Tracks the SKUs currently chosen in search results, keyed by source, SKU and sale-spec id, and
 * sums their discounted amount and item count. add always inserts, and update inserts or removes
 * depending on mCurrentNumber. calculateTotals reads whatever the map holds, and clear empties it.
 * A SKU stored again under the same key replaces the earlier entry.
 */
package com.mirito.shopmall.product.search.utils;

import com.vellalix.common.rsbean.ProductSkuVO;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索商品可用优惠券金额计算
 */

public class SearchProductCouponAmountUtils {
    /**
     * Maps the key from buildSkuKey to the latest SKU object seen for it, so each key is counted
     * only once in the totals.
     */
    Map<String, ProductSkuVO> productSkuMap = new HashMap<>();

    public void clear() {
        if (productSkuMap != null) {
            productSkuMap.clear();
        }
    }

    /**
     * 初始添加商品Sku计算类
     *
     * @param productSkuVO
     */
    public void add(ProductSkuVO productSkuVO) {
        String skuKey = buildSkuKey(productSkuVO);
        productSkuMap.put(skuKey, productSkuVO);
    }

    /**
     * 更新商品Sku信息
     *
     * @param productSkuVO
     */
    public void update(ProductSkuVO productSkuVO) {
        // A quantity of zero or less removes the entry, so calculateTotals skips items whose count
        // has dropped to nothing.
        if (productSkuVO.mCurrentNumber > 0) {  //商品购买大于0时。把该商品加入到计算队列
            String skuKey = buildSkuKey(productSkuVO);
            productSkuMap.put(skuKey, productSkuVO);
        } else {    //商品的购物为0时。把该商品移出计算队列
            String skuKey = buildSkuKey(productSkuVO);
            productSkuMap.remove(skuKey);
        }
    }

    /**
     * 辅助方法
     *
     * @param productSkuVO
     */
    public String buildSkuKey(ProductSkuVO productSkuVO) {
        // Joins the three ids with underscores, for example source 3, SKU 10 and spec 2 give
        // "3_10_2". A null id is appended as the text "null".
        StringBuilder sbSkuKey = new StringBuilder("");
        sbSkuKey.append(productSkuVO.sourceId).append("_");
        sbSkuKey.append(productSkuVO.productSkuId).append("_");
        sbSkuKey.append(productSkuVO.productSaleSpecId);
        return sbSkuKey.toString();
    }


    public String[] calculateTotals() {
        // When the map is empty both slots stay null, so callers get nulls rather than "0"
        // strings.
        String[] result = new String[2];
        if (productSkuMap != null && productSkuMap.size() > 0) {
            double totalAmount = 0d;
            int cartCount = 0;
            Collection<ProductSkuVO> productSkuVOCollection = productSkuMap.values();
            for (ProductSkuVO productSkuVO : productSkuVOCollection) {
                // Each line amount is (price − reducePrice) × mCurrentNumber × saleSpecQuantity.
                // For example, price 12.5, reduce 2.5, count 3 and spec quantity 6 give 10 × 3 × 6
                // = 180.
                BigDecimal unitDecimal = BigDecimal.valueOf(productSkuVO.getPrice()).subtract(BigDecimal.valueOf(productSkuVO.getReducePrice()));
                BigDecimal pricecDecimal = unitDecimal.multiply(BigDecimal.valueOf(productSkuVO.mCurrentNumber));
                pricecDecimal = pricecDecimal.multiply(BigDecimal.valueOf(productSkuVO.saleSpecQuantity));
                // Each line is added in BigDecimal, but the running total is turned back into a
                // double after every step.
                totalAmount = BigDecimal.valueOf(totalAmount).add(pricecDecimal).doubleValue();
                // For unpack sales the count is in the smallest unit, so 3 packs of 6 add 18.
                // Otherwise the same SKU adds 3.
                if (productSkuVO.unpackSale) {
                    cartCount += productSkuVO.mCurrentNumber * productSkuVO.saleSpecQuantity;
                } else {
                    cartCount += productSkuVO.mCurrentNumber;
                }
            }
            //商品总额
            result[0] = String.valueOf(totalAmount);
            //商品总数量
            result[1] = String.valueOf(cartCount);
        }
        return result;
    }
}
