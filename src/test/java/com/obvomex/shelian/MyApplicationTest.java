package com.obvomex.shelian;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import cn.obvomex.common.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What MyApplication and the manifest join at launch. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void foregroundSendsClipboardBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getAppContext());
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.obvomex.shelian.lifecycle-process");
        Robolectric.buildActivity(Activity.class).setup();
        DartSide.idle();
        boolean sent = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent |= "do_clip_board".equals(intent.getAction());
        }
        assertTrue(sent);
    }

    @Test
    public void fileProviderSharesAppFiles() {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = FileProvider.getUriForFile(app, "com.obvomex.shelian.fileprovider", new File(app.getCacheDir(), "share/a.jpg"));
        assertEquals("content://com.obvomex.shelian.fileprovider/cache/share/a.jpg", uri.toString());
    }
}
