package com.ixdetec.bqmmsdk.image2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ixdetec.bqmmsdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void loadsUrlIntoViewOnceAndFromCacheAfterwards() throws Exception {
        Context context = SdkTestSupport.freshSdk();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(SdkTestSupport.png())));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            String url = server.url("/cover.png").toString();
            final ImageView first = new ImageView(context);
            ImageLoader.forView(first).setPlaceholderColorName("bqmm_ui_image_bg").setSource((Object) url);
            SdkTestSupport.await(() -> first.getDrawable() instanceof BitmapDrawable);
            assertEquals(4, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());

            final ImageView second = new ImageView(context);
            ImageLoader.forView(second).setSource((Object) new String(url));
            SdkTestSupport.await(() -> second.getDrawable() instanceof BitmapDrawable);
            assertEquals(1, server.getRequestCount());
            assertTrue(new java.io.File(context.getFilesDir(), "images").isDirectory());
        } finally {
            server.shutdown();
        }
    }
}
