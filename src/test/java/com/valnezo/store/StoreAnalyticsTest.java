package com.valnezo.store;

import static org.junit.Assert.assertTrue;

import com.ixdetec.bqmmsdk.analytics.AnalyticsEvents;
import com.ixdetec.bqmmsdk.analytics.EventTracker;
import com.valnezo.task.TaskScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import localserver.LocalServer;

/** A store event (the store list's back button) reaches the event upload of the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoreAnalyticsTest {

    private static boolean uploaded(LocalServer server, String title) {
        for (LocalServer.Request r : server.receivedAt("/api/v1/callback/events")) {
            if (r.bodyText().contains("\"" + title + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void storeEventReachesTheEventUpload() throws Exception {
        // Robolectric drops the background looper's messages between tests: a fresh SDK init starts the scheduler's poll again
        java.lang.reflect.Field initialized = com.valnezo.sdk2.DTGifKeyboard.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(com.valnezo.sdk2.DTGifKeyboard.INSTANCE, false);
        LocalServer server = StoreTests.start();
        // EventTracker hands its UploadTask to the scheduler once per process; other tests' SchedulerReset drops it
        java.lang.reflect.Constructor<?> upload = Class.forName("com.ixdetec.bqmmsdk.analytics.UploadTask")
                .getDeclaredConstructor(EventTracker.class);
        upload.setAccessible(true);
        TaskScheduler.updateCallback(TaskScheduler.ScheduleKey.STORE_EVENT_UPLOAD, (Runnable) upload.newInstance(EventTracker.INSTANCE));
        // what the store list's back button reports
        StoreManager.clearCacheEntry(AnalyticsEvents.Event.clickBackButtonOnShopPage.toString());
        // the scheduler's 6 s poll waits on Robolectric's clock: move it on while waiting
        assertTrue(StoreTests.waitFor(() -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            return uploaded(server, "clickBackButtonOnShopPage");
        }, 60000));
    }
}
