package com.mirito.shopmall.product.search.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.ScreenTest;
import com.mirito.shopmall.product.search.adapter.PromotionListNewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FullReduceProductListNewActivityTest extends ScreenTest {

    private FullReduceProductListNewActivity activity;

    private void open(int type, String id) {
        Intent intent = new Intent(app, FullReduceProductListNewActivity.class)
                .putExtra("promotionType", type).putExtra("promotionId", id);
        activity = Robolectric.buildActivity(FullReduceProductListNewActivity.class, intent).setup().get();
    }

    private PromotionListNewAdapter adapter() {
        return (PromotionListNewAdapter) ((RecyclerView) activity.findViewById(R.id.swipe_target)).getAdapter();
    }

    @Test
    public void smoke() throws Exception {
        open(7, "101");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter().getProductCount() > 0;
            }
        });
        System.out.println(texts(activity.getWindow().getDecorView()));
        System.out.println(adapter().getProductCount());
    }
}
