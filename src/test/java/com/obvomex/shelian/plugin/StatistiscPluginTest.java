package com.obvomex.shelian.plugin;

import com.baidu.mobstat.StatService;
import com.obvomex.shelian.DartSide;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** "statistisc_plugin" and "umeng_print_plugin" as the Dart app drives them. */
@RunWith(RobolectricTestRunner.class)
public class StatistiscPluginTest {
    private DartSide dart;

    @Before
    public void setUp() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new StatistiscPlugin());
        engine.getPlugins().add(new UmengPreInitPlugin());
        dart = new DartSide(engine);
        StatService.clearRecords();
        MobclickAgent.clearRecords();
    }

    private static Map<String, Object> args(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void initThenEventReachesBaiduAndUmeng() {
        assertEquals(Collections.singletonList(null), dart.call("statistisc_plugin", "init_statistisc",
                args("mtj_app_key", "mtj-key", "umeng_app_key", "umeng-key")));
        assertEquals("mtj-key", StatService.getAppKey());
        assertEquals("official", StatService.getAppChannel());
        assertTrue(StatService.isStarted());
        assertTrue(UMConfigure.getInitStatus());
        assertEquals("umeng-key", UMConfigure.getAppkey(null));

        Map<String, String> attr = Collections.singletonMap("goods_id", "42");
        dart.call("statistisc_plugin", "push_event", args("event_id", "click_goods", "attr", attr));
        List<StatService.Record> baidu = StatService.getRecords();
        assertEquals("click_goods", baidu.get(0).id);
        assertEquals(attr, baidu.get(0).attributes);
        List<MobclickAgent.Record> umeng = MobclickAgent.getRecords();
        assertEquals("event click_goods {goods_id=42}", umeng.get(0).toString());
    }

    @Test
    public void eventBeforeInitIsKept() {
        // the Umeng tracker used to be null until init_statistisc / init_umeng
        assertEquals(Collections.singletonList(null),
                dart.call("statistisc_plugin", "push_event", args("event_id", "open_app")));
        assertEquals("event open_app", MobclickAgent.getRecords().get(0).toString());
        assertEquals("open_app", StatService.getRecords().get(0).id);
    }

    @Test
    public void missingKeysAnswerButStartNothing() {
        assertEquals(Collections.singletonList(null), dart.call("statistisc_plugin", "init_statistisc", args()));
        assertFalse(StatService.isStarted());
    }

    @Test
    public void pagesAndTimedEvents() {
        dart.call("statistisc_plugin", "push_page_start", args("page_name", "home"));
        dart.call("statistisc_plugin", "push_page_end", args("page_name", "home"));
        dart.call("statistisc_plugin", "push_event_start", args("event_id", "watch", "attr", Collections.singletonMap("v", "1")));
        dart.call("statistisc_plugin", "push_event_end", args("event_id", "watch"));
        assertEquals("[page_start home, page_end home, event_start watch -, event_end watch - {v=1}]",
                StatService.getRecords().toString());
        List<MobclickAgent.Record> umeng = MobclickAgent.getRecords();
        assertEquals("page_start home", umeng.get(0).toString());
        assertEquals("event_value", umeng.get(2).kind);
        assertEquals(Collections.singletonMap("v", "1"), umeng.get(2).attributes);
    }

    @Test
    public void eventStartedAgainWithoutAttributesEndsWithoutTheOldOnes() {
        dart.call("statistisc_plugin", "push_event_start", args("event_id", "play", "attr", Collections.singletonMap("v", "1")));
        dart.call("statistisc_plugin", "push_event_end", args("event_id", "play"));
        dart.call("statistisc_plugin", "push_event_start", args("event_id", "play"));
        dart.call("statistisc_plugin", "push_event_end", args("event_id", "play"));
        assertEquals("[event_start play -, event_end play - {v=1}, event_start play -, event_end play -]",
                StatService.getRecords().toString());
    }

    @Test
    public void umengPreInitAndUnknownMethods() {
        assertEquals(Collections.singletonList(null),
                dart.call("umeng_print_plugin", "init_umeng", args("umeng_app_key", "pre-key")));
        assertTrue(UMConfigure.isPreInit());
        assertEquals("pre-key", UMConfigure.getAppkey(null));
        assertEquals("official", UMConfigure.getChannel(null));
        assertNull(dart.call("umeng_print_plugin", "init", args()));
        assertNull(dart.call("statistisc_plugin", "push_nothing", args()));
    }
}
