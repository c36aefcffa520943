package com.mirito.shopmall.product.search.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.ScreenTest;
import com.vellalix.common.pmodel.ProductDetail;
import com.alvovo.tools.utils.GsonTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest extends ScreenTest {

    private ProductDetailActivity activity;

    private void open(String skuId) throws Exception {
        Intent intent = new Intent(app, ProductDetailActivity.class)
                .putExtra("params_model", GsonTools.toJson(new ProductDetail.Builder().mSkuId(skuId).build()));
        activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list().getAdapter().getItemCount() > 2;
            }
        });
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.swipe_target);
    }

    @Test
    public void opens() throws Exception {
        ShadowLog.stream = System.out;
        open("1001");
        for (int i = 0; i < 20; i++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        System.out.println(texts(activity.getWindow().getDecorView()));
        System.out.println(list().getAdapter().getItemCount());
    }
}
