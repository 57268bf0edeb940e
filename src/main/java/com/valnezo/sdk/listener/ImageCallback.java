/*
 * Single-method callback that hands one DTImage to its implementer.
 */
package com.valnezo.sdk.listener;

import com.valnezo.sdk.model.DTImage;

public interface ImageCallback {
    void onImage(DTImage dtImage);
}
