/*
 * Reports the outcome of an open attempt as a tracking event: success sends "open_suc" and failure
 * sends "open_fail", each with the source, target id, target type and label given at construction.
 */
package com.valnezo.sdk.widget.player;

import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.sdk2.DTGifKeyboard;

public class OutcomeReporter implements DTOutcomeListener {
    private final String source;
    private final String label;
    private final String targetId;
    private final String targetType;

    public OutcomeReporter(String source, String label, String targetId, String targetType) {
        this.source = source;
        this.label = label;
        this.targetId = targetId;
        this.targetType = targetType;
    }

    @Override
    public void onSuccess() {
        DTGifKeyboard.trackAdEvent(source, "open_suc", targetId, targetType, label);
    }

    @Override
    public void onFailure(int i, String s) {
        DTGifKeyboard.trackAdEvent(source, "open_fail", targetId, targetType, label);
    }
}
