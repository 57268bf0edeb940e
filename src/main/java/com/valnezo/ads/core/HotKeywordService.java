package com.valnezo.ads.core;

import com.valnezo.data.ValueHolder;
import com.valnezo.task.AsyncCallback;

public class HotKeywordService extends ValueHolder<PlatformApi> {

    public HotKeywordService(PlatformApi api) {
        super(api);
    }

    public void fetchHotKeywords(HotKeywordListener listener) {
        get().get("/hot/keyword", new HotKeywordCallback(this, AsyncCallback.ExecType.Current, listener));
    }
}
