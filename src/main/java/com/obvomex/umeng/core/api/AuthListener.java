/*
 * Callbacks for the stages of an authorization on a Platform: start, error with its cause,
 * completion and cancellation.
 */
package com.obvomex.umeng.core.api;

import com.obvomex.umeng.core.model.Platform;

public interface AuthListener {

    void onStart(Platform platform);

    void onError(Platform platform, Throwable reason);

    void onComplete(Platform platform);

    void onCancel(Platform platform);

}
