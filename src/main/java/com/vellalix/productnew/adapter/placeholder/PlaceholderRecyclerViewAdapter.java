/*
 * Base for lists that show placeholder rows until their data arrives. Subclasses return
 * getItemCount(data) as their count and call onBindPlaceholderHolder first in each bind. It keeps
 * one PlaceholderUtils per holder, so a row's grey blocks can be removed once data is there.
 * onDestroy restores every row that is still covered.
 */
package com.vellalix.productnew.adapter.placeholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list that shows placeholder rows until its data arrives: with no data it counts
 * PLACEHOLDER_COUNT rows, and a row bound without data shows grey blocks on the views given.
 */
public abstract class PlaceholderRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int PLACEHOLDER_COUNT = 6;

    /**
     * Keyed by holder because holders are reused: the same holder may be bound as a placeholder
     * and later with data.
     */
    private Map<RecyclerView.ViewHolder, PlaceholderUtils> placeholders = new HashMap<>();

    /**
     * Returns true when data is empty and the row was bound as a placeholder; otherwise the row's
     * placeholders are removed and the caller binds the row.
     */
    protected boolean onBindPlaceholderHolder(RecyclerView.ViewHolder holder, List data, View[] views) {
        PlaceholderUtils utils = placeholders.get(holder);
        if (data == null || data.isEmpty()) {
            // A holder keeps its first PlaceholderUtils across placeholder binds, so the
            // backgrounds it saved the first time are the ones restored.
            if (utils == null) {
                utils = new PlaceholderUtils();
                placeholders.put(holder, utils);
            }
            utils.show(views);
            return true;
        }
        if (utils != null) {
            utils.removeAllPlaceholders();
            placeholders.remove(holder);
        }
        return false;
    }

    public int getItemCount(List data) {
        // For example, null or an empty list counts 6 rows, and three items count 3.
        return data == null || data.isEmpty() ? PLACEHOLDER_COUNT : data.size();
    }

    public void onDestroy() {
        for (PlaceholderUtils utils : placeholders.values()) {
            utils.removeAllPlaceholders();
        }
        // Clearing also drops the references to the holders.
        placeholders.clear();
    }
}
