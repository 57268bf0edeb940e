package com.obvomex.shelian;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;

import com.tencent.android.tpush.XGPushLocalDelivery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: MainActivity's channels and the deep links through it and DeepLinkActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String TARGET = "https://m.shelian.example/goods?id=7";
    /** A jump link: the target, encoded, after BVConstants.JUMP_PATH. */
    private static final String JUMP_LINK = "https://app.shelian.example/share/jump/" + Uri.encode(TARGET);
    private static final String PUSH_LINK = "shelian://deeplink?landing_url=" + Uri.encode(TARGET);

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private ActivityController<MainActivity> launch(String url) {
        Intent intent = new Intent(app, MainActivity.class);
        if (url != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private void appTaskRunning() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        task.topActivity = task.baseActivity;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    @Test
    public void coldStartLinkComesOutOnListen() {
        MainActivity activity = launch(JUMP_LINK).get();
        List<Object> urls = new DartSide(activity.getFlutterEngine()).listen("on_app_jump_by_url", null);
        assertEquals(Collections.singletonList(Collections.singletonList(TARGET)), urls);
    }

    @Test
    public void linksWhileRunningComeOutEachTime() {
        ActivityController<MainActivity> controller = launch(JUMP_LINK);
        List<Object> urls = new DartSide(controller.get().getFlutterEngine()).listen("on_app_jump_by_url", null);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shelian://page/order?id=1")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(JUMP_LINK)));
        controller.newIntent(new Intent(app, MainActivity.class));
        assertEquals(Arrays.asList(Collections.singletonList(TARGET),
                Collections.singletonList("shelian://page/order?id=1"), Collections.singletonList(TARGET)), urls);
    }

    @Test
    public void deepLinkWithAppRunningGoesToTheChannel() {
        MainActivity main = launch(null).get();
        List<Object> urls = new DartSide(main.getFlutterEngine()).listen("on_app_jump_by_url", null);
        appTaskRunning();
        DeepLinkActivity deepLink = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PUSH_LINK))).create().get();
        assertTrue(deepLink.isFinishing());
        assertEquals(Collections.singletonList(Collections.singletonList(TARGET)), urls);
        assertNull(shadowOf(deepLink).getNextStartedActivity());
    }

    @Test
    public void deepLinkWithAppNotRunningStartsMainWithTheUrl() {
        DeepLinkActivity deepLink = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PUSH_LINK))).create().get();
        Intent start = shadowOf(deepLink).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        List<Object> urls = new DartSide(main.getFlutterEngine()).listen("on_app_jump_by_url", null);
        assertEquals(Collections.singletonList(Collections.singletonList(TARGET)), urls);
    }

    @Test
    public void pushClickOpensDeepLinkWithItsUrlOrWithout() {
        XGPushLocalDelivery.clickNotification(app, "t", "c", "{\"landing_url\":\"" + TARGET + "\"}", DeepLinkActivity.class);
        Intent clicked = shadowOf(app).getNextStartedActivity();
        DeepLinkActivity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, clicked).create().get();
        assertEquals(Uri.parse(TARGET), shadowOf(deepLink).getNextStartedActivity().getData());

        // a click without landing_url (or without custom content) starts the app without a link
        XGPushLocalDelivery.clickNotification(app, "t", "c", "{}", DeepLinkActivity.class);
        deepLink = Robolectric.buildActivity(DeepLinkActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
        assertNull(shadowOf(deepLink).getNextStartedActivity().getData());
        deepLink = Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("shelian://deeplink"))).create().get();
        assertNull(shadowOf(deepLink).getNextStartedActivity().getData());
    }

    @Test
    public void chargingChannelFollowsTheBattery() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        ActivityController<MainActivity> controller = launch(null);
        DartSide dart = new DartSide(controller.get().getFlutterEngine());
        List<Object> events = dart.listen("samples.flutter.io/charging", null);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN));
        DartSide.idle();
        assertEquals(Collections.singletonList("charging"), events.get(0));
        assertEquals(Collections.singletonList("discharging"), events.get(1));
        assertEquals("UNAVAILABLE", ((List<?>) events.get(2)).get(0));
        assertEquals(Collections.singletonList(null), dart.call("samples.flutter.io/charging", "cancel", null));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        DartSide.idle();
        assertEquals(3, events.size());
    }
}
