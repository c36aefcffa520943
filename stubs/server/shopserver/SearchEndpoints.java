/*
 * Part of the stand-in for the shop's backend (see ShopServer): the search-results endpoints.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mirito.shopmall.product.search.model.FollowedNotifyVO;
import com.mirito.shopmall.product.search.model.ProductSearchPanelVO;
import com.vellalix.common.rqbean.FavoriteProductDTO;
import com.vellalix.common.rqbean.ProductBrandListSO;
import com.vellalix.common.rqbean.RQEventDetail;
import com.vellalix.common.rqbean.RQQueryProductList;
import com.vellalix.common.rqbean.SearchCategory;
import com.vellalix.common.rqbean.SearchProductListReq;
import com.vellalix.common.rqbean.base.RQBase;
import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.BrandVO;
import com.vellalix.common.rsbean.CouponVO;
import com.vellalix.common.rsbean.EventDetail;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.RSEventDetail;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.rsbean.SearchCategoryVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.rsbean.base.RSBaseDataList;
import com.vellalix.productnew.model.RecommendListBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import shopserver.Catalogue.Query;

class SearchEndpoints {

    private static final int RECOMMEND_FOR_SEARCH = 1;
    private static final int FLASH_SALE = 1;
    private static final int PUBLISHED = 1;

    private final ShopServer server;
    private final Catalogue catalogue;

    SearchEndpoints(ShopServer server, Catalogue catalogue) {
        this.server = server;
        this.catalogue = catalogue;
        server.serve("获取产品列表", body -> productList(body));
        server.serve("获取可使用优惠券的商品", body -> productList(body));
        server.serve("获取赚钱精选产品列表", body -> flagged(body, "featured"));
        server.serve("查询凑单产品列表", body -> flagged(body, "gather"));
        server.serve("获取专区首页新品推荐产品列表", body -> area(body, "newArrival"));
        server.serve("获取专区首页推荐优选产品列表", body -> area(body, "preferred"));
        server.serve("获取产品搜索类目列表", body -> categories(body));
        server.serve("获取产品品牌列表", body -> brands(body));
        server.serve("获取产品搜索条件面板列表", body -> panels());
        server.serve("批量获取产品sku到货通知", body -> followedNotify(body));
        server.serve("获取限时惠活动详情", body -> eventDetail(body));
        server.serve("获取推荐产品列表", body -> recommends(body));
        server.serve("添加收藏商品", body -> follow(body, true));
        server.serve("取消收藏商品", body -> follow(body, false));
        server.serve("获取可用优惠券列表", body -> coupons(server.request(body, RQBase.class)));
    }

    private RSQueryProductList productList(String body) {
        RQDataPage<SearchProductListReq> rq = server.request(body, new TypeToken<RQDataPage<SearchProductListReq>>() {
        }.getType());
        SearchProductListReq r = rq.data;
        Query q = new Query(r.searchKey, r.specialAreaId, r.searchModes);
        q.firstCategoryId = r.firstCategoryId;
        q.categoryIds = r.categoryIds;
        q.brandIds = r.brandIds;
        q.couponTemplateId = r.couponTemplateId;
        q.onlyCouponUsable = Boolean.TRUE.equals(r.canUseCoupon);
        q.onlySelfSale = Boolean.TRUE.equals(r.onlyCheckSelfSale);
        return priced(catalogue.page(catalogue.match(q), r.sort, r.isAscending, rq.currentPage, rq.pageSize), rq.userId);
    }

    /**
     * The page as the asking user sees it: an account that is not approved sees no prices (0).
     */
    private RSQueryProductList priced(RSQueryProductList page, String userId) {
        for (ProductSkuVO sku : server.approved(userId) ? new ArrayList<ProductSkuVO>() : page.data) {
            sku.price = 0;
            sku.sellPrice = 0;
        }
        return page;
    }

    /**
     * The asking user's coupons that are not used yet.
     */
    private RSBaseDataList<CouponVO> coupons(RQBase rq) {
        RSBaseDataList<CouponVO> rs = new RSBaseDataList<>();
        rs.success = true;
        rs.data = new ArrayList<>();
        for (JsonElement c : server.data().getAsJsonArray("coupons")) {
            JsonObject coupon = c.getAsJsonObject();
            if (coupon.get("userId").getAsString().equals(rq.userId) && !coupon.get("used").getAsBoolean()) {
                rs.data.add(server.gson().fromJson(coupon, CouponVO.class));
            }
        }
        return rs;
    }

    /**
     * The products that carry the flag, searched and filtered as the request says.
     */
    private RSQueryProductList flagged(String body, String flag) {
        RQQueryProductList r = server.request(body, RQQueryProductList.class);
        Query q = new Query(r.searchKey, r.specialAreaId, r.searchModes);
        q.firstCategoryId = r.firstCategoryId;
        q.categoryIds = r.categoryId;
        q.brandIds = r.brandId == null ? null : Arrays.asList(r.brandId);
        q.flag = flag;
        return priced(catalogue.page(catalogue.match(q), r.sort, r.isAscending, r.currentPage, r.pageSize), r.userId);
    }

    /**
     * A special area's products that carry the flag; the area's id is the request's data.
     */
    private RSQueryProductList area(String body, String flag) {
        RQDataPage<String> rq = server.request(body, new TypeToken<RQDataPage<String>>() {
        }.getType());
        Query q = new Query(null, rq.data, null);
        q.flag = flag;
        return priced(catalogue.page(catalogue.match(q), 0, false, rq.currentPage, rq.pageSize), rq.userId);
    }

    /**
     * The categories, with their sub-categories, of the products that match.
     */
    private RSBaseDataList<SearchCategoryVO> categories(String body) {
        RequestParams<SearchCategory> rq = server.request(body, new TypeToken<RequestParams<SearchCategory>>() {
        }.getType());
        Query q = new Query(rq.data.searchKey, rq.data.specialAreaId, rq.data.searchModes);
        q.couponTemplateId = rq.data.couponTemplateId;
        q.skuIds = group(rq.data.reduceGroupId);
        RSBaseDataList<SearchCategoryVO> rs = new RSBaseDataList<>();
        rs.success = true;
        rs.data = catalogue.categories(catalogue.match(q));
        return rs;
    }

    /**
     * The brands of the products that match, in the catalogue's brand order.
     */
    private RSBaseDataList<BrandVO> brands(String body) {
        RequestParams<ProductBrandListSO> rq = server.request(body, new TypeToken<RequestParams<ProductBrandListSO>>() {
        }.getType());
        ProductBrandListSO so = rq.data;
        Query q = new Query(so.searchKey, so.specialAreaId, so.searchModes);
        q.firstCategoryId = so.firstCategoryId;
        q.categoryIds = so.categoryIds;
        q.couponTemplateId = so.couponTemplateId;
        q.skuIds = group(so.reduceGroupId);
        RSBaseDataList<BrandVO> rs = new RSBaseDataList<>();
        rs.success = true;
        rs.data = catalogue.brands(catalogue.match(q));
        return rs;
    }

    /**
     * The skus of the full-reduce group a panel is asked for; null (no condition) without a group.
     */
    private Set<String> group(String reduceGroupId) {
        return reduceGroupId == null || reduceGroupId.isEmpty() ? null
                : Catalogue.skuIds(server.find("reduceGroups", "reduceGroupId", reduceGroupId));
    }

    private RSBaseData<List<ProductSearchPanelVO>> panels() {
        RSBaseData<List<ProductSearchPanelVO>> rs = new RSBaseData<>();
        rs.success = true;
        rs.data = server.gson().fromJson(server.data().get("searchPanels"), new TypeToken<List<ProductSearchPanelVO>>() {
        }.getType());
        return rs;
    }

    /**
     * Each asked sku's follow and arrival-notice state, in the order asked.
     */
    private RSBaseDataList<FollowedNotifyVO> followedNotify(String body) {
        RQDatas<String> rq = server.request(body, new TypeToken<RQDatas<String>>() {
        }.getType());
        RSBaseDataList<FollowedNotifyVO> rs = new RSBaseDataList<>();
        rs.success = true;
        rs.data = new ArrayList<>();
        for (String skuId : rq.datas) {
            FollowedNotifyVO vo = new FollowedNotifyVO();
            vo.productSkuId = skuId;
            vo.hasFollowed = server.followed.contains(skuId);
            vo.arrivalNotice = server.arrivalNotices.contains(skuId);
            rs.data.add(vo);
        }
        return rs;
    }

    /**
     * Follows or unfollows the products, each of which must be in the catalogue.
     */
    private RSBase follow(String body, boolean follow) {
        RQDatas<FavoriteProductDTO> rq = server.request(body, new TypeToken<RQDatas<FavoriteProductDTO>>() {
        }.getType());
        RSBase rs = new RSBase();
        for (FavoriteProductDTO product : rq.datas) {
            if (catalogue.product(product.productSkuId) == null) {
                rs.desc = "产品不存在";
                return rs;
            }
        }
        for (FavoriteProductDTO product : rq.datas) {
            if (follow) {
                server.followed.add(product.productSkuId);
            } else {
                server.followed.remove(product.productSkuId);
            }
        }
        rs.success = true;
        return rs;
    }

    /**
     * The limited-time promotion of that id among the special offers, which are published.
     */
    private RSBase eventDetail(String body) {
        RQEventDetail rq = server.request(body, RQEventDetail.class);
        RSEventDetail rs = new RSEventDetail();
        rs.success = true;
        JsonObject promotion = server.find("offerPromotions", "activityId", rq.data);
        if (promotion != null && promotion.get("promotionType").getAsInt() == FLASH_SALE) {
            rs.data = server.gson().fromJson(promotion, EventDetail.class);
            rs.data.beginDate = promotion.get("startTime").getAsString();
            rs.data.endDate = promotion.get("endTime").getAsString();
            rs.data.state = PUBLISHED;
        }
        return rs;
    }

    /**
     * Recommendations: for a search, the best sellers; elsewhere, the products of the related
     * product's category, the related product left out.
     */
    private RSQueryProductList recommends(String body) {
        RQDataPage<RecommendListBean> rq = server.request(body, new TypeToken<RQDataPage<RecommendListBean>>() {
        }.getType());
        List<JsonObject> found = new ArrayList<>();
        JsonObject related = rq.data.target == RECOMMEND_FOR_SEARCH ? null : catalogue.product(rq.data.relatedId);
        for (JsonObject p : catalogue.all()) {
            if (related == null || p != related && p.get("categoryId").equals(related.get("categoryId"))) {
                found.add(p);
            }
        }
        return priced(catalogue.page(found, 3, false, rq.currentPage, rq.pageSize), rq.userId);
    }
}
