/*
 * Part of the stand-in for the shop's backend (see ShopServer): what the coupon and promo-code
 * product pickers post to.
 */
package shopserver;

import com.google.gson.JsonObject;
import com.vellalix.common.rqbean.base.RQBasePage;
import com.vellalix.common.rsbean.RSQueryProductList;

import java.util.ArrayList;
import java.util.List;

class CouponPickerEndpoints {

    private final ShopServer server;
    private final Catalogue catalogue;

    CouponPickerEndpoints(ShopServer server, Catalogue catalogue) {
        this.server = server;
        this.catalogue = catalogue;
        server.serve("可用优惠券产品列表", body -> couponProducts(body));
    }

    /**
     * One page of the products a coupon may pay for, in catalogue order.
     */
    private RSQueryProductList couponProducts(String body) {
        RQBasePage rq = server.request(body, RQBasePage.class);
        List<JsonObject> usable = new ArrayList<>();
        for (JsonObject p : catalogue.all()) {
            if (p.get("isUseCoupon").getAsBoolean()) {
                usable.add(p);
            }
        }
        return catalogue.page(usable, 0, false, rq.currentPage, rq.pageSize);
    }
}
