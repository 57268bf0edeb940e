package com.ixdetec.bqmmsdk.analytics;

import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
}
