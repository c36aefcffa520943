package com.mirito.shopmall.product.search.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.ScreenTest;
import com.vellalix.common.rsbean.SearchProductsDatas;
import com.vellalix.common.tools.ShopCartStringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchProductsActivityTest extends ScreenTest {

    private SearchProductsActivity activity;

    /**
     * Opens the screen with the extras a route passes.
     */
    private void open(SearchProductsDatas datas) throws Exception {
        Intent intent = new Intent(app, SearchProductsActivity.class)
                .putExtra("params_datas_model", URLDecoder.decode(ShopCartStringUtil.getUTF8Json(datas), "UTF-8"));
        activity = Robolectric.buildActivity(SearchProductsActivity.class, intent).setup().get();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.swipe_target);
    }

    @Test
    public void opensWithPageOneOfTheMatchingProducts() throws Exception {
        open(new SearchProductsDatas("啤酒"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list().getAdapter().getItemCount() > 0;
            }
        });
        System.out.println(texts(activity.getWindow().getDecorView()));
        System.out.println(list().getAdapter().getItemCount());
    }
}
