package cn.obvomex.common.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Point;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.Waits;
import cn.obvomex.common.pref.rx.PrefJobs;
import cn.obvomex.common.util.Base64Helper;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.setContext(context);
    }

    @Test
    public void registeredKeysGoToTheirPreferenceFile() {
        PrefManager.registerKey("token", "account");
        assertTrue(PrefHelper.put("token", "t-1"));
        assertEquals("t-1", context.getSharedPreferences("account", Context.MODE_PRIVATE).getString("token", null));
        assertEquals("t-1", PrefHelper.getString("token"));

        PrefManager.registerKey("launches");
        PrefHelper.put("launches", 3);
        assertEquals(3, PrefHelper.getInt("launches"));
        assertEquals(3, context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE).getInt("launches", 0));
        assertTrue(PrefHelper.remove("launches"));
        assertEquals(-1, PrefHelper.getInt("launches"));
    }

    @Test
    public void keyRegisteredUnderAnotherFileOrEmptyIsRefused() {
        PrefManager.registerKey("city", "geo");
        PrefManager.registerKey("city", "geo");
        try {
            PrefManager.registerKey("city", "other");
            fail();
        } catch (IllegalStateException expected) {
            // expected
        }
        try {
            PrefManager.registerKey("");
            fail();
        } catch (IllegalArgumentException expected) {
            // expected
        }
    }

    @Test
    public void expiringValueFallsBackToDefaultAfterItsPeriod() throws Exception {
        PrefManager.registerKey("captcha");
        assertEquals("none", PrefHelper.getValueIfValid("captcha", "none", 3600));
        PrefHelper.putValueAndCurrentTime("captcha", "4321", true);
        assertEquals("4321", PrefHelper.getValueIfValid("captcha", "none", 3600));
        Thread.sleep(2);
        assertEquals("none", PrefHelper.getValueIfValid("captcha", "none", 0));
    }

    @Test
    public void parcelAndCompressedValuesComeBack() throws Exception {
        PrefManager.registerKey("point");
        PrefHelper.put("point", new Point(3, 4));
        assertEquals(new Point(3, 4), PrefHelper.<Point>getParcel("point", Point.class));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write("packed text".getBytes());
        gzip.close();
        PrefManager.registerKey("packed");
        PrefHelper.put("packed", "@compress_prefix@" + Base64Helper.encodeBase64String(bytes.toByteArray()));
        assertEquals("packed text", PrefHelper.getString("packed"));
        PrefHelper.put("packed", "@compress_prefix@bm90IGd6aXA=");
        assertNull(PrefHelper.getString("packed"));
    }

    @Test
    public void prefJobsWriteThenRead() throws Exception {
        PrefManager.registerKey("volume");
        final AtomicReference<Boolean> written = new AtomicReference<>();
        PrefJobs.write("volume", 7).whenCompleted(new Action1<Boolean>() {
            @Override
            public void call(Boolean ok) {
                written.set(ok);
            }
        }).execute();
        Waits.until(() -> written.get() != null);
        assertTrue(written.get());

        final AtomicReference<Integer> read = new AtomicReference<>();
        PrefJobs.readInt("volume").whenCompleted(new Action1<Integer>() {
            @Override
            public void call(Integer value) {
                read.set(value);
            }
        }).execute();
        Waits.until(() -> read.get() != null);
        assertEquals(7, (int) read.get());
        assertFalse(PrefManager.isContainKey("unknown"));
    }
}
