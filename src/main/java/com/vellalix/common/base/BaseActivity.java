package com.vellalix.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;

import java.util.Map;

/**
 * The app's screens: a titled action bar with a back arrow, page analytics from the page hooks,
 * and onSubCreate in place of onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        onSubCreate(savedInstanceState);
    }

    protected void onSubCreate(Bundle savedInstanceState) {
    }

    /**
     * Sets the layout; the listener is the one the screen's views report their clicks to.
     */
    public void setContentView(int layoutResID, View.OnClickListener listener) {
        setContentView(layoutResID);
    }

    /**
     * Shows the title in the action bar, with a back arrow.
     */
    public void init(String title) {
        setTitle(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Loads the screen's data again.
     */
    public void reload() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageEvent("PageStart", getPageStartBusiness());
    }

    @Override
    protected void onPause() {
        pageEvent("PageEnd", getPageEndBusiness());
        super.onPause();
    }

    private void pageEvent(String id, Object args) {
        if (getPageId() != null) {
            YJPAgent.onEvent(new EvenBaseArg(id, setPageName(), getPageId(), (Map<String, Object>) args));
        }
    }

    protected String getPageId() {
        return null;
    }

    protected String setPageName() {
        return null;
    }

    protected <T> Object getPageStartBusiness() {
        return null;
    }

    protected <T> Object getPageEndBusiness() {
        return null;
    }
}
