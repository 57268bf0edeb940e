package com.obvomex.shelian.push;

import android.app.Application;
import android.content.Intent;

import com.obvomex.shelian.DartSide;
import com.obvomex.shelian.DeepLinkActivity;
import com.obvomex.shelian.plugin.PushDeviceTokenPlugin;
import com.obvomex.shelian.utils.BadgerUtil;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushLocalDelivery;
import com.tencent.android.tpush.XGPushManager;

import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** push.MessageReceiver over the push stand-in: badge, click, token. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DartSide.idle();
        shadowOf(app).clearNextStartedActivities();
    }

    private Intent lastBadge() {
        Intent badge = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (BadgerUtil.ACTION_BADGE_COUNT_UPDATE.equals(intent.getAction())) {
                badge = intent;
            }
        }
        return badge;
    }

    @Test
    public void textWithBadgeSetsTheBadge() {
        XGPushLocalDelivery.deliverText(app, "t", "c", "{\"badge\":3}");
        DartSide.idle();
        Intent badge = lastBadge();
        assertEquals(3, badge.getIntExtra(BadgerUtil.EXTRA_BADGE_COUNT, -1));
        assertEquals("com.obvomex.shelian.MainActivity", badge.getStringExtra(BadgerUtil.EXTRA_BADGE_CLASS));
    }

    @Test
    public void textWithoutBadgeOrContentSetsNoBadge() {
        XGPushLocalDelivery.deliverText(app, "t", "c", "{\"badge\":0}");
        XGPushLocalDelivery.deliverText(app, "t", "c", null);
        DartSide.idle();
        assertNull(lastBadge());
    }

    @Test
    public void clickLeavesTheLinkToTheActivityItOpens() {
        XGPushLocalDelivery.clickNotification(app, "t", "c", "{\"landing_url\":\"goods/detail?id=7\"}", DeepLinkActivity.class);
        DartSide.idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // DeepLinkActivity takes landing_url from the click: the receiver opens no second one
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(DeepLinkActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void clickWithoutLandingUrlOpensNothingMore() {
        XGPushLocalDelivery.clickNotification(app, "t", "c", "{}", null);
        XGPushLocalDelivery.clickNotification(app, "t", "c", "not json", null);
        XGPushLocalDelivery.clearNotification(app, "t", "c", "{\"landing_url\":\"x\"}");
        DartSide.idle();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void registrationTokenReachesTheDartSide() {
        // MyApplication registered at launch: the receiver handed the token on
        String token = XGPushConfig.getToken(app);
        assertEquals(40, token.length());
        FlutterEngine engine = new FlutterEngine(app);
        engine.getPlugins().add(new PushDeviceTokenPlugin());
        DartSide dart = new DartSide(engine);
        assertEquals(Collections.singletonList(token), dart.call("push_device_token_plugin", "getDeviceToken", null));
        assertNull(dart.call("push_device_token_plugin", "getToken", null));
    }

    @Test
    public void tokenRequestBeforeRegistrationIsAnsweredOnArrival() {
        PushDeviceTokenPlugin.setDeviceToken(null);
        FlutterEngine engine = new FlutterEngine(app);
        engine.getPlugins().add(new PushDeviceTokenPlugin());
        List<Object> replies = new java.util.ArrayList<>();
        engine.getDartExecutor().getDartMessenger().send("push_device_token_plugin",
                new io.flutter.plugin.common.MethodCall("getDeviceToken", null), replies::add);
        assertTrue(replies.isEmpty());
        XGPushManager.registerPush(app);
        DartSide.idle();
        assertEquals(Collections.singletonList(Collections.singletonList(XGPushConfig.getToken(app))), replies);
    }
}
