package com.ixdetec.bqmmsdk.download;

import android.content.Context;

import com.ixdetec.bqmmsdk.SdkTestSupport;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.bqmmsdk.cache.ErrorCallback;
import com.ixdetec.bqmmsdk.image.BqmmEventManager;
import com.ixdetec.bqmmsdk.image.GifInfo;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private MockWebServer server;
    private Context context;
    private final List<String> missing = Collections.synchronizedList(new ArrayList<String>());
    private final List<DownloadTask.DownloadState> states = Collections.synchronizedList(new ArrayList<DownloadTask.DownloadState>());

    @Before
    public void setUp() throws Exception {
        context = SdkTestSupport.freshSdk();
        final byte[] gif = SdkTestSupport.gif(2);
        final byte[] png = SdkTestSupport.png();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                for (String m : missing) {
                    if (path.contains(m)) {
                        return new MockResponse().setResponseCode(404);
                    }
                }
                if (path.endsWith(".gif")) {
                    return new MockResponse().setBody(new Buffer().write(gif));
                }
                if (path.endsWith(".png")) {
                    return new MockResponse().setBody(new Buffer().write(png));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        BqmmEventManager.getInstance().addDownloadObserver(new TaskObserver() {
            @Override
            public void notifyUpdate(DownloadTask task) {
                states.add(task.state);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private EmojiPackage pack(String guid, int emojis) {
        EmojiPackage p = new EmojiPackage();
        p.setGuid(guid);
        p.setName(guid);
        p.setIsDefaultPackage("0");
        p.setChatIcon(server.url("/" + guid + "/chat.png").toString());
        List<Emoji> list = new ArrayList<Emoji>();
        for (int i = 0; i < emojis; i++) {
            Emoji e = new Emoji();
            e.setGuid(guid + "e" + i);
            e.setEmoCode(guid + "code" + i);
            e.setPackageId(guid);
            e.setThumbail(server.url("/" + guid + "/t" + i + ".png").toString());
            e.setMainImage(server.url("/" + guid + "/m" + i + ".gif").toString());
            list.add(e);
        }
        p.setEmojis(list);
        return p;
    }

    private static boolean saved(String guid) {
        return CacheDatabase.getInstance().findPackagesByGuid(guid).size() > 0;
    }

    @Test
    public void downloadsPackageFilesSplitsGifsAndSavesIt() throws Exception {
        BqmmEventManager.getInstance().startDownload(pack("pa", 2));
        SdkTestSupport.await(() -> states.contains(DownloadTask.DownloadState.DONE));

        File dir = new File(context.getFilesDir(), "mmemoji_cache/pa");
        assertTrue(new File(dir, "title_keyboard_icon.png").exists());
        assertTrue(new File(dir, "THUMB_pae1.png").exists());
        assertTrue(new File(dir, "IMAGE_pae1.gif").exists());
        assertTrue(new File(context.getFilesDir(), "bqmm_gif/pa/pae12.png").exists());
        GifInfo frames = (GifInfo) EmojiPreferences.getInstance().getGifValue("pa", "pae1");
        assertEquals(2, frames.getFrameCount());

        Emoji stored = CacheDatabase.getInstance().findEmojisByCode("pacode1").get(0);
        assertEquals(new File(dir, "IMAGE_pae1.gif").getPath(), stored.getPathofImage());
        assertTrue(saved("pa"));
        assertEquals("nomal", EmojiPreferences.getInstance().getPackageDownState("pa"));
        assertFalse(DownloadManager2.isBusy());
    }

    @Test
    public void runsTwoPackagesAtOnceAndAFailureStartsTheNextOnce() throws Exception {
        missing.add("/pb/");
        BqmmEventManager.getInstance().startDownload(pack("pb", 3));
        BqmmEventManager.getInstance().startDownload(pack("pc", 1));
        BqmmEventManager.getInstance().startDownload(pack("pd", 1));
        BqmmEventManager.getInstance().startDownload(pack("pe", 1));
        java.lang.reflect.Field running = DownloadManager2.class.getDeclaredField("runningTasks");
        running.setAccessible(true);
        assertEquals(2, ((java.util.Map<?, ?>) running.get(DownloadManager2.getInstance())).size());

        SdkTestSupport.await(() -> saved("pc") && saved("pd") && saved("pe") && !DownloadManager2.isBusy());
        assertFalse(saved("pb"));
        // 一个包的 7 个文件全失败，也只算一次失败
        int fails = 0;
        for (DownloadTask.DownloadState s : states) {
            if (s == DownloadTask.DownloadState.FAIL) {
                fails++;
            }
        }
        assertEquals(1, fails);
    }

    @Test
    public void updatesPackageFromZipAndGivesUpAfterRetries() throws Exception {
        // 本机服务器按包生成 <guid>.zip，里面是各表情的图
        BqmmEventManager.getInstance().startUpdate(pack("pkg-cat", 0));
        SdkTestSupport.await(() -> saved("pkg-cat"));
        File dir = new File(context.getFilesDir(), "mmemoji_cache/pkg-cat");
        assertTrue(new File(dir, "pkg-cat-e1.png").exists());
        assertFalse(new File(dir, "pkg-cat.zip").exists());

        // 服务器上没有的包：重试几次后放弃，不存库
        BqmmEventManager.getInstance().startUpdate(pack("pkg-none", 0));
        assertTrue(DownloadManager2.isBusy());
        SdkTestSupport.await(() -> !DownloadManager2.isBusy());
        assertFalse(saved("pkg-none"));
    }

    @Test
    public void emojiDownloadReportsFailureWhenAnyFileFails() throws Exception {
        final List<Object> results = new ArrayList<Object>();
        ErrorCallback callback = new ErrorCallback() {
            @Override
            public void onDownloaded(List<Emoji> emojis) {
                results.add(emojis);
            }

            @Override
            public void onError(Exception e) {
                results.add(e);
            }
        };
        BqmmEventManager.getInstance().downloadEmojis(pack("pf", 2).getEmojis(), callback);
        SdkTestSupport.await(() -> results.size() == 1);
        List<?> ok = (List<?>) results.get(0);
        assertNotNull(((Emoji) ok.get(0)).getPathofImage());
        assertTrue(CacheDatabase.getInstance().findEmojisByCode("pfcode1").size() > 0);

        missing.add("/pg/t0.png");
        BqmmEventManager.getInstance().downloadEmojis(pack("pg", 2).getEmojis(), callback);
        SdkTestSupport.await(() -> results.size() == 2);
        assertTrue(results.get(1) instanceof Exception);
    }
}
