package com.valnezo.store.visible.messaging;

/**
 * 一个要发送的表情：code 是带会话信息的表情码，text 是它的文字说明。
 */
public class DTStoreSticker {
    public final String code;
    public final String text;

    public DTStoreSticker(String code, String text) {
        this.code = code;
        this.text = text;
    }
}
