package cn.obvomex.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    private static class Initializer extends BaseAppInitializer {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        @Override
        protected void onApplicationUpgraded(int oldVerCode, int curVerCode) {
            events.add("upgraded " + oldVerCode + "->" + curVerCode);
        }

        @Override
        protected void onDeviceInfoChanged() {
            events.add("device");
        }

        @Override
        protected void onInitNonMainProcess(String processName) {
            events.add("other " + processName);
        }

        @Override
        protected void onInitUnknownProcess(String processName) {
            events.add("unknown " + processName);
        }
    }

    @Test
    public void mainProcessStartReportsFirstInstallOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

        // NTPTime.init() is called on start: point it at a closed port on this machine
        java.net.DatagramSocket closed = new java.net.DatagramSocket(0, java.net.InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();
        System.setProperty("ntp.host", "127.0.0.1");
        System.setProperty("ntp.port", String.valueOf(port));

        Initializer first = new Initializer();
        first.onCreate(context);
        assertEquals(context, AppContext.getAppContext());
        Waits.until(() -> first.events.contains("device"));
        assertEquals("upgraded -1->" + version, first.events.get(0));

        Initializer second = new Initializer();
        second.onCreate(context);
        Thread.sleep(300);
        Waits.until(() -> true);
        assertEquals("[]", second.events.toString());
    }
}
