/*
 * Loads an overlay image into a GifImageView and dispatches the overlay request once the load has
 * succeeded and 200 ms have passed since the request. The view must still be attached and still
 * report the load token read at start. Both conditions are recorded by tasks posted to the
 * background handler, so the order in which they arrive does not matter.
 */
package com.valnezo.sdk.image3;

import com.valnezo.task.TaskScheduler;
import com.valnezo.api.model.ad.AdSlot;
import com.valnezo.api.model.ad.AdSpaceConfig;
import com.valnezo.thirdparty.provider.OverlayData;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.widget.GifImageView;

import java.lang.ref.WeakReference;

public class ImageDisplayer {
    public static void show(GifImageView imageView, AdSpaceConfig.AdSpace info, AdSlot source, OverlayData options, int width, int height) {
        DisplayTask displayTask = new DisplayTask(imageView, info, source, options);
        imageView.load(options.imageUrl, width, height, new TaskCallback(displayTask));
        // start runs after load is requested, and tryShow dispatches only while the view's token
        // still equals the one read there.
        displayTask.start();
    }

    // Shows the overlay once the image has loaded and 200 ms have passed, if the view still holds the same load.
    static class DisplayTask {
        private boolean delayElapsed = false;
        private final WeakReference<GifImageView> viewRef;
        private final AdSpaceConfig.AdSpace info;
        private final AdSlot source;
        private final OverlayData options;
        /**
         * Null if the view had already been collected at start, which stops any dispatch.
         */
        private Long viewId;
        private boolean loaded = false;

        private DisplayTask(GifImageView imageView, AdSpaceConfig.AdSpace info, AdSlot source, OverlayData options) {
            this.viewRef = new WeakReference<>(imageView);
            this.info = info;
            this.source = source;
            this.options = options;
        }

        private void start() {
            GifImageView view = this.viewRef.get();
            if (view != null) {
                this.viewId = view.getLoadToken();
            }
            DisplayTask displayTask = this;
            TaskScheduler.backgroundHandler.post(() -> displayTask.tryShow());
            DisplayTask displayTask2 = this;
            TaskScheduler.backgroundHandler.postDelayed(() -> displayTask2.onDelayElapsed(), 200L);
        }

        private void onDelayElapsed() {
            this.delayElapsed = true;
            tryShow();
        }

        /**
         * Hops to the background handler so that loaded is set on the same handler as the delay
         * flag.
         */
        final void onSuccess() {
            DisplayTask displayTask = this;
            TaskScheduler.backgroundHandler.post(() -> displayTask.onLoaded());
        }

        private void onLoaded() {
            this.loaded = true;
            tryShow();
        }

        private void tryShow() {
            // Whichever of load success and the delay finishes second sees both flags and can
            // dispatch. A view that is gone, detached or showing a different load is skipped.
            if (this.loaded && this.delayElapsed && this.viewId != null) {
                GifImageView view = this.viewRef.get();
                if (!(view == null || this.viewId.longValue() != view.getLoadToken() || !view.isAttached())) {
                    DTGifKeyboard.dispatchRequest(this.info, this.source, this.options);
                }
            }
        }
    }
}
