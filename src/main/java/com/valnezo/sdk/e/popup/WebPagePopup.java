/*
 * Opens DTWebViewActivity on the given url with the promotion ids, and registers itself weakly in
 * a static map keyed by its creation time in milliseconds, which it passes as an extra. Its
 * lifecycle callbacks do nothing.
 */
package com.valnezo.sdk.e.popup;

import android.app.Activity;
import android.content.Intent;

import com.valnezo.sdk.activity.DTWebViewActivity;
import com.valnezo.sdk.image3.Page;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WebPagePopup extends Page {

    public static final HashMap<Long, WeakReference<WebPagePopup>> layerRegistry = new HashMap<>();

    public WebPagePopup(Activity activity, String guid, String rootId, String url) {
        super(activity);

        final Intent intent = new Intent(activity, DTWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("promotion_guid", guid);
        intent.putExtra("promotion_root_id", rootId);
        // Pages created in the same millisecond share a key, and the later page replaces the
        // earlier page's entry.
        long layerKey = System.currentTimeMillis();
        layerRegistry.put(layerKey, new WeakReference<>(this));
        intent.putExtra("web_page_layer_key", layerKey);

        activity.startActivity(intent);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

}
