/*
 * Web view client for the declaration page that hides the activity's empty-state layout when a
 * page finishes loading.
 */
package com.valnezo.store.activity;

import android.webkit.WebView;

class ServiceDeclarationWebViewClient extends DTStoreServiceDeclarationActivity.DeclarationWebViewClient {
    final DTStoreServiceDeclarationActivity activity;

    ServiceDeclarationWebViewClient(DTStoreServiceDeclarationActivity activity) {
        // The parent client is an inner class of the activity, so its constructor must be invoked
        // on an activity instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        activity.emptyLayout.hide();
    }
}
