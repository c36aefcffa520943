/*
 * Part of the stand-in for the shop's backend (see ShopServer): the product catalogue of
 * shop-data.json, searched, filtered, sorted and paged as the shop's search does it.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellalix.common.rsbean.BrandVO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.rsbean.SearchCategoryVO;
import com.vellalix.common.rsbean.SonSearchCategoryVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Catalogue {

    /** Search modes that are not services: 仅看有货, 参加促销活动 and 可用优惠券. */
    private static final int IN_STOCK = 2;
    private static final int IN_PROMOTION = 4;
    private static final int COUPON_USABLE = 10;
    private static final int OUT_OF_STOCK = 1;
    private static final int SORT_SALES = 3;
    private static final int SORT_PRICE = 2;

    private final Gson gson = new Gson();
    private final List<JsonObject> products = new ArrayList<>();
    private final JsonObject data;

    Catalogue(JsonObject data) {
        this.data = data;
        for (JsonElement product : data.getAsJsonArray("products")) {
            products.add(product.getAsJsonObject());
        }
    }

    List<JsonObject> all() {
        return products;
    }

    JsonObject product(String skuId) {
        for (JsonObject product : products) {
            if (product.get("productSkuId").getAsString().equals(skuId)) {
                return product;
            }
        }
        return null;
    }

    /**
     * What a product search asks for; null or empty means no condition.
     */
    static class Query {
        String searchKey;
        String specialAreaId;
        String firstCategoryId;
        List<String> categoryIds;
        List<String> brandIds;
        Integer[] searchModes;
        String couponTemplateId;
        boolean onlyCouponUsable;
        boolean onlySelfSale;
        /** A flag the product must carry, such as "featured" or "newArrival". */
        String flag;
        /** The skus of the full-reduce group or order promotion the product must belong to. */
        Set<String> skuIds;

        Query(String searchKey, String specialAreaId, Integer[] searchModes) {
            this.searchKey = searchKey;
            this.specialAreaId = specialAreaId;
            this.searchModes = searchModes;
        }
    }

    List<JsonObject> match(Query q) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products) {
            if (contains(q.searchKey, p) && in(q.specialAreaId, p, "specialAreaIds")
                    && equal(q.firstCategoryId, p, "firstCategoryId") && anyOf(q.categoryIds, p, "categoryId")
                    && anyOf(q.brandIds, p, "brandId") && modes(q.searchModes, p)
                    && in(q.couponTemplateId, p, "couponTemplateIds")
                    && (!q.onlyCouponUsable || p.get("isUseCoupon").getAsBoolean())
                    && (!q.onlySelfSale || p.get("saleMode").getAsInt() == 0)
                    && (q.flag == null || p.has(q.flag) && p.get(q.flag).getAsBoolean())
                    && (q.skuIds == null || q.skuIds.contains(p.get("productSkuId").getAsString()))) {
                found.add(p);
            }
        }
        return found;
    }

    /**
     * One page (pages start at 1) of the products, sorted: 0 as listed, 3 by sales, 2 by price.
     */
    RSQueryProductList page(List<JsonObject> found, int sort, final boolean ascending, int page, int pageSize) {
        List<JsonObject> sorted = new ArrayList<>(found);
        if (sort == SORT_SALES) {
            Collections.sort(sorted, Comparator.comparingInt((JsonObject p) -> p.get("saleCount").getAsInt()).reversed());
        } else if (sort == SORT_PRICE) {
            Comparator<JsonObject> byPrice = Comparator.comparingDouble(p -> p.get("price").getAsDouble());
            Collections.sort(sorted, ascending ? byPrice : byPrice.reversed());
        }
        RSQueryProductList rs = new RSQueryProductList();
        rs.success = true;
        rs.totalCount = sorted.size();
        rs.totalPages = pageSize <= 0 ? 1 : (sorted.size() + pageSize - 1) / pageSize;
        rs.data = new ArrayList<>();
        int from = Math.max(page - 1, 0) * pageSize;
        for (int i = from; i < sorted.size() && i < from + pageSize; i++) {
            rs.data.add(sku(sorted.get(i)));
        }
        return rs;
    }

    ProductSkuVO sku(JsonObject product) {
        return gson.fromJson(product, ProductSkuVO.class);
    }

    /**
     * The skus of a full-reduce group or order promotion (none when there is no such owner).
     */
    static Set<String> skuIds(JsonObject owner) {
        Set<String> skuIds = new LinkedHashSet<>();
        for (JsonElement id : owner == null ? new com.google.gson.JsonArray() : owner.getAsJsonArray("skuIds")) {
            skuIds.add(id.getAsString());
        }
        return skuIds;
    }

    /**
     * The catalogue's categories, each with the sub-categories the products are in.
     */
    List<SearchCategoryVO> categories(List<JsonObject> found) {
        Set<String> sons = new LinkedHashSet<>();
        for (JsonObject p : found) {
            sons.add(p.get("categoryId").getAsString());
        }
        List<SearchCategoryVO> categories = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            SearchCategoryVO category = gson.fromJson(c, SearchCategoryVO.class);
            List<SonSearchCategoryVO> kept = new ArrayList<>();
            for (SonSearchCategoryVO son : category.sonCategorys) {
                if (sons.contains(son.categoryId)) {
                    kept.add(son);
                }
            }
            if (!kept.isEmpty()) {
                category.sonCategorys = kept;
                categories.add(category);
            }
        }
        return categories;
    }

    /**
     * The brands of the products, in the catalogue's brand order.
     */
    List<BrandVO> brands(List<JsonObject> found) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject p : found) {
            ids.add(p.get("brandId").getAsString());
        }
        List<BrandVO> brands = new ArrayList<>();
        for (JsonElement b : data.getAsJsonArray("brands")) {
            BrandVO brand = gson.fromJson(b, BrandVO.class);
            if (ids.contains(brand.brandId)) {
                brands.add(brand);
            }
        }
        return brands;
    }

    private static boolean contains(String keyword, JsonObject p) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        String text = p.get("productName").getAsString() + " " + p.get("brandName").getAsString();
        for (String word : keyword.trim().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static boolean equal(String value, JsonObject p, String field) {
        return value == null || value.isEmpty() || value.equals(p.get(field).getAsString());
    }

    private static boolean anyOf(List<String> values, JsonObject p, String field) {
        return values == null || values.isEmpty() || values.contains(p.get(field).getAsString());
    }

    private static boolean in(String value, JsonObject p, String arrayField) {
        if (value == null || value.isEmpty()) {
            return true;
        }
        for (JsonElement e : p.has(arrayField) ? p.getAsJsonArray(arrayField) : new com.google.gson.JsonArray()) {
            if (value.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 仅看有货 keeps what is in stock, 参加促销活动 what is in a promotion, 可用优惠券 what a coupon
     * may pay for; every other mode is a service the product must offer.
     */
    private static boolean modes(Integer[] modes, JsonObject p) {
        for (Integer mode : modes == null ? new Integer[0] : modes) {
            boolean kept = mode == IN_STOCK ? p.get("stockState").getAsInt() != OUT_OF_STOCK
                    : mode == IN_PROMOTION ? p.has("discountInfo")
                    : mode == COUPON_USABLE ? p.get("isUseCoupon").getAsBoolean()
                    : in(String.valueOf(mode), p, "services");
            if (!kept) {
                return false;
            }
        }
        return true;
    }
}
