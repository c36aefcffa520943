package com.mirito.shopmall.product.search.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.ScreenTest;
import com.mirito.shopmall.product.search.adapter.FullReduceProductListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FullReduceProductListActivityTest extends ScreenTest {

    private FullReduceProductListActivity activity;

    private void open(String json) {
        Intent intent = new Intent(app, FullReduceProductListActivity.class).putExtra("params_datas", json);
        activity = Robolectric.buildActivity(FullReduceProductListActivity.class, intent).setup().get();
    }

    private FullReduceProductListAdapter adapter() {
        return (FullReduceProductListAdapter) ((RecyclerView) activity.findViewById(R.id.swipe_target)).getAdapter();
    }

    @Test
    public void smoke() throws Exception {
        open("{\"reduceGroupId\":\"g1\"}");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter().getItemCount() > 0;
            }
        });
        System.out.println(texts(activity.getWindow().getDecorView()));
        System.out.println(adapter().getItemCount());
    }
}
