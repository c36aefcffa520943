/*
 * Stand-in for GuidePage of com.github.huburt-Hu:NewbieGuide (not served by any registry this
 * build can reach), with the members the app calls: one page of a first-use guide, a dimmed
 * background with views left uncovered and a layout of hints on top.
 */
package com.app.hubert.guide.model;

import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {

    public final List<View> highLights = new ArrayList<>();
    public int backgroundColor = Color.parseColor("#b2000000");
    public int layoutRes;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view) {
        highLights.add(view);
        return this;
    }

    public GuidePage setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes) {
        // The library's setLayoutRes also takes ids of views that close the page; this stub
        // doesn't.
        this.layoutRes = layoutRes;
        return this;
    }
}
