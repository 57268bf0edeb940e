package com.valnezo.store;

import com.valnezo.sdk.listener.ImageListener;
import com.valnezo.sdk.model.DTImage;
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener;

class ImageSendForwarder implements ImageListener {
    final StoreManager sm;

    ImageSendForwarder(StoreManager page) {
        this.sm = page;
    }

    @Override
    public void onImageSelected(DTImage image) {
        DTStoreSendMessageListener listener = sm.sendListener;
        if (listener != null) {
            listener.onSendDTImage(image);
        }
    }
}
