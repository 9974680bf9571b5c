/*
 * Opens the Intent's url in a WebView with JavaScript turned on, under the Intent's title.
 * findView must run before loadUrl because it creates the WebView.
 */
package com.bs.cloud.activity.common;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;

/**
 * 网页：title为标题，url为地址
 */
public class WebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        findView();
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void findView() {
        findActionBarWithBack(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links followed from the page load inside this WebView
        // instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient());
    }
}
