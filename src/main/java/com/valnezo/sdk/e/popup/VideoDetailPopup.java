/*
 * Starts the ImageDetail activity with the promotion's video, size, title and open action and the
 * given ids as extras. It also registers itself weakly in a static map keyed by its creation time
 * in milliseconds, passing that key as an extra. Its lifecycle callbacks do nothing.
 */
package com.valnezo.sdk.e.popup;

import android.app.Activity;
import android.content.Intent;

import com.valnezo.api.model.promotion.VideoPromotion;
import com.valnezo.sdk.activity.ImageDetail;
import com.valnezo.sdk.image3.Page;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class VideoDetailPopup extends Page {

    public static final HashMap<Long, WeakReference<VideoDetailPopup>> layerRegistry = new HashMap<>();

    public VideoDetailPopup(Activity activity, String guid, String rootId, VideoPromotion promotion) {
        super(activity);

        Intent intent = new Intent(activity, ImageDetail.class);
        intent.putExtra("video_url", promotion.video);
        intent.putExtra("video_width", promotion.width);
        intent.putExtra("video_height", promotion.height);
        intent.putExtra("video_title", promotion.title);
        intent.putExtra("promotion_open", promotion.open);
        intent.putExtra("promotion_guid", guid);
        intent.putExtra("promotion_root_id", rootId);
        // The key is the current time, so a second popup created in the same millisecond replaces
        // the first popup's entry; the weak reference does not keep the page alive.
        long layerKey = System.currentTimeMillis();
        layerRegistry.put(layerKey, new WeakReference<>(this));
        intent.putExtra("video_layer_key", layerKey);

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
