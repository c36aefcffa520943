/*
 * Stand-in for SwipeToLoadLayout of com.aspsine:swipetoloadlayout (not served by any registry
 * this build can reach), with the members the app calls. It wraps the child with the id
 * swipe_target: pulled down at the top of that child it refreshes, pulled up at its end it
 * loads more, showing a line of text above or below the child meanwhile and calling the
 * listener. setRefreshing(true) / setLoadingMore(true) start the same from code; false ends it.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvovo.vellalix.R;

public class SwipeToLoadLayout extends FrameLayout {

    private static final int NONE = 0;
    private static final int REFRESH = 1;
    private static final int LOAD_MORE = 2;

    private final int touchSlop;
    private final int triggerDistance;
    private final TextView header;
    private final TextView footer;
    private View target;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float downY;
    private int dragMode = NONE;

    /**
     * Only the constructor used by layout inflation exists here; the library's class also offers
     * SwipeToLoadLayout(Context) and a constructor taking a default style attribute.
     */
    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (56 * getResources().getDisplayMetrics().density);
        // Header and footer are built here as plain text lines; the library instead takes them
        // from the layout's children with its own header and footer ids.
        header = line(context, Gravity.TOP);
        footer = line(context, Gravity.BOTTOM);
    }

    private TextView line(Context context, int gravity) {
        TextView line = new TextView(context);
        line.setGravity(Gravity.CENTER);
        line.setTextColor(0xFF999999);
        line.setVisibility(GONE);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, triggerDistance, gravity));
        return line;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        target = findViewById(R.id.swipe_target);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            show(header, "正在刷新…", triggerDistance);
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else {
            reset();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (this.loadingMore == loadingMore) {
            return;
        }
        this.loadingMore = loadingMore;
        if (loadingMore) {
            show(footer, "正在加载…", -triggerDistance);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else {
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (target == null || refreshing || loadingMore) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && refreshEnabled && !target.canScrollVertically(-1)) {
                    dragMode = REFRESH;
                } else if (dy < -touchSlop && loadMoreEnabled && !target.canScrollVertically(1)) {
                    dragMode = LOAD_MORE;
                }
                break;
            default:
                break;
        }
        return dragMode != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragMode == NONE) {
            return super.onTouchEvent(event);
        }
        float offset = (event.getY() - downY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragMode == REFRESH) {
                    show(header, offset >= triggerDistance ? "释放刷新" : "下拉刷新", Math.max(0, offset));
                } else {
                    show(footer, -offset >= triggerDistance ? "释放加载更多" : "上拉加载更多", Math.min(0, offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int mode = dragMode;
                dragMode = NONE;
                if (mode == REFRESH && offset >= triggerDistance) {
                    setRefreshing(true);
                } else if (mode == LOAD_MORE && -offset >= triggerDistance) {
                    setLoadingMore(true);
                } else {
                    reset();
                }
                return true;
            default:
                return true;
        }
    }

    private void show(TextView line, String text, float targetOffset) {
        line.setText(text);
        line.setVisibility(VISIBLE);
        if (target != null) {
            target.setTranslationY(targetOffset);
        }
    }

    /**
     * The child jumps straight back to offset 0 here, where the library scrolls back with an
     * animation.
     */
    private void reset() {
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        if (target != null) {
            target.setTranslationY(0);
        }
    }
}
