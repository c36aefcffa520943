/*
 * Sends one analytics event recording the search keyword used when a product was added to the
 * shopping cart. The event is filed under the "ShoppingCar" page id.
 */
package com.mirito.shopmall.product.search.utils;

import com.vellalix.common.agentbean.Arg;
import com.alvovo.tools.utils.StringUtil;
import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;

import java.util.Map;

/**
 * 搜索商品Tools类
 */
public class SearchProductsTools {

    /**
     * 将加入购物车的搜索关键字
     * @param keywords
     */
    public static void trackSearchKeywords(final String keywords){
        // Nothing is tracked when StringUtil.isEmpty(keywords) is true.
        if(StringUtil.isEmpty(keywords))return;
        Map<String, String> map = new Arg.Builder()
                .put("Keywords", keywords)
                .build()
                .getArgs();
        // The event is built and sent in one step, with the keyword as its only field.
        YJPAgent.onEvent(new EvenBaseArg("Shopping_Car_Product_Buy_Keywords",
                "加购物车搜索关键字", "ShoppingCar", map));
    }
}
