package cn.obvomex.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;

import cn.obvomex.common.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void enqueueHandsUrlToDownloadManagerAndRemembersId() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.setContext(context);
        String url = "http://127.0.0.1:9/files/app.apk";
        new Download(context).enqueue(url);

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        long id = context.getSharedPreferences("download_prefs", Context.MODE_PRIVATE).getLong(url, -1);
        assertTrue(id >= 0);
        assertEquals(url, shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());
    }
}
