/*
 * Stand-in for NewbieGuide of com.github.huburt-Hu:NewbieGuide (not served by any registry this
 * build can reach), with the members the app calls. It shows a first-use guide over an
 * activity once per label: the label is remembered in SharedPreferences when shown. Each page
 * dims the window except its highlighted views and shows its layout; a tap goes to the next
 * page, and after the last one the guide is gone.
 */
package com.app.hubert.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {

    private static final String PREFS = "newbie_guide";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {

        private final Activity activity;
        private final List<GuidePage> pages = new ArrayList<>();
        private String label;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        /**
         * Shows the guide unless its label was shown before.
         */
        public void show() {
            // The library's show() returns a Controller and throws IllegalArgumentException when
            // no label was set; this stub returns nothing and makes no such check.
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (pages.isEmpty() || prefs.getBoolean(label, false)) {
                return;
            }
            prefs.edit().putBoolean(label, true).apply();
            final ViewGroup content = activity.findViewById(android.R.id.content);
            content.post(new Runnable() {
                @Override
                public void run() {
                    showPage(content, 0);
                }
            });
        }

        private void showPage(final ViewGroup content, final int index) {
            final GuideLayout layout = new GuideLayout(activity, pages.get(index));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    content.removeView(layout);
                    if (index + 1 < pages.size()) {
                        showPage(content, index + 1);
                    }
                }
            });
            content.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * One page over the window: the background colour everywhere but on the highlighted views.
     */
    static class GuideLayout extends FrameLayout {

        private final GuidePage page;
        private final Paint paint = new Paint();

        GuideLayout(Context context, GuidePage page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            paint.setColor(page.backgroundColor);
            if (page.layoutRes != 0) {
                LayoutInflater.from(context).inflate(page.layoutRes, this, true);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int[] own = new int[2];
            getLocationInWindow(own);
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (View view : page.highLights) {
                int[] place = new int[2];
                view.getLocationInWindow(place);
                float left = place[0] - own[0];
                float top = place[1] - own[1];
                path.addRect(left, top, left + view.getWidth(), top + view.getHeight(), Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }
    }
}
