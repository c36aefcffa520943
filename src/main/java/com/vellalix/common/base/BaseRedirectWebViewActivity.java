/*
 * onSubCreate creates the WebView that onBackPressed later reads, so the view exists before any
 * back press reaches the screen. The intent extra decides between loading a page and showing the
 * no-data view.
 */
package com.vellalix.common.base;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellalix.common.model.WebModel;

/**
 * Shows the web page of the WebModel passed under "web_data"; links open in the same view, and
 * back goes back through the pages before it closes the screen.
 */
public class BaseRedirectWebViewActivity extends BaseActivity {

    public static final String WEB_DATA_KEY = "web_data";

    private WebView webView;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        super.onSubCreate(savedInstanceState);
        webView = new WebView(this);
        // A plain WebViewClient keeps link clicks inside this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        WebModel webModel = (WebModel) getIntent().getSerializableExtra(WEB_DATA_KEY);
        if (webModel != null && webModel.getUrl() != null) {
            webView.loadUrl(webModel.getUrl());
        } else {
            // Reached when the extra is missing or its url is null, so no page is loaded.
            setNoDataViewShow(0, (String) null, 0);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
