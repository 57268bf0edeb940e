package cn.obvomex.common.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.Waits;
import cn.obvomex.common.util.BitmapUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    @Test
    public void savedBitmapIsReadBackScaledByOneSide() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.jpg");
        assertEquals(file.getPath(), BitmapUtils.saveToFile(file.getPath(), src));

        Bitmap byWidth = BitmapUtils.getBitmap(file.getPath(), 50, 0);
        assertEquals(50, byWidth.getWidth());
        assertEquals(25, byWidth.getHeight());
        assertNull(BitmapUtils.getBitmap(file.getPath() + ".missing", 50, 50));
    }

    @Test
    public void imageLoaderPutsFileImageIntoView() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap src = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        File file = new File(activity.getCacheDir(), "dot.jpg");
        BitmapUtils.saveToFile(file.getPath(), src);
        final ImageView view = new ImageView(activity);
        activity.setContentView(view);
        ImageLoaderUtil.getInstance().displayImage(activity, 0, file.getPath(), view);
        Waits.until(() -> view.getDrawable() != null);
        assertNotNull(view.getDrawable());

        Bitmap wide = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        File wideFile = new File(activity.getCacheDir(), "wide.jpg");
        BitmapUtils.saveToFile(wideFile.getPath(), wide);
        final ImageView fit = new ImageView(activity);
        activity.setContentView(fit, new android.view.ViewGroup.LayoutParams(200, 50));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ImageLoaderUtil.getInstance().displayImageforWidth(activity, 0, wideFile.getPath(), fit);
        Waits.until(() -> fit.getDrawable() != null);
        assertEquals(100, fit.getLayoutParams().height);
    }

    @Test
    public void roundImageFromServerLandsInGlideCacheFile() throws Exception {
        // Glide is a singleton; drop one left from an earlier test, whose disk cache sits in that test's cache dir
        com.bumptech.glide.Glide.tearDown();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap src = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        File file = new File(activity.getCacheDir(), "served.jpg");
        BitmapUtils.saveToFile(file.getPath(), src);
        okhttp3.mockwebserver.MockWebServer server = new okhttp3.mockwebserver.MockWebServer();
        server.enqueue(new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "image/jpeg")
                .setBody(new okio.Buffer().write(java.nio.file.Files.readAllBytes(file.toPath()))));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            String url = server.url("/img/served.jpg").toString();
            final ImageView view = new ImageView(activity);
            activity.setContentView(view);
            ImageLoaderUtil.getInstance().displayRoundImage(activity, 0, url, view, 6);
            Waits.until(() -> view.getDrawable() != null);
            File cached = GlideCacheUtils.getCacheFile(url, activity);
            assertEquals(file.length(), cached.length());
            assertNull(GlideCacheUtils.getCacheFile(url + "?other", activity));
        } finally {
            server.shutdown();
        }
    }
}
