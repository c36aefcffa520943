/*
 * Groups the integer codes used in requests and responses, one enum per field. Each constant keeps
 * its code in a public final field whose name differs by enum (loginType, state, type, model,
 * mode, tagType). Compare codes through that field rather than ordinal(), since many enums skip
 * values or start at 1.
 */
package com.vellalix.common.tools;

/**
 * The codes the server and the app agree on. Each constant carries the int the server sends for it.
 */
public class ApiConstants {

    /**
     * How the user is signed in; any other value is a signed-in customer.
     */
    public enum LoginType {
        未登录(0),
        游客(1);

        /**
         * SPStorage.getLoginType falls back to 未登录's code, 0, when none is stored.
         */
        public final int loginType;

        LoginType(int loginType) {
            this.loginType = loginType;
        }
    }

    /**
     * The state of the user's account review.
     */
    public enum UserAuditState {
        待审核(0),
        /**
         * SPStorage.getUserState falls back to this code, 1, when none is stored or no Context has
         * been seen.
         */
        启用(1),
        审核未通过(2);

        public final int state;

        UserAuditState(int state) {
            this.state = state;
        }
    }

    /**
     * The state asked for when listing records such as addresses.
     */
    public enum AuditState {
        启用(1);

        public final int state;

        AuditState(int state) {
            this.state = state;
        }
    }

    /**
     * The kind of promotion a product or an activity belongs to; 所有类型 means none.
     */
    public enum PromotionType {
        /**
         * Here the codes equal the ordinals, 0 to 9. The same name 大宗商品 is 9 here but 3 in
         * ProductType and 4 in AddShopCartType, so a code belongs only to its own enum.
         */
        所有类型(0),
        限时惠(1),
        组合产品(2),
        产品精选(3),
        清仓特价(4),
        打折促销(5),
        凑单活动(6),
        订单满减(7),
        订单满赠(8),
        大宗商品(9);

        public final int type;

        PromotionType(int type) {
            this.type = type;
        }
    }

    /**
     * The kind of cart line a product is added as.
     */
    public enum ProductType {
        普通商品(0),
        限时惠商品(1),
        组合商品(2),
        大宗商品(3);

        public final int type;

        ProductType(int type) {
            this.type = type;
        }
    }

    /**
     * Who sells the product: the platform itself, a partner, or a dealer; 全部 asks for all.
     */
    public enum ProductSaleMode {
        /**
         * The codes skip values: 合作 has ordinal 1 but model 2, and 经销商 has ordinal 2 but model 6.
         */
        全部(0),
        合作(2),
        经销商(6);

        public final int model;

        ProductSaleMode(int model) {
            this.model = model;
        }
    }

    /**
     * A product's state by server code. Only 0, 2 and 3 are named, so 下架 has ordinal 1 but state
     * 2.
     */
    public enum ProductState {
        未知(0),
        下架(2),
        价格申请待审核(3);

        public final int state;

        ProductState(int state) {
            this.state = state;
        }
    }

    /**
     * A stock state by code, starting at 1: 缺货 is 1 and 预售 is 2.
     */
    public enum StockState {
        缺货(1),
        预售(2);

        public final int state;

        StockState(int state) {
            this.state = state;
        }
    }

    /**
     * The publishing state of a promotion.
     */
    public enum PublishState {
        /**
         * Its code field is named type, while the other state enums name theirs state.
         */
        待发布(0),
        已发布(1),
        已下架(2);

        public final int type;

        PublishState(int type) {
            this.type = type;
        }
    }

    /**
     * Search filters; the codes match ProductSearchPanelItemVO.Type.
     */
    public enum SearchMode {
        /**
         * Only code 2 is named here.
         */
        仅看有货(2);

        public final int mode;

        SearchMode(int mode) {
            this.mode = mode;
        }
    }

    /**
     * The tags a product carries on its detail page.
     */
    public enum ProductTagType {
        /**
         * Codes run from 1 to 18, one above the ordinal. 订单满赠 is 16 here but 8 in PromotionType.
         */
        优惠通知(1),
        自提优惠(2),
        会员专享(3),
        店铺优惠券申领(4),
        限购(5),
        限红包(6),
        限优惠券(7),
        限累计(8),
        无忧退货(9),
        满赠(10),
        满减(11),
        超过14天依然可退(12),
        可14天内退货(13),
        不支持退货(14),
        可30天内退货(15),
        订单满赠(16),
        凑单(17),
        全场满减(18);

        public final int tagType;

        ProductTagType(int tagType) {
            this.tagType = tagType;
        }
    }

    /**
     * Where a product was added to the cart from.
     */
    public enum AddShopCartType {
        所有(0),
        商品详情(1),
        搜索列表(2),
        为你推荐(3),
        大宗商品(4);

        public final int type;

        AddShopCartType(int type) {
            this.type = type;
        }
    }

    /**
     * Which layout a purchase was launched from.
     */
    public enum LaunchType {
        /**
         * Starts at 1, so 详情 is code 1 with ordinal 0.
         */
        详情(1),
        列表(2),
        一行两个(3);

        public final int type;

        LaunchType(int type) {
            this.type = type;
        }
    }

    /**
     * Where to go after adding: the cart, or straight to the order.
     */
    public enum WhereTogoType {
        /**
         * Codes start at 1: 购物车 is 1 and 订单提交 is 2.
         */
        购物车(1),
        订单提交(2);

        public final int type;

        WhereTogoType(int type) {
            this.type = type;
        }
    }

    /**
     * Which price a list row shows.
     */
    public enum PriceDisplayType {
        显示批价(0),
        显示凑单价(1),
        显示会员价(2);

        public final int type;

        PriceDisplayType(int type) {
            this.type = type;
        }
    }

    /**
     * What an order-level promotion rule counts: the order amount, the products, or their small units.
     */
    public enum ShopCartDiscountType {
        /**
         * Codes run from 0 to 2, equal to the ordinals.
         */
        按订单金额(0),
        产品件数(1),
        按产品小单位数(2);

        public final int type;

        ShopCartDiscountType(int type) {
            this.type = type;
        }
    }

    /**
     * A gift rule's kind by code; only code 1, 仅首单满赠, is named.
     */
    public enum AttachedGiftType {
        仅首单满赠(1);

        public final int type;

        AttachedGiftType(int type) {
            this.type = type;
        }
    }

    /**
     * How gifts are given: once, or once per reached multiple of the rule.
     */
    public enum AttachedGiftGiveMode {
        倍增模式(1);

        public final int type;

        AttachedGiftGiveMode(int type) {
            this.type = type;
        }
    }
}
