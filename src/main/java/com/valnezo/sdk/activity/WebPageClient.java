/*
 * Routes navigation inside the promotion web page and reports whether the page opened. Links with
 * an http or https scheme load in the same WebView; any other scheme is handed to AppOpener and
 * logged as a page_openapp link. onPageFinished copies the page title into the title bar and logs
 * open_suc unless onReceivedError has already set the activity's pageError flag for the starting
 * url.
 */
package com.valnezo.sdk.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.open.AppOpener;
import com.valnezo.sdk.open.LinkOpener;

class WebPageClient extends WebViewClient {

    final DTWebViewActivity activity;
    final String promotionGuid;
    final String promotionRootId;
    final String failingUrl;

    WebPageClient(DTWebViewActivity activity, String promotionGuid, String promotionRootId, String failingUrl) {
        this.activity = activity;
        this.promotionGuid = promotionGuid;
        this.promotionRootId = promotionRootId;
        this.failingUrl = failingUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme != null) {
                if (scheme.matches("^https?$")) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    AppOpener.openApp(this.activity, request.getUrl().toString(), this.promotionGuid, this.promotionRootId);
                    LinkOpener.openLink(this.promotionGuid,
                            "page_openapp", null, this.promotionRootId);
                }
            }
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null) {
            if (url.matches("^https?://.*")) {
                view.loadUrl(url);
            } else {
                AppOpener.openApp(this.activity, url, this.promotionGuid, this.promotionRootId);
                LinkOpener.openLink(this.promotionGuid,
                        "page_openapp", null, this.promotionRootId);
            }
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.activity.titleBar.titleText.setText(view.getTitle());
        super.onPageFinished(view, url);
        // pageError is never reset, so once the starting page fails, later finished pages are not
        // logged as successes either.
        if (!this.activity.pageError) {
            DTGifKeyboard.trackAdEvent(
                    this.promotionGuid, "open_suc", "page",
                    null, this.promotionRootId
            );
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Only an error for the url the activity was opened with counts; errors for other urls are
        // ignored. TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(failingUrl, this.failingUrl)) {
            this.activity.pageError = true;
            DTGifKeyboard.trackAdEvent(
                    this.promotionGuid, "open_fail", "page",
                    null, this.promotionRootId
            );
        }
    }
}
