package com.obvomex.shelian.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.brinovia.controler.FscSppApiImp;
import com.obvomex.shelian.DartSide;
import com.obvomex.shelian.plugin.BluetoothPrintPlugin;
import com.telrovex.sdk.PrinterInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import io.flutter.embedding.engine.FlutterEngine;
import standin.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPrintChannelsTest {

    private StandInPrinter printer;
    private DartSide dart;
    private Activity activity;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(PrinterInstance.class, "printerPort", null);
        ReflectionHelpers.setStaticField(PrinterInstance.class, "sppApi", null);
        ReflectionHelpers.setStaticField(FscSppApiImp.class, "instance", null);
        ReflectionHelpers.setStaticField(BluetoothStreamHandler.class, "instance", null);
        printer = StandInPrinter.powerOn(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as MainActivity.configureFlutterEngine does
        FlutterEngine engine = new FlutterEngine(activity);
        engine.getPlugins().add(new BluetoothPrintPlugin());
        BluetoothStreamHandler.getInstance().registerBluetoothList(activity, engine.getDartExecutor().getBinaryMessenger());
        BluetoothStreamHandler.getInstance().registerBluetoothEvent(activity, engine.getDartExecutor().getBinaryMessenger());
        dart = new DartSide(engine);
    }

    @After
    public void tearDown() {
        PrinterInstance.getInstance().disconnect();
        printer.powerOff();
    }

    private Object print(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        return dart.call(BluetoothPrintPlugin.CHANNEL, method, args);
    }

    private static byte[] png(int width, int... blackX) throws Exception {
        BufferedImage image = new BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            image.setRGB(x, 0, 0xFFFFFF);
        }
        for (int x : blackX) {
            image.setRGB(x, 0, 0);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Test
    public void listeningToScanEventsScansAndListsThePrinter() throws Exception {
        List<Object> list = dart.listen(BluetoothStreamHandler.LIST_CHANNEL, null);
        List<Object> events = dart.listen(BluetoothStreamHandler.EVENT_CHANNEL, null);
        Map<String, Object> found = new HashMap<>();
        found.put("name", StandInPrinter.NAME);
        found.put("address", StandInPrinter.MAC);
        found.put("rssi", -52);
        List<Object> listed = Arrays.asList(Arrays.asList(found));
        for (int i = 0; i < 300 && !list.contains(listed); i++) {
            Thread.sleep(10);
            DartSide.idle();
        }
        dart.call(BluetoothStreamHandler.EVENT_CHANNEL, "cancel", null);
        DartSide.idle();
        List<Object> empty = Arrays.asList(new ArrayList<>());
        assertEquals(Arrays.asList(empty, empty, listed), list);
        assertEquals(Arrays.asList(Arrays.asList(Map.of("event", "start_scan")), Arrays.asList(Map.of("event", "stop_scan"))), events);
    }

    @Test
    public void bluetoothOffAsksToSwitchItOn() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        dart.listen(BluetoothStreamHandler.EVENT_CHANNEL, null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(BluetoothStreamHandler.REQUEST_ENABLE_BT, request.requestCode);
    }

    @Test
    public void printsTextBarcodeQrCodeAndImageOverTheChannel() throws Exception {
        assertEquals(Arrays.asList(true), print("connect", "address", StandInPrinter.MAC));
        printer.clearReceived();
        assertEquals(Arrays.asList((Object) null), print("printText", "text", "Hi"));
        print("printBarcode", "type", 73, "width", 3, "height", 60, "text", "AB");
        print("printQrCode", "text", "ok");
        print("printImage", "image", png(8, 0, 7), "align", 0);
        byte[] expected = concat("Hi\n".getBytes(Charset.forName("GBK")),
                new byte[]{0x1B, 0x24, 0, 0, 0x1D, 0x24, 0, 0, 0x1D, 0x77, 3, 0x1D, 0x68, 60, 0x1D, 0x48, 2, 0x1D, 0x6B, 73, 4, '{', 'B', 'A', 'B'},
                new byte[]{0x1D, 0x5A, 2, 0x1B, 0x5A, 0, 1, 6, 2, 0, 'o', 'k'},
                new byte[]{0x16, 1, (byte) 0x81, 0x15, 0x01});
        assertArrayEquals(expected, printer.received());
    }

    @Test
    public void statusIsQueriedAndJobsNeedAConnection() throws Exception {
        assertEquals(Arrays.asList("NOT_CONNECTED", "printer not connected", null), print("printText", "text", "x"));
        assertEquals(Arrays.asList(false), print("isConnected"));
        print("connect", "address", StandInPrinter.MAC);
        printer.paperOut = true;
        Map<?, ?> status = (Map<?, ?>) ((List<?>) print("queryStatus")).get(0);
        assertEquals(false, status.get("paper"));
        assertEquals(80, status.get("battery"));
        assertEquals(false, status.get("timeout"));
        assertNull(print("noSuchMethod"));
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
