/*
 * Subclasses override onSubCreate, which onCreate calls after setting mContext. There they call
 * either setContentView(int, listener) for the framed title bar or plain setContentView, then init
 * for the title. The progress dialog and the no-data view are made lazily on first use; the
 * no-data view goes into base_content when it exists, otherwise into the window content. onResume
 * and onPause send page start and end events only when a subclass gives a page id.
 */
package com.vellalix.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovo.tools.controls.MyProgersssDialog_car;
import com.alvovo.vellalix.R;
import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;

import java.util.Map;

/**
 * The app's screens: a title (the base title bar for screens set through
 * {@link #setContentView(int, View.OnClickListener)}, else the action bar), page analytics from
 * the page hooks, a progress dialog, a no-data view over the content, and onSubCreate in place of
 * onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * No-data codes: no network, the server answered an error, the call failed.
     */
    private static final int NO_NETWORK = 1;
    /**
     * Any other code, such as 2, gets the generic no-data text and no reload button.
     */
    private static final int SERVER_ERROR = 3;
    private static final int EXCEPTION = 4;

    protected BaseActivity mContext;
    /**
     * The base title bar; null on screens that did not set their content through
     * {@link #setContentView(int, View.OnClickListener)}.
     */
    public BaseViewModel baseViewModel;
    /**
     * Made on the first setProgersssDialogVisible(true), reused after that, and dismissed in
     * onDestroy.
     */
    protected MyProgersssDialog_car progersssDialog;
    /**
     * Inflated once by getNoDataView and after that only hidden or shown, never removed.
     */
    private View noDataView;

    /**
     * The views of the base title bar.
     */
    public static class BaseViewModel {
        public final View viewTop;
        public final TextView tv_title;
        public final View layout_back;

        /**
         * The ids come from base_activity_frame, so the lookups succeed only on a frame inflated
         * from that layout.
         */
        BaseViewModel(View frame) {
            viewTop = frame.findViewById(R.id.base_view_top);
            tv_title = (TextView) frame.findViewById(R.id.base_tv_title);
            layout_back = frame.findViewById(R.id.base_layout_back);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onSubCreate, so subclass code running there can use mContext.
        mContext = this;
        onSubCreate(savedInstanceState);
    }

    protected void onSubCreate(Bundle savedInstanceState) {
    }

    /**
     * Sets the layout under the base title bar, whose back button closes the screen; the window
     * then has no action bar. The listener is the one the screen's views report their clicks to.
     */
    public void setContentView(int layoutResID, View.OnClickListener listener) {
        // supportRequestWindowFeature has to run before any content is set, so it comes first. It
        // also removes the action bar, so init's action-bar branch finds none.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        View frame = getLayoutInflater().inflate(R.layout.base_activity_frame, null);
        // attachToRoot true puts the screen's layout inside base_content, which getNoDataView
        // later uses as its parent too.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) frame.findViewById(R.id.base_content), true);
        setContentView(frame);
        baseViewModel = new BaseViewModel(frame);
        baseViewModel.layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so any subclass override of back handling also
                // covers the title-bar button.
                onBackPressed();
            }
        });
    }

    /**
     * Shows the title in the base title bar, or in the action bar with a back arrow.
     */
    public void init(String title) {
        setTitle(title);
        if (baseViewModel != null) {
            baseViewModel.tv_title.setText(title);
        }
        // Skipped on framed screens. Elsewhere the arrow sends android.R.id.home to
        // onOptionsItemSelected, which treats it as back.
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

    /**
     * True for screens that load again when the user's address has changed.
     */
    protected boolean needRefreshAfterAddressChanged() {
        return false;
    }

    public void setProgersssDialogVisible(boolean visible) {
        if (visible) {
            if (progersssDialog == null) {
                progersssDialog = new MyProgersssDialog_car(this);
            }
            // Showing a dialog for a finishing activity can fail on its window token, so the show
            // is skipped.
            if (!isFinishing()) {
                progersssDialog.show();
            }
        } else if (progersssDialog != null) {
            // hide keeps the dialog for the next show; only onDestroy dismisses it.
            progersssDialog.hide();
        }
    }

    /**
     * Shows the no-data view with the message and image; codes 1 (no network), 3 (server error)
     * and 4 (call failed) have a button that reloads, and a default message when none is given.
     * An image of 0 keeps the default image.
     */
    public void setNoDataViewShow(int code, String strMessage, int drawableRes) {
        // Only the three error codes get the reload button. For example, code 1 with an empty
        // message shows the no-network text and a button that hides this view and calls reload.
        boolean canReload = code == NO_NETWORK || code == SERVER_ERROR || code == EXCEPTION;
        setNoDataViewShow(code, strMessage, null, drawableRes, canReload ? getString(R.string.base_activity_reload) : null,
                canReload ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The view is hidden before reload, so a reload that fails can show it
                        // again with a new message.
                        setNoDataViewVisible(false);
                        reload();
                    }
                } : null);
    }

    public void setNoDataViewShow(int code, @StringRes int message, int drawableRes) {
        setNoDataViewShow(code, getString(message), drawableRes);
    }

    /**
     * Shows the no-data view: the message (or the code's default), a second line when one is
     * given, the image, and a button with the text and listener when both are given.
     */
    public void setNoDataViewShow(int code, String strMessage, String subMessage, int drawableRes,
                                  String buttonText, View.OnClickListener buttonListener) {
        View view = getNoDataView();
        // A null or empty message falls back by code: code 3 gets base_activity_server_error, and
        // code 2 gets base_activity_no_data.
        if (strMessage == null || strMessage.length() == 0) {
            strMessage = getString(code == NO_NETWORK ? R.string.base_activity_no_network
                    : code == SERVER_ERROR ? R.string.base_activity_server_error
                    : code == EXCEPTION ? R.string.base_activity_exception : R.string.base_activity_no_data);
        }
        ((TextView) view.findViewById(R.id.base_no_data_msg)).setText(strMessage);
        TextView subText = (TextView) view.findViewById(R.id.base_no_data_sub);
        subText.setText(subMessage);
        // The second line is hidden when it is null or empty, so it takes no space.
        subText.setVisibility(subMessage == null || subMessage.length() == 0 ? View.GONE : View.VISIBLE);
        ((ImageView) view.findViewById(R.id.base_no_data_img))
                .setImageResource(drawableRes != 0 ? drawableRes : R.drawable.base_activity_no_data);
        TextView button = (TextView) view.findViewById(R.id.base_no_data_btn);
        // The button shows only when both the text and the listener are given; text alone stays
        // hidden.
        boolean hasButton = buttonText != null && buttonListener != null;
        button.setText(buttonText);
        // The listener is set even when null, which clears one left from an earlier call.
        button.setOnClickListener(buttonListener);
        button.setVisibility(hasButton ? View.VISIBLE : View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    public void setNoDataViewVisible(boolean visible) {
        if (visible) {
            getNoDataView().setVisibility(View.VISIBLE);
        } else if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * The no-data view, made on first use over the content (under the base title bar if any).
     */
    private View getNoDataView() {
        if (noDataView == null) {
            // base_content exists only on framed screens, so there the view sits below the title
            // bar.
            ViewGroup parent = (ViewGroup) findViewById(R.id.base_content);
            if (parent == null) {
                parent = (ViewGroup) findViewById(android.R.id.content);
            }
            // Inflated against the parent for its layout params, then added with addView as the
            // parent's last child.
            noDataView = getLayoutInflater().inflate(R.layout.base_activity_no_data, parent, false);
            parent.addView(noDataView);
        }
        return noDataView;
    }

    /**
     * Hides the soft keyboard.
     */
    public void hideInputWindow() {
        View focus = getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The start event is sent after super.onResume and the end event before super.onPause, so
        // each pair brackets the time the page is visible.
        pageEvent("PageStart", getPageStartBusiness());
    }

    @Override
    protected void onPause() {
        pageEvent("PageEnd", getPageEndBusiness());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog's window does not outlive the activity.
        if (progersssDialog != null) {
            progersssDialog.dismiss();
        }
        super.onDestroy();
    }

    private void pageEvent(String id, Object args) {
        // With the default null page id nothing is sent; the page name and the business data come
        // from subclass hooks, which return null by default.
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
