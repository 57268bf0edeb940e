package com.obvomex.umeng.core.api;

import com.obvomex.umeng.core.model.Platform;
import com.obvomex.umeng.sdk.AuthListenerAdapter;

/**
 * Fluent builder for a share: each setter returns the builder so calls can chain, and share()
 * sends the result.
 */
public interface ShareBuilder {

    ShareBuilder setAuthListener(AuthListenerAdapter listener);


    ShareBuilder setText(String desc);


    ShareBuilder setPlatforms(Platform... share_media);

    void share();

}
