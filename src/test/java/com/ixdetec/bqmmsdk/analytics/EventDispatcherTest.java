package com.ixdetec.bqmmsdk.analytics;

import com.ixdetec.bqmmsdk.SdkTestSupport;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.valnezo.task.AsyncCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    @Test
    public void onlySetParamsAreSent() {
        BQMMEventParam param = new BQMMEventParam();
        param.setPromotion(0);
        param.setEmojiCode("");
        param.setPackageId("p1");
        param.setUrl("");
        param.setPlayTime(-1);
        param.setFullscreen(0);
        HashMap<String, ?> map = EventDispatcher.toParamMap(param);
        assertEquals(0, map.get("promotion"));
        assertEquals("p1", map.get("packageId"));
        assertEquals("", map.get("url"));
        assertEquals(0, map.get("fullScreen"));
        assertFalse(map.containsKey("index"));
        assertFalse(map.containsKey("emojiCode"));
        assertFalse(map.containsKey("play_time"));
        assertEquals(4, map.size());
    }

    @Test
    public void replyWithoutErrorCodePutsTheBatchBack() throws Exception {
        SdkTestSupport.freshSdk();
        CacheDatabase store = CacheDatabase.getInstance();
        BQMMEvent event = new BQMMEvent();
        event.setEvent_title("e1");
        store.saveEvent(event);
        UploadCallback callback = new UploadCallback(null, AsyncCallback.ExecType.Background,
                store.pollEvents(200), null, store);
        callback.handleResponse(new JSONObject());
        assertEquals(1, store.countEvents());
    }
}
