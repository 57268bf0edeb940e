package cn.obvomex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.Waits;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    /** Answers one SNTP request with the local clock shifted by offsetMs. */
    private static Thread answerOnce(final DatagramSocket socket, final long offsetMs) {
        Thread t = new Thread(() -> {
            try {
                byte[] buf = new byte[48];
                DatagramPacket request = new DatagramPacket(buf, buf.length);
                socket.receive(request);
                byte[] reply = new byte[48];
                reply[0] = (byte) ((3 << 3) | 4);
                System.arraycopy(buf, 40, reply, 24, 8);
                long now = System.currentTimeMillis() + offsetMs;
                writeNtp(reply, 32, now);
                writeNtp(reply, 40, now);
                socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (Exception ignored) {
                // test fails on its own wait
            }
        });
        t.start();
        return t;
    }

    private static void writeNtp(byte[] b, int off, long ms) {
        long seconds = ms / 1000 + 2208988800L;
        long fraction = (ms % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (seconds >> (24 - 8 * i));
            b[off + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }

    private static long ntpOffset() {
        return NTPTime.currentTimeMillis() - System.currentTimeMillis();
    }

    @Test
    public void ntpTimeTakesTheServersOffset() throws Exception {
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        System.setProperty("ntp.host", "127.0.0.1");
        System.setProperty("ntp.port", String.valueOf(socket.getLocalPort()));
        try {
            answerOnce(socket, 3600 * 1000L);
            Waits.until(() -> {
                NTPTime.init();
                return Math.abs(ntpOffset() - 3600 * 1000L) < 2000;
            });

            answerOnce(socket, 0);
            Waits.until(() -> {
                NTPTime.init();
                return Math.abs(ntpOffset()) < 2000;
            });
        } finally {
            socket.close();
            System.clearProperty("ntp.host");
            System.clearProperty("ntp.port");
        }
    }

    @Test
    public void channelFallsBackToManifestMetaData() {
        assertEquals("official", ChannelReader.getChannel(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void jsonConverts() {
        Map<String, String> map = new HashMap<>();
        map.put("k", "v");
        String json = JsonUtils.toJsonString(map);
        assertEquals("{\"k\":\"v\"}", json);
        assertEquals("v", JsonUtils.jsonToMap(json).get("k"));
        assertTrue(JsonUtils.jsonToMap("not json").isEmpty());
        assertNull(JsonUtils.fromJson("{broken", Map.class));
        assertFalse(JsonUtils.isGoodJson(""));
    }

    @Test
    public void orderedListKeepsOrderAndRefusesRepeats() {
        OrderedList<Integer> list = new OrderedList<>(Integer::compare);
        for (int v : new int[]{5, 1, 3, 7, 3, 4, 7}) {
            list.add(v);
        }
        assertEquals("[1, 3, 4, 5, 7]", list.toString());
        assertTrue(list.remove((Object) 7));
        assertFalse(list.remove((Object) 2));
        assertEquals("[1, 3, 4, 5]", list.toString());
    }

    @Test
    public void timeAndNumberFormats() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            long t = 1767243930000L; // 2026-01-01 13:05:30 GMT+8
            assertEquals(t, TimeUtils.TIME_HTTP_GMT_strToTime("Thu, 01 Jan 2026 05:05:30 GMT"));
            assertEquals("Thu, 01 Jan 2026 05:05:30 GMT", TimeUtils.TIME_HTTP_GMT(t));
            assertEquals("20260101", TimeUtils.YYYYMMDD(t));
            assertEquals("01月01日 13时05分", TimeUtils.timeToStr(TimeUtils.MM_DD_HH_MM_CN, t));
        } finally {
            TimeZone.setDefault(saved);
        }
        assertEquals("123.45", NumberFormatUtils.formatNumber(12345));
        assertEquals("123.5", NumberFormatUtils.formatNumber(12350));
        assertEquals("123", NumberFormatUtils.formatNumber(12300));
    }

    @Test
    public void numberFormatTakesTheOneDecimalPattern() {
        assertEquals("123.5", NumberFormatUtils.formatNumber(12350, NumberFormatUtils.PATTERN_0_0));
        assertEquals("123", NumberFormatUtils.formatNumber(12300, NumberFormatUtils.PATTERN_0_0));
    }

    @Test
    public void sundayZeroTimeOfASundayIsThatSunday() {
        TimeZone savedZone = TimeZone.getDefault();
        Locale savedLocale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        Locale.setDefault(Locale.US);
        try {
            long sunday = 1767510000000L; // 2026-01-04 15:00 GMT+8, a Sunday
            assertEquals(1767456000000L, TimeUtils.getSundayZeroTime(sunday));
            assertEquals(1767456000000L, TimeUtils.getSundayZeroTime(sunday - 3 * 86400000L));
        } finally {
            TimeZone.setDefault(savedZone);
            Locale.setDefault(savedLocale);
        }
    }

    @Test
    public void sameWeekAcrossTheNewYear() {
        TimeZone savedZone = TimeZone.getDefault();
        Locale savedLocale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        Locale.setDefault(Locale.US);
        try {
            long wednesday = 1767153600000L; // 2025-12-31 12:00 GMT+8
            assertTrue(TimeUtils.isSameWeek(wednesday, wednesday + 2 * 86400000L));
            assertFalse(TimeUtils.isSameWeek(wednesday, wednesday + 4 * 86400000L));
        } finally {
            TimeZone.setDefault(savedZone);
            Locale.setDefault(savedLocale);
        }
    }

    @Test
    public void copyFolderKeepsAFileItCouldNotCopy() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dog");
        File src = new File(root, "src");
        File target = new File(root, "target");
        src.mkdirs();
        File file = new File(src, "a.log");
        FileOutputStream out = new FileOutputStream(file);
        out.write("hello".getBytes("UTF-8"));
        out.close();
        new File(target, "a.log").mkdirs();

        Dog.getIns(RuntimeEnvironment.getApplication()).copyFolder(src, target);

        assertTrue(file.exists());
        assertEquals(5, file.length());
    }
}
