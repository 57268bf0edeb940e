package com.valnezo.store.visible.messaging;

import com.valnezo.sdk.model.DTImage;

/**
 * 键盘上点选表情/GIF 后的发送回调。
 */
public interface DTStoreSendMessageListener {
    void onSendSticker(DTStoreSticker sticker);

    void onSendDTImage(DTImage image);
}
