/*
 * Part of the stand-in for the shop's backend (see ShopServer): the full-reduce groups, the
 * order promotions (满减 and 满赠) with their products, categories and brands, and gift stock.
 */
package shopserver;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mirito.shopmall.product.search.model.PromotionAttachedGiftDetailVO;
import com.mirito.shopmall.product.search.model.PromotionFullReduceDetailVO;
import com.mirito.shopmall.product.search.model.PromotionListRequestParamVO;
import com.mirito.shopmall.product.search.model.PromotionListWithCategoryVO;
import com.vellalix.common.rqbean.FullReduceProductList;
import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.RSFullReductDetall;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import shopserver.Catalogue.Query;

class PromotionEndpoints {

    private static final int ORDER_REDUCTION = 7;
    private static final int ORDER_GIFT = 8;

    private final ShopServer server;
    private final Catalogue catalogue;

    PromotionEndpoints(ShopServer server, Catalogue catalogue) {
        this.server = server;
        this.catalogue = catalogue;
        server.serve("获取满减优惠明细", body -> reduceGroup(body));
        server.serve("获取满减产品列表", body -> reduceGroupProducts(body));
        server.serve("获得全场满减活动详情", body -> detail(body, ORDER_REDUCTION, PromotionFullReduceDetailVO.class));
        server.serve("获得全场满赠活动详情", body -> detail(body, ORDER_GIFT, PromotionAttachedGiftDetailVO.class));
        server.serve("获得全场满减产品列表", body -> promotionProducts(body, ORDER_REDUCTION));
        server.serve("获得全场满赠产品列表", body -> promotionProducts(body, ORDER_GIFT));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static RSBase missing(RSBase rs, String what) {
        rs.desc = what + "不存在";
        return rs;
    }

    /**
     * A list of ids with its empty entries left out; none left means no condition.
     */
    private static List<String> ids(List<String> ids) {
        List<String> kept = new ArrayList<>();
        for (String id : ids == null ? new ArrayList<String>() : ids) {
            if (id != null && !id.isEmpty()) {
                kept.add(id);
            }
        }
        return kept;
    }

    private RSBase reduceGroup(String body) {
        RequestParams<String> rq = server.request(body, new TypeToken<RequestParams<String>>() {
        }.getType());
        RSFullReductDetall rs = new RSFullReductDetall();
        JsonObject group = server.find("reduceGroups", "reduceGroupId", rq.data);
        if (group == null) {
            return missing(rs, "满减活动");
        }
        rs.success = true;
        rs.serviceTime = now();
        rs.data = server.gson().fromJson(group, RSFullReductDetall.FullReduceDetail.class);
        return rs;
    }

    private RSQueryProductList reduceGroupProducts(String body) {
        RQDataPage<FullReduceProductList> rq = server.request(body, new TypeToken<RQDataPage<FullReduceProductList>>() {
        }.getType());
        FullReduceProductList r = rq.data;
        JsonObject group = server.find("reduceGroups", "reduceGroupId", r.reduceGroupId);
        if (group == null) {
            return (RSQueryProductList) missing(new RSQueryProductList(), "满减活动");
        }
        Query q = new Query(r.searchKey, r.specialAreaId, null);
        q.firstCategoryId = r.firstCategoryId;
        q.categoryIds = ids(r.secondCategoryId);
        q.brandIds = ids(r.brandIds);
        q.skuIds = Catalogue.skuIds(group);
        return catalogue.page(catalogue.match(q), r.sort, r.ascending, rq.currentPage, rq.pageSize);
    }

    /**
     * The promotion of the given type and id, as the detail bean of its type.
     */
    private <T> RSBase detail(String body, int type, Class<T> beanType) {
        RequestParams<String> rq = server.request(body, new TypeToken<RequestParams<String>>() {
        }.getType());
        RSBaseData<T> rs = new RSBaseData<>();
        JsonObject promotion = server.find("fullPromotions", "promotionId", rq.data);
        if (promotion == null || promotion.get("promotionType").getAsInt() != type) {
            return missing(rs, "活动");
        }
        rs.success = true;
        rs.serviceTime = now();
        rs.data = server.gson().fromJson(promotion, beanType);
        return rs;
    }

    /**
     * One page of the promotion's products that match the search, filters and sort, with the
     * categories of the products the keyword finds and the brands of those in the chosen category.
     */
    private RSBase promotionProducts(String body, int type) {
        RQDataPage<PromotionListRequestParamVO> rq = server.request(body, new TypeToken<RQDataPage<PromotionListRequestParamVO>>() {
        }.getType());
        PromotionListRequestParamVO r = rq.data;
        RSBaseData<PromotionListWithCategoryVO> rs = new RSBaseData<>();
        JsonObject promotion = server.find("fullPromotions", "promotionId", String.valueOf(r.getPromotionId()));
        if (promotion == null || promotion.get("promotionType").getAsInt() != type) {
            return missing(rs, "活动");
        }
        Query q = new Query(r.getSearchKey(), r.getSpecialAreaId(), null);
        q.skuIds = Catalogue.skuIds(promotion);
        List<JsonObject> searched = catalogue.match(q);
        q.firstCategoryId = r.getFirstCategoryId();
        q.categoryIds = ids(r.getCategoryIds());
        List<JsonObject> inCategory = catalogue.match(q);
        q.brandIds = ids(r.getBrandIds());
        q.searchModes = r.getSearchModes() == null ? null : r.getSearchModes().toArray(new Integer[0]);
        RSQueryProductList page = catalogue.page(catalogue.match(q), r.getSort() == null ? 0 : r.getSort(),
                Boolean.TRUE.equals(r.getAscending()), rq.currentPage, rq.pageSize);

        PromotionListWithCategoryVO list = new PromotionListWithCategoryVO();
        list.setProductSkuListVOList(page.data);
        list.setTotalCount(page.totalCount);
        list.totalPages = page.totalPages;
        list.setProductSearchCategoryVOList(catalogue.categories(searched));
        list.setBrandList(catalogue.brands(inCategory));
        rs.success = true;
        rs.data = list;
        return rs;
    }
}
