/*
 * Opens a full-screen WebView on the page and toolbar title passed in the starting intent.
 */
package com.teltenor.cleaner.modules.setting;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import cz.cr.device.BaseActivity;

import cz.cr.device.ScreenToolbar;

import mobi.think.quic.boost.cleaner.R;

/**
 * Shows the web page of the String extra "url" under the String extra "title".
 */
public class SettingWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forms_setting_webview);

        // Title and url come only from the starting intent, and a missing extra gives null.
        ScreenToolbar.setUp(this, R.id.setting_webview_toolbar, getIntent().getStringExtra("title"));

        WebView webView = (WebView) findViewById(R.id.setting_webview);
        // Links open inside this page instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
