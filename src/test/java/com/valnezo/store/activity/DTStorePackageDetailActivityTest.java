package com.valnezo.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.bqmmsdk.download.DownloadTask;
import com.ixdetec.bqmmsdk.download.TaskObservable;
import com.ixdetec.bqmmsdk.download.TaskObserver;
import com.valnezo.store.StoreTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import localserver.LocalServer;
import localserver.StoreRoutes;

/** A package's detail page, and downloading the package from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DTStorePackageDetailActivityTest {

    /** Last download state seen for one package. */
    static final class Watch implements TaskObserver {
        final String guid;
        volatile DownloadTask.DownloadState state;

        Watch(String guid) {
            this.guid = guid;
        }

        @Override
        public void notifyUpdate(DownloadTask task) {
            if (guid.equals(task.getEmojiPackage().getGuid())) {
                state = task.state;
            }
        }
    }

    @Before
    public void roomOnDisk() {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
    }

    static DTStorePackageDetailActivity open(String guid) throws Exception {
        EmojiPackage pkg = new EmojiPackage();
        pkg.setGuid(guid);
        pkg.setDownstate("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DTStorePackageDetailActivity.class);
        intent.putExtra("EmojiPackages", pkg);
        DTStorePackageDetailActivity activity = Robolectric.buildActivity(DTStorePackageDetailActivity.class, intent).setup().get();
        assertTrue(StoreTests.waitFor(() -> activity.emojis != null && !activity.emojis.isEmpty(), 20000));
        return activity;
    }

    static Watch download(DTStorePackageDetailActivity activity, String guid) throws Exception {
        Watch watch = new Watch(guid);
        TaskObservable.getInstance().addObserver(watch);
        activity.downloadButton.performClick();
        assertTrue(StoreTests.waitFor(() -> watch.state == DownloadTask.DownloadState.DONE
                || watch.state == DownloadTask.DownloadState.FAIL, 30000));
        TaskObservable.getInstance().deleteObserver(watch);
        return watch;
    }

    @Test
    public void detailShowsTheServersPackageAndDownloadsIt() throws Exception {
        StoreTests.start();
        DTStorePackageDetailActivity activity = open("pkg-dog");
        assertEquals(3, activity.emojis.size());
        assertEquals("Dogs", activity.emojiPackage.getName());
        assertEquals(DownloadTask.DownloadState.DONE, download(activity, "pkg-dog").state);
        assertFalse(CacheDatabase.getInstance().findPackagesByGuid("pkg-dog").isEmpty());
    }

    @Test
    public void downloadFailsWhenImagesCannotBeFetched() throws Exception {
        LocalServer server = StoreTests.start();
        DTStorePackageDetailActivity activity = open("pkg-bird");
        server.fault(StoreRoutes.MEDIA_HOST, "/img/pkg-bird", LocalServer.Reply.status(404));
        try {
            assertEquals(DownloadTask.DownloadState.FAIL, download(activity, "pkg-bird").state);
        } finally {
            server.clearFaults();
        }
        StoreTests.waitFor(() -> activity.downloadButton.isEnabled(), 5000);
        assertTrue(activity.downloadButton.isEnabled());
    }
}
