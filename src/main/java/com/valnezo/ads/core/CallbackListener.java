/*
 * Result contract in which success delivers a Promotion and fail delivers an error code and
 * message.
 */
package com.valnezo.ads.core;

import com.valnezo.digest.promotion.Promotion;

public interface CallbackListener {
    void success(Promotion result);
    void fail(int errorCode, String message);
}
