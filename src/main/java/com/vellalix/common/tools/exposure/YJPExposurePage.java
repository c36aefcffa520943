/*
 * A single shared instance tracks, for each RecyclerView, the adapter positions it has already
 * reported, and sends one analytics event for each newly visible product. initPager adds a scroll
 * listener that reports on every idle state, and firstExpsure clears the list's record and then
 * reports after layout. Both paths meet in exposeVisible, which handles only LinearLayoutManager
 * lists and counts only rows that are completely visible.
 */
package com.vellalix.common.tools.exposure;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Reports to analytics the products a list shows: those on screen when it is first filled
 * (firstExpsure) and those on screen each time a scroll comes to rest (initPager). A product is
 * reported once per list until firstExpsure starts the list over.
 */
public class YJPExposurePage {

    public interface ProductToExposure {
        /**
         * The product at the list position, or null for rows that are not products.
         */
        Exposure getExposure(int position);
    }

    /**
     * Created lazily by getInstance; the synchronized getter keeps two threads from making two
     * instances.
     */
    private static YJPExposurePage instance;

    /**
     * The positions each list has reported.
     */
    private final Map<RecyclerView, Set<Integer>> reported = new WeakHashMap<>();

    public static synchronized YJPExposurePage getInstance() {
        if (instance == null) {
            instance = new YJPExposurePage();
        }
        return instance;
    }

    public void initPager(final RecyclerView recyclerView, final ProductToExposure toExposure) {
        // Calling this twice on one list adds two listeners, but both share that list's set, so
        // each position is still sent once.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Only the idle state counts, so rows that pass by during a fling are never
                // reported; only rows fully on screen when scrolling stops are.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    exposeVisible(view, toExposure);
                }
            }
        });
    }

    /**
     * Starts the list over and reports what it shows once it is laid out.
     */
    public void firstExpsure(final RecyclerView recyclerView, final ProductToExposure toExposure) {
        // Dropping the entry makes the next exposeVisible create a fresh set, so rows reported
        // before count again. The map holds lists weakly, so a list that is let go also drops its
        // set.
        reported.remove(recyclerView);
        // Deferring through post lets the list lay out its new data first; before layout the
        // manager finds no visible position, and exposeVisible would return early.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                exposeVisible(recyclerView, toExposure);
            }
        });
    }

    private void exposeVisible(RecyclerView recyclerView, ProductToExposure toExposure) {
        // Grid lists pass because GridLayoutManager extends LinearLayoutManager; staggered lists
        // and other managers report nothing.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // A row cut off at an edge waits for a later scroll. When no row is completely visible,
        // first is -1 and the method returns.
        int first = manager.findFirstCompletelyVisibleItemPosition();
        int last = manager.findLastCompletelyVisibleItemPosition();
        if (first < 0) {
            return;
        }
        Set<Integer> done = reported.get(recyclerView);
        if (done == null) {
            done = new HashSet<>();
            reported.put(recyclerView, done);
        }
        // The context chain is walked once per call, not once per row.
        String pageId = pageId(recyclerView.getContext());
        for (int position = first; position <= last; position++) {
            Exposure exposure = toExposure.getExposure(position);
            // done.add returns false for a position already in the set, so each position is sent
            // once. A null exposure is never added, so a header row is asked for again each time.
            // With first 2, last 5 and a set holding 2 and 3, events go out for 4 and 5 only.
            if (exposure != null && done.add(position)) {
                YJPAgent.onEvent(new EvenBaseArg<>("Product_Exposure", "商品曝光", pageId, exposure.toArgs()));
            }
        }
    }

    /**
     * The screen's class name when the screen asks for page events, else null.
     */
    private static String pageId(Context context) {
        // Walks inward through getBaseContext, so a wrapper around the activity still finds the
        // activity's annotation. The first annotated class decides, even when it asks for no page
        // events.
        while (context instanceof ContextWrapper) {
            YJPExposure annotation = context.getClass().getAnnotation(YJPExposure.class);
            if (annotation != null) {
                return annotation.isNeedPageEvent() ? context.getClass().getSimpleName() : null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Reached when no ContextWrapper in the chain carries the annotation; the last, unwrapped
        // context is not checked.
        return null;
    }
}
