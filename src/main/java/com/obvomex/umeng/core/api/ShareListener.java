package com.obvomex.umeng.core.api;

import com.obvomex.umeng.core.model.Platform;

import java.util.Map;

/**
 * Callbacks for a share on a Platform: start, completion or error with an integer code, and a
 * result with a code and string details.
 */
public interface ShareListener {

    void onStart(Platform platform);

    void onComplete(Platform platform, int errorCode);

    void onError(Platform platform, int errorCode, Throwable reason);

    void onResult(Platform platform, int shareResultCode, Map<String, String> info);

}
