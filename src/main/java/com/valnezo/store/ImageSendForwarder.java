/*
 * Receives images from the SDK and passes each one to the store's send listener.
 */
package com.valnezo.store;

import com.valnezo.sdk.listener.ImageCallback;
import com.valnezo.sdk.model.DTImage;
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener;

class ImageSendForwarder implements ImageCallback {
    final StoreManager sm;

    ImageSendForwarder(StoreManager page) {
        this.sm = page;
    }

    @Override
    public void onImage(DTImage image) {
        // The listener is read on every call, so a listener set later takes effect. While it is
        // null, as after release, the image is dropped.
        DTStoreSendMessageListener listener = sm.sendListener;
        if (listener != null) {
            listener.onSendDTImage(image);
        }
    }
}
