/*
 * Wraps a PlatformApi and requests the hot keyword list, creating a new HotKeywordCallback for
 * each call to report the result to the listener.
 */
package com.valnezo.ads.core;

import com.valnezo.core.api.KeywordsCallback;
import com.valnezo.data.ValueHolder;
import com.valnezo.task.AsyncCallback;

public class HotKeywordService extends ValueHolder<PlatformApi> {

    public HotKeywordService(PlatformApi api) {
        super(api);
    }

    public void fetchHotKeywords(KeywordsCallback listener) {
        get2().get("/hot/keyword", new HotKeywordCallback(this, AsyncCallback.ExecType.Current, listener));
    }
}
