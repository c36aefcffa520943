/*
 * Part of the stand-in for the shop's backend (see ShopServer): the special-offers endpoints,
 * the promotions of a type with their products, and the combination packages.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.vellalix.common.rqbean.PromotionList;
import com.vellalix.common.rqbean.RQQueryActivitys;
import com.vellalix.common.rqbean.RQQueryCompositeProducts;
import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.rsbean.CompositeProductVO;
import com.vellalix.common.rsbean.PromotionVO;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.rsbean.base.RSBaseDataList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class SpecialOffersEndpoints {

    private static final int FLASH_SALE = 1;
    private static final int DISCOUNT = 5;
    private static final int GATHER = 6;

    private final ShopServer server;
    private final Catalogue catalogue;

    SpecialOffersEndpoints(ShopServer server, Catalogue catalogue) {
        this.server = server;
        this.catalogue = catalogue;
        server.serve("获取活动列表", body -> {
            RQDataPage<PromotionList> rq = server.request(body, new TypeToken<RQDataPage<PromotionList>>() {
            }.getType());
            return promotions(rq.data.promotionType, rq.currentPage, rq.pageSize);
        });
        server.serve("获取活动列表旧", body -> {
            RQQueryActivitys rq = server.request(body, RQQueryActivitys.class);
            return promotions(rq.activityType, rq.currentPage, rq.pageSize);
        });
        server.serve("获取打折促销活动产品列表", body -> promotionProducts(body, DISCOUNT));
        server.serve("获取凑单活动商品列表", body -> promotionProducts(body, GATHER));
        server.serve("获取限时惠产品列表", body -> promotionProducts(body, FLASH_SALE));
        server.serve("获取产品精选活动商品列表", body -> promotionProducts(body, null));
        server.serve("获取组合商品活动列表", body -> combinations(server.request(body, RQQueryCompositeProducts.class)));
    }

    /**
     * One page of the promotions of the type, with the server's time.
     */
    private RSBaseDataList<PromotionVO> promotions(int type, int page, int pageSize) {
        List<PromotionVO> found = new ArrayList<>();
        for (JsonElement p : server.data().getAsJsonArray("offerPromotions")) {
            if (p.getAsJsonObject().get("promotionType").getAsInt() == type) {
                found.add(server.gson().fromJson(p, PromotionVO.class));
            }
        }
        return page(new RSBaseDataList<PromotionVO>(), found, page, pageSize);
    }

    /**
     * One page of the products of the promotion whose id is the request's data; a promotion of
     * another type than the endpoint's (any type but the three for the fallback) has none.
     */
    private RSQueryProductList promotionProducts(String body, Integer type) {
        RQDataPage<String> rq = server.request(body, new TypeToken<RQDataPage<String>>() {
        }.getType());
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.data().getAsJsonArray("offerPromotions")) {
            JsonObject p = e.getAsJsonObject();
            int promotionType = p.get("promotionType").getAsInt();
            boolean served = type == null ? promotionType != FLASH_SALE && promotionType != DISCOUNT && promotionType != GATHER
                    : promotionType == type;
            if (served && p.get("activityId").getAsString().equals(rq.data)) {
                for (JsonElement skuId : p.getAsJsonArray("productSkuIds")) {
                    found.add(catalogue.product(skuId.getAsString()));
                }
            }
        }
        return catalogue.page(found, 0, false, rq.currentPage, rq.pageSize);
    }

    /**
     * One page of the combination packages, of the category when one is asked.
     */
    private RSBaseDataList<CompositeProductVO> combinations(RQQueryCompositeProducts rq) {
        List<CompositeProductVO> found = new ArrayList<>();
        for (JsonElement c : server.data().getAsJsonArray("offerCombinations")) {
            JsonObject combination = c.getAsJsonObject();
            if (rq.categoryId == null || rq.categoryId.equals(combination.get("categoryId").getAsString())) {
                found.add(server.gson().fromJson(combination, CompositeProductVO.class));
            }
        }
        return page(new RSBaseDataList<CompositeProductVO>(), found, rq.currentPage, rq.pageSize);
    }

    private static <T> RSBaseDataList<T> page(RSBaseDataList<T> rs, List<T> all, int page, int pageSize) {
        rs.success = true;
        rs.serviceTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        rs.totalCount = all.size();
        int from = Math.max(page - 1, 0) * pageSize;
        rs.data = new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size())));
        return rs;
    }
}
