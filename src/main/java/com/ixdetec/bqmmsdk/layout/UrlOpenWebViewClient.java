package com.ixdetec.bqmmsdk.layout;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 详情页内的网页链接在本页的 WebView 中打开
 */
class UrlOpenWebViewClient extends WebViewClient {
    final PackageDetailView detailView;

    UrlOpenWebViewClient(PackageDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
