/*
 * Shows the service terms in a WebView, choosing the page by the current language. The root view's
 * tag maps element names to view ids, and the nested header view's tag supplies the title and
 * back-button ids. setupListeners resolves all of these views and then loads the page. A web view
 * client set before each load handles this screen's navigation and errors, and the failed-load
 * button has its own listener.
 */
package com.valnezo.store.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.sdk.open.ActivityInitializer;
import com.ixdetec.baseframe.ui.KJActivity;
import com.ixdetec.bqmmsdk.cache.LanguageUtil;
import com.ixdetec.bqmmsdk.layout.DeclarationView;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;
import com.ixdetec.bqmmsdk.view.EmptyLayout;
import com.ixdetec.bqmmsdk.view.FailedLoadLayout;

import java.util.Map;

public class DTStoreServiceDeclarationActivity
        extends KJActivity {

    private LinearLayout backLayout;
    private TextView titleText;
    private View rootView;
    private Map<String, Integer> resourceIds;
    private WebView webView;
    EmptyLayout emptyLayout;
    FailedLoadLayout failedLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInitializer.initialize(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initWidget() {
        rootView = DeclarationView.createDeclarationView(this);
        setContentView(rootView);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        // The root tag map must hold every key looked up below. A missing key returns null and
        // throws when unboxed to an int id.
        resourceIds = (Map<String, Integer>) rootView.getTag();
        // The header is found on the activity's content view, while the remaining lookups go
        // through rootView. Both work because rootView is the content view set in initWidget.
        View headerView = findViewById(resourceIds.get("declarationTitleView"));
        Map<String, Integer> headerIdMap = (Map<String, Integer>) headerView.getTag();
        titleText = rootView.findViewById(headerIdMap.get("titleViewTextViewText"));
        titleText.setText(ResourceKeys.DownloadState.detailTitle);
        backLayout = rootView.findViewById(headerIdMap.get("titleViewButtonBack"));
        backLayout.setClickable(true);
        backLayout.setOnClickListener(new BackClickListener(this));
        failedLayout = rootView.findViewById(resourceIds.get("declarationFailedlLoadLayout"));
        webView = rootView.findViewById(resourceIds.get("declarationWebView"));
        emptyLayout = rootView.findViewById(resourceIds.get("declarationEmptyLayout"));
        failedLayout.button.setOnClickListener(new DismissClickListener(this));

        // Runs last, after every view field it touches has been resolved.
        loadDeclarationPage();
    }

    /**
     * Does nothing if the WebView was not found. Otherwise it installs the client, shows the empty
     * layout and loads a terms page. Nothing in this class hides the empty layout again.
     */
    final void loadDeclarationPage() {
        if (webView != null) {
            webView.setWebViewClient(new ServiceDeclarationWebViewClient(this));
            emptyLayout.setVisibility(View.VISIBLE);
            // Only an exact "English" selects the English page. Any other value, including null,
            // loads the default page.
            if ("English".equals(LanguageUtil.getLanguage())) {
                webView.loadUrl("http://www.emoji-sdk.example/pages/sdk/term_en.html");
            } else {
                webView.loadUrl("http://www.emoji-sdk.example/pages/sdk/term.html");
            }
        }
    }

    /**
     * Keeps every link inside this WebView by loading it here and returning true. As an inner
     * class it can reach failedLayout to show the error state.
     */
    public class DeclarationWebViewClient
            extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // On a load error the page is blanked with empty HTML and the failed layout is shown
            // in its place.
            webView.loadData("", "text/html", "UTF-8");
            failedLayout.setVisibility(View.VISIBLE);
        }
    }
}
