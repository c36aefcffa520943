/*
 * Shows a key and its value in two text views whose ids are looked up by name through
 * AtlasManager.getIdResource.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.vellalix.hotfix.atlas.AtlasManager;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 商品详情界面ViewHolder
 */
public class ItemProductDetailInfoViewHolder extends BaseViewHolder {
    private TextView keyText;
    private TextView valueText;

    public ItemProductDetailInfoViewHolder(View itemView) {
        super(itemView);
        keyText = (TextView) itemView.findViewById(AtlasManager.getIdResource(this.getClass(), "tv_key"));
        valueText = (TextView) itemView.findViewById(AtlasManager.getIdResource(this.getClass(), "tv_value"));
    }

    /**
     * Every entry overwrites both views, so they end up showing the last entry in the map's
     * iteration order. An empty map leaves the previous text in place, and a null map throws on
     * entrySet.
     */
    public void showInfo(Map<String, String> infos) {
        Set<Map.Entry<String, String>> entrySet = infos.entrySet();
        for (Iterator<Map.Entry<String, String>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            keyText.setText(entry.getKey());
            valueText.setText(entry.getValue());
        }

    }
}
