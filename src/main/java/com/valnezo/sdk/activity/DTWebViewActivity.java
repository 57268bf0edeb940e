/*
 * Shows a promotion's web page below a title bar. onCreate reads the url and the promotion ids
 * from the launching intent and stacks a TitleBarView over a WebView in a RelativeLayout. It wires
 * the back button to CloseClickListener and page events to WebPageClient, which share the same ids
 * for their ad events. The WebView's timers and state follow the activity's resume, pause and
 * destroy calls. When the activity is finishing, it drops the WebPagePopup listener whose registry
 * key came in the intent.
 */
package com.valnezo.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.open.ActivityInitializer;
import com.valnezo.sdk.image3.ViewIds;
import com.valnezo.sdk.e.popup.WebPagePopup;
import com.valnezo.sdk.widget.player.TitleBarView;

import java.lang.ref.WeakReference;

public class DTWebViewActivity extends Activity {

    private RelativeLayout layout;
    private WebView webView;
    TitleBarView titleBar;
    boolean pageError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInitializer.initialize(this);
        String url = getIntent().getStringExtra("url");
        String promotionId = getIntent().getStringExtra("promotion_guid");
        String rootId = getIntent().getStringExtra("promotion_root_id");

        this.layout = new RelativeLayout(this);
        this.titleBar = new TitleBarView(this, DTGifKeyboard.getGifConfig());
        // The title bar gets a generated id so the WebView's BELOW rule can refer to it; without
        // an id that rule has nothing to anchor to and the page would overlap the bar.
        int headerId = ViewIds.generateId();
        this.titleBar.setId(headerId);
        this.layout.addView(this.titleBar);

        this.titleBar.backButton.setOnClickListener(new CloseClickListener(this, promotionId, rootId));

        this.webView = new WebView(this);
        // MATCH_PARENT combined with the BELOW, left, right and bottom rules makes the WebView
        // fill exactly the space under the title bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.addRule(RelativeLayout.BELOW, headerId);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.webView.setLayoutParams(params);
        // The starting url is passed to the client so it can tell a failure of this main page from
        // errors in other urls the page loads.
        this.webView.setWebViewClient(new WebPageClient(this, promotionId, rootId, url));
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(false);

        this.layout.addView(this.webView);
        setContentView(this.layout);
        // A null url or one with another scheme, such as an intent link, is never loaded, so the
        // page stays empty with only the title bar.
        if (url != null && url.matches("^https?://.*")) {
            this.webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.webView.resumeTimers();
        this.webView.onResume();
    }

    @Override
    protected void onPause() {
        // The WebView is paused before super.onPause. pauseTimers acts on every WebView in the
        // process, so onResume must call resumeTimers to undo it.
        this.webView.onPause();
        this.webView.pauseTimers();
        super.onPause();
        // The popup listener is removed only on a real finish, not on a plain pause; a key of 0
        // means none was passed. The registry holds weak references, so an already collected popup
        // is skipped.
        if (this.isFinishing()) {
            long layerKey = this.getIntent().getLongExtra("web_page_layer_key", 0L);
            if (layerKey != 0) {
                WeakReference<WebPagePopup> ref = WebPagePopup.layerRegistry.get(layerKey);
                if (ref != null) {
                    WebPagePopup popup = ref.get();
                    if (popup != null) {
                        DTGifKeyboard.removeActivityListener(popup);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        this.webView.destroy();
        super.onDestroy();
    }
}
