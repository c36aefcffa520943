/*
 * Lists the server's endpoints by name. getUrl builds each address from the stored server address,
 * so renaming a constant changes the path it posts to.
 */
package com.vellalix.common.tools;

import android.content.Context;

/**
 * The server's endpoints. Each is posted to at {server address}/api/{name}, the server address
 * being the one the app's settings hold.
 */
public enum ApiUrls {
    可用优惠券产品列表,
    批量获取产品sku到货通知,
    查询凑单产品列表,
    获取专区首页推荐优选产品列表,
    获取专区首页新品推荐产品列表,
    获取产品列表,
    获取产品品牌列表,
    获取产品搜索条件面板列表,
    获取产品搜索类目列表,
    获取产品精选活动商品列表,
    获取产品详情,
    获取凑单活动商品列表,
    获取可使用优惠券的商品,
    获取打折促销活动产品列表,
    获取推荐搜索关键字,
    获取收货地址列表,
    获取活动列表,
    获取活动列表旧,
    获取满减产品列表,
    获取满减优惠明细,
    获取热搜关键词,
    获取组合商品活动列表,
    获取赚钱精选产品列表,
    获取赠品sku库存,
    获取限时惠产品列表,
    获取限时惠活动产品详情,
    获取限时惠活动详情,
    获得全场满减产品列表,
    获得全场满减活动详情,
    获得全场满赠产品列表,
    获得全场满赠活动详情,
    添加到货通知,
    申请产品价格,
    获取店铺优惠券列表,
    领取优惠券,
    获取推荐产品列表,
    获取专区列表,
    获取可用优惠券列表,
    添加收藏商品,
    取消收藏商品;

    public String getUrl(Context context) {
        // name() is the constant's own text, so 获取产品详情 gives the server address + "/api/获取产品详情".
        // The server address is read anew on each call.
        return SPStorage.getServerAddress(context) + "/api/" + name();
    }
}
