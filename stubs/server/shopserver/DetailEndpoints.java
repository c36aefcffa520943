/*
 * Part of the stand-in for the shop's backend (see ShopServer): the product-detail endpoints, and
 * what the detail screen's dialogs post to (addresses, gift stock, shop coupons, price
 * applications, arrival notices).
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mirito.shopmall.product.search.model.GiftProductSkuInventoryVo;
import com.mirito.shopmall.product.search.model.RQGiftProductSkuInventory;
import com.vellalix.common.dialog.ApplyPriceDialog;
import com.vellalix.common.dialog.DealerCouponsObtainsDialog.CouponQuery;
import com.vellalix.common.dialog.DealerCouponsObtainsDialog.ShopCoupon;
import com.vellalix.common.rqbean.RQGetTimelimitPromotionProduct;
import com.vellalix.common.rqbean.Timelimit;
import com.vellalix.common.rqbean.base.RQBase;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.PromotionVO;
import com.vellalix.common.rsbean.ProductSkuRO;
import com.vellalix.common.rsbean.PurchaseColumnListVO;
import com.vellalix.common.rsbean.RSAddress;
import com.vellalix.common.rsbean.RSGetProductDetail;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.rsbean.base.RSBaseDataList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class DetailEndpoints {

    private final ShopServer server;
    private final Catalogue catalogue;
    /** The shop coupons the signed-in user took, and the price applications sent. */
    final Set<String> obtainedCoupons = new HashSet<>();
    final List<ApplyPriceDialog.PriceApply> priceApplications = new ArrayList<>();

    DetailEndpoints(ShopServer server, Catalogue catalogue) {
        this.server = server;
        this.catalogue = catalogue;
        server.serve("获取产品详情", body -> detail(body));
        server.serve("获取限时惠活动产品详情", body -> {
            RequestParams<Timelimit> rq = server.request(body, new TypeToken<RequestParams<Timelimit>>() {
            }.getType());
            return answer(catalogue.product(rq.data.productSkuId), null);
        });
        server.serve("获取收货地址列表", body -> addresses(body));
        server.serve("获取专区列表", body -> areas(server.request(body, RQBase.class)));
        server.serve("获取赠品sku库存", body -> giftStock(body));
        server.serve("获取店铺优惠券列表", body -> shopCoupons(body));
        server.serve("领取优惠券", body -> {
            RequestParams<String> rq = server.request(body, new TypeToken<RequestParams<String>>() {
            }.getType());
            return done(obtainedCoupons.add(rq.data) ? null : "您已领取过该优惠券");
        });
        server.serve("申请产品价格", body -> {
            RequestParams<ApplyPriceDialog.PriceApply> rq = server.request(body,
                    new TypeToken<RequestParams<ApplyPriceDialog.PriceApply>>() {
                    }.getType());
            priceApplications.add(rq.data);
            return done(null);
        });
        server.serve("添加到货通知", body -> {
            RequestParams<String> rq = server.request(body, new TypeToken<RequestParams<String>>() {
            }.getType());
            server.arrivalNotices.add(rq.data);
            return done(null);
        });
    }

    /**
     * A sku's detail, asked by its id, or by a near-expiry id in the request's data: the
     * near-expiry lot's own date and price over the sku's.
     */
    private RSGetProductDetail detail(String body) {
        JsonObject request = server.gson().fromJson(body, JsonObject.class);
        if (request.has("data")) {
            String nearExpireId = request.get("data").getAsString();
            for (JsonElement lot : server.data().getAsJsonArray("nearExpiry")) {
                if (lot.getAsJsonObject().get("nearExpireId").getAsString().equals(nearExpireId)) {
                    return answer(catalogue.product(lot.getAsJsonObject().get("productSkuId").getAsString()),
                            lot.getAsJsonObject());
                }
            }
            return answer(null, null);
        }
        RQGetTimelimitPromotionProduct rq = server.request(body, RQGetTimelimitPromotionProduct.class);
        return answer(catalogue.product(rq.productSkuId), null);
    }

    /**
     * The product with its detail fields, its follow and arrival-notice state, the promotion it
     * takes part in, and the server's clock; no data for an unknown sku.
     */
    private RSGetProductDetail answer(JsonObject product, JsonObject overrides) {
        RSGetProductDetail rs = new RSGetProductDetail();
        rs.success = true;
        rs.serviceTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        if (product == null) {
            return rs;
        }
        JsonObject sku = product.deepCopy();
        JsonObject details = server.data().getAsJsonObject("productDetails");
        for (JsonObject extra : new JsonObject[]{details.getAsJsonObject(sku.get("productSkuId").getAsString()), overrides}) {
            for (Map.Entry<String, JsonElement> field : extra == null ? new JsonObject().entrySet() : extra.entrySet()) {
                sku.add(field.getKey(), field.getValue());
            }
        }
        if (sku.has("imgsUrl")) {
            for (int i = 0; i < sku.getAsJsonArray("imgsUrl").size(); i++) {
                sku.getAsJsonArray("imgsUrl").set(i, new com.google.gson.JsonPrimitive(
                        server.address() + sku.getAsJsonArray("imgsUrl").get(i).getAsString()));
            }
        }
        rs.data = server.gson().fromJson(sku, ProductSkuRO.class);
        rs.data.favorite = server.followed.contains(rs.data.productSkuId);
        rs.data.alreadyArrivalNotice = server.arrivalNotices.contains(rs.data.productSkuId);
        rs.data.activityVO = rs.data.discountInfo == null ? null : promotion(rs.data.discountInfo.attendPromotionId);
        return rs;
    }

    /**
     * The promotion of that id, from the detail promotions or the special offers.
     */
    private PromotionVO promotion(String id) {
        for (String promotions : new String[]{"promotions", "offerPromotions"}) {
            JsonObject p = server.find(promotions, "activityId", id);
            if (p != null) {
                return server.gson().fromJson(p, PromotionVO.class);
            }
        }
        return null;
    }

    /**
     * The signed-in user's addresses in the asked states.
     */
    private RSAddress addresses(String body) {
        RQDatas<Integer> rq = server.request(body, new TypeToken<RQDatas<Integer>>() {
        }.getType());
        RSAddress rs = new RSAddress();
        rs.success = true;
        rs.data = new ArrayList<>();
        for (JsonElement a : server.data().getAsJsonArray("addresses")) {
            JsonObject address = a.getAsJsonObject();
            if (address.get("userId").getAsString().equals(rq.userId) && rq.datas.contains(address.get("state").getAsInt())) {
                rs.data.add(server.gson().fromJson(address, UserAddressVO.class));
            }
        }
        return rs;
    }

    /**
     * The special areas (columns) of the asking user's city.
     */
    private RSBaseDataList<PurchaseColumnListVO> areas(RQBase rq) {
        RSBaseDataList<PurchaseColumnListVO> rs = new RSBaseDataList<>();
        rs.success = true;
        rs.data = new ArrayList<>();
        for (JsonElement a : server.data().getAsJsonArray("areas")) {
            if (a.getAsJsonObject().get("cityId").getAsString().equals(rq.cityId)) {
                rs.data.add(server.gson().fromJson(a, PurchaseColumnListVO.class));
            }
        }
        return rs;
    }

    /**
     * Each asked gift's stock: the gift pool of giftStock when the gift has one, else the gift
     * product's own stock.
     */
    private RSBaseData<List<GiftProductSkuInventoryVo>> giftStock(String body) {
        // The rule text the app sends along (a CharSequence) is not needed here.
        Gson gson = new GsonBuilder().registerTypeAdapter(CharSequence.class,
                (JsonDeserializer<CharSequence>) (json, type, context) -> null).create();
        RQDatas<RQGiftProductSkuInventory> rq = gson.fromJson(body, new TypeToken<RQDatas<RQGiftProductSkuInventory>>() {
        }.getType());
        RSBaseData<List<GiftProductSkuInventoryVo>> rs = new RSBaseData<>();
        rs.success = true;
        rs.data = new ArrayList<>();
        for (RQGiftProductSkuInventory asked : rq.datas) {
            JsonObject product = catalogue.product(asked.giftSkuId);
            if (product == null) {
                continue;
            }
            GiftProductSkuInventoryVo vo = new GiftProductSkuInventoryVo();
            vo.giftId = asked.giftId;
            vo.giftSkuId = asked.giftSkuId;
            vo.giftSkuName = product.get("productName").getAsString();
            vo.specName = product.get("specName").getAsString();
            vo.giftSkuImg = product.get("imgUrl").getAsString();
            vo.unit = product.get("saleUnit").getAsString();
            int left = product.get("canSellStoreCount").getAsInt();
            for (JsonElement s : server.data().getAsJsonArray("giftStock")) {
                JsonObject pool = s.getAsJsonObject();
                if (pool.get("giftId").getAsString().equals(asked.giftId) && pool.get("giftSkuId").getAsString().equals(asked.giftSkuId)) {
                    left = pool.get("stock").getAsInt();
                    vo.unit = pool.get("unit").getAsString();
                }
            }
            vo.inventoryState = left > 0 ? 1 : 0;
            vo.inventoryShowText = left > 0 ? "剩余" + left + vo.unit : "已赠完";
            rs.data.add(vo);
        }
        return rs;
    }

    /**
     * The coupons of the asked shop, each marked when the user took it.
     */
    private RSBaseData<List<ShopCoupon>> shopCoupons(String body) {
        RequestParams<CouponQuery> rq = server.request(body, new TypeToken<RequestParams<CouponQuery>>() {
        }.getType());
        RSBaseData<List<ShopCoupon>> rs = new RSBaseData<>();
        rs.success = true;
        rs.data = new ArrayList<>();
        for (JsonElement c : server.data().getAsJsonArray("shopCoupons")) {
            ShopCoupon coupon = server.gson().fromJson(c, ShopCoupon.class);
            if (c.getAsJsonObject().get("companyId").getAsString().equals(rq.data.companyId)) {
                coupon.obtained = obtainedCoupons.contains(coupon.couponTemplateId);
                rs.data.add(coupon);
            }
        }
        return rs;
    }

    private static RSBase done(String refusal) {
        RSBase rs = new RSBase();
        rs.success = refusal == null;
        rs.desc = refusal;
        return rs;
    }
}
