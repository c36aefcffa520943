/*
 * Reads the sku list and the start index from the ProductsScanListDataHolder singleton, builds one
 * text row per sku in a single-choice ListView, and returns the row that is tapped. The holder has
 * to be filled before this screen starts; an empty holder shows an empty list.
 */
package com.lantarix.productscanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.rsbean.ProductSkuVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The skus ProductsScanListDataHolder holds, each as its name and spec, scrolled to and marked at
 * the current one. Picking a sku ends the screen with RESULT_OK and its "position" and
 * "productSkuId".
 */
public class ProductsScanListActivity extends BaseActivity {

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        super.onSubCreate(savedInstanceState);
        // The holder's own list is captured for the click handler, so a tapped position maps back
        // to the sku its row was built from.
        final List<ProductSkuVO> skuVOs = ProductsScanListDataHolder.getInstance().getSkuVOs();
        int current = ProductsScanListDataHolder.getInstance().getCurrentPosition();
        List<String> rows = new ArrayList<>();
        for (ProductSkuVO sku : skuVOs) {
            // Each row is the product name, followed by two spaces and the spec name when the spec
            // is not null; for example "Milk" with spec "1L" gives "Milk  1L".
            rows.add(sku.productName + (sku.specName != null ? "  " + sku.specName : ""));
        }
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rows));
        setContentView(listView);
        // The content was set with plain setContentView, so init only sets the title and, where
        // the theme has an action bar, shows its back arrow.
        init("选择商品");
        // A start index out of range leaves nothing checked instead of throwing.
        if (current >= 0 && current < rows.size()) {
            listView.setItemChecked(current, true);
            listView.setSelection(current);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("position", position);
                // position indexes skuVOs directly because rows was built from it one for one, in
                // the same order.
                data.putExtra("productSkuId", skuVOs.get(position).productSkuId);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
