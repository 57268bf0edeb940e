package com.valnezo.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ixdetec.bqmmsdk.download.DownloadTask;
import com.ixdetec.bqmmsdk.download.TaskObservable;
import com.ixdetec.bqmmsdk.download.TaskObserver;
import com.ixdetec.bqmmsdk.layout.PackageDetailView;
import com.valnezo.sdk.widget.player.VideoMediaController;
import com.valnezo.sdk.widget.player.VideoPlayerView;
import com.valnezo.store.StoreTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalServer;

/** A single sticker's detail (looked up on the server), and the web mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DTStoreEmojiDetailActivityTest {

    private static Intent intent(String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), DTStoreEmojiDetailActivity.class).putExtra(key, value);
    }

    @Test
    public void stickerDetailFindsItsPackage() throws Exception {
        LocalServer server = StoreTests.start();
        DTStoreEmojiDetailActivity activity = Robolectric.buildActivity(DTStoreEmojiDetailActivity.class,
                intent("Emoji_Detail_Code", "pkg_face_2")).setup().get();
        // not in the local database: the code is looked up, then its package is fetched
        assertTrue(StoreTests.waitFor(() -> server.receivedAt("/api/v1/package/pkg-face").size() == 1, 20000));
        assertEquals(1, server.receivedAt("/api/v1/emoji/code/pkg_face_2").size());
        assertEquals("pkg_face_2", activity.emojiCode);
        // the package lookup answers on the main thread, and the screen shows the sticker's package
        assertTrue(StoreTests.waitFor(() -> activity.emojiPackage != null, 20000));
        PackageDetailView page = DTStorePackageListActivityTest.find(activity.getWindow().getDecorView(), PackageDetailView.class);
        assertEquals("Faces", page.titleText.getText().toString());
        assertEquals("Faces stickers", page.introText.getText().toString());
        assertEquals(View.VISIBLE, page.downloadButton.getVisibility());
        assertEquals(View.GONE, page.loadingProgress.getVisibility());
        assertEquals(View.VISIBLE, page.loadingView.getVisibility());
    }

    @Test
    public void stickerPageDownloadsItsPackageOnTheMainThread() throws Exception {
        StoreTests.start();
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
        DTStoreEmojiDetailActivity activity = Robolectric.buildActivity(DTStoreEmojiDetailActivity.class,
                intent("Emoji_Detail_Code", "pkg_bird_2")).setup().get();
        assertTrue(StoreTests.waitFor(() -> activity.emojiPackage != null, 20000));
        // every state of the download, and whether it reached the page's listener on the main thread
        List<DownloadTask.DownloadState> states = new CopyOnWriteArrayList<>();
        List<Boolean> onMain = new CopyOnWriteArrayList<>();
        TaskObserver watch = task -> {
            if ("pkg-bird".equals(task.getEmojiPackage().getGuid())) {
                states.add(task.state);
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        };
        TaskObservable.getInstance().addObserver(watch);
        try {
            activity.downloadButton.performClick();
            assertTrue(StoreTests.waitFor(() -> states.contains(DownloadTask.DownloadState.DONE), 30000));
        } finally {
            TaskObservable.getInstance().deleteObserver(watch);
        }
        assertEquals(DownloadTask.DownloadState.DOWNLOADING, states.get(0));
        assertFalse(onMain.contains(false));
    }

    @Test
    public void videoFullScreenButtonEntersAndLeavesFullScreen() throws Exception {
        StoreTests.start();
        Intent video = intent("video_url", "https://media.sticker-store.example/clip.mp4")
                .putExtra("video_width", 300).putExtra("video_height", 600);
        DTStoreEmojiDetailActivity activity = Robolectric.buildActivity(DTStoreEmojiDetailActivity.class, video)
                .setup().get();
        VideoPlayerView player = DTStorePackageListActivityTest.find(activity.getWindow().getDecorView(),
                VideoPlayerView.class);
        Field field = VideoMediaController.class.getDeclaredField("fullScreenButton");
        field.setAccessible(true);
        View button = (View) field.get(DTStorePackageListActivityTest.find(player, VideoMediaController.class));
        button.performClick();
        assertTrue(player.getSystemUiVisibility() != 0);
        button.performClick();
        assertEquals(0, player.getSystemUiVisibility());
    }

    @Test
    public void webModeLoadsTheUrl() throws Exception {
        StoreTests.start();
        DTStoreEmojiDetailActivity activity = Robolectric.buildActivity(DTStoreEmojiDetailActivity.class,
                intent("url", "https://media.sticker-store.example/page.html")).setup().get();
        WebView web = DTStorePackageListActivityTest.find(activity.getWindow().getDecorView(), WebView.class);
        assertEquals("https://media.sticker-store.example/page.html", shadowOf(web).getLastLoadedUrl());
    }
}
