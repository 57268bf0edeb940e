package com.telrovex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.brinovia.bean.BluetoothDeviceWrapper;
import com.brinovia.controler.FscSppApiImp;
import com.telrovex.sdk.api.PrinterPort;
import com.telrovex.sdk.bean.PrintStatus;
import com.telrovex.sdk.callback.SppListener;
import com.telrovex.sdk.utils.LabelConstants;
import com.telrovex.sdk.utils.PrintCommand;
import com.telrovex.sdk.utils.PrinterConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import standin.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
public class PrinterInstanceTest {

    private StandInPrinter printer;
    private PrinterPort port;
    private final List<String> events = new ArrayList<>();
    private final List<PrintStatus> statuses = new ArrayList<>();

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(PrinterInstance.class, "printerPort", null);
        ReflectionHelpers.setStaticField(PrinterInstance.class, "sppApi", null);
        ReflectionHelpers.setStaticField(FscSppApiImp.class, "instance", null);
        PrinterConfig.printWidth = LabelConstants.DEFAULT_WIDTH;
        printer = StandInPrinter.powerOn(RuntimeEnvironment.getApplication());
        PrinterInstance.init(RuntimeEnvironment.getApplication());
        port = PrinterInstance.getInstance();
        port.setSppListener(new Recorder());
        port.setPrintStatusListener(statuses::add);
    }

    @After
    public void tearDown() {
        port.disconnect();
        printer.powerOff();
    }

    private void connect() {
        assertTrue(port.connectDevice(StandInPrinter.MAC));
        printer.clearReceived();
        statuses.clear();
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static byte[] zeros(int n) {
        return new byte[n];
    }

    /** One row: black at the given pixels, white elsewhere. */
    private static Bitmap row(int width, int... black) {
        int[] pixels = new int[width];
        java.util.Arrays.fill(pixels, Color.WHITE);
        for (int x : black) {
            pixels[x] = Color.BLACK;
        }
        return Bitmap.createBitmap(pixels, width, 1, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void scanReportsThePrinterFoundByDiscovery() throws Exception {
        FscSppApiImp spp = FscSppApiImp.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(spp.startScan());
        for (int i = 0; i < 200 && !events.contains("found " + StandInPrinter.NAME + " " + StandInPrinter.MAC + " -52"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        spp.stopScan();
        assertEquals(List.of("start", "found TP-100 " + StandInPrinter.MAC + " -52", "stop"), events);
    }

    @Test
    public void connectReadsDeviceCodeVersionAndLabelHeight() {
        assertTrue(port.connectDevice(StandInPrinter.MAC));
        assertTrue(port.isConnected());
        assertEquals("connected " + StandInPrinter.MAC, events.get(events.size() - 1));
        assertEquals(240, ((PrinterInstance) port).getLabelHeight());
        assertEquals(240, statuses.get(statuses.size() - 1).labelHeight);
        assertArrayEquals(bytes(0x1D, 0x28, 0x4C, 0x01, 0x00, 0x34, 0x1D, 0x28, 0x4C, 0x01, 0x00, 0x33,
                0x1D, 0x28, 0x4C, 0x01, 0x00, 0x35), printer.received());
    }

    @Test
    public void disconnectStopsTheLink() {
        connect();
        port.disconnect();
        assertFalse(port.isConnected());
        assertEquals("disconnected " + StandInPrinter.MAC, events.get(events.size() - 1));
        assertEquals(0, statuses.get(statuses.size() - 1).labelHeight);
        port.printText("x");
        assertEquals(0, printer.received().length);
    }

    @Test
    public void printerSwitchingOffDropsTheLink() throws Exception {
        connect();
        printer.powerOff();
        for (int i = 0; i < 200 && port.isConnected(); i++) {
            Thread.sleep(10);
        }
        assertFalse(port.isConnected());
        assertEquals("disconnected " + StandInPrinter.MAC, events.get(events.size() - 1));
    }

    @Test
    public void printTextWrapsAtTheLastSpaceAndEncodesGbk() {
        connect();
        port.printTextLine("aaaa bbbb\n你好");
        port.printTextBold("B");
        Charset gbk = Charset.forName("GBK");
        PrinterConfig.printWidth = 96; // 8 columns
        port.printTextLine("aaaa bbbb");
        port.printTextLine("abcdefghij");
        assertArrayEquals(join("aaaa bbbb\n".getBytes(gbk), "你好\n".getBytes(gbk),
                bytes(0x1B, 0x45, 0x01, 'B', 0x0A, 0x1B, 0x45, 0x00), "aaaa\nbbbb\nabcdefgh\nij\n".getBytes(gbk)), printer.received());
    }

    @Test
    public void barcodeAndQrCodeUseGsKAndGsZ() {
        connect();
        port.printBarcode(73, 10, 20, 2, 80, "12345678901");
        port.printCustom((byte) 102, 0, 1, 6, "hi");
        assertArrayEquals(join(bytes(0x1B, 0x24, 10, 0, 0x1D, 0x24, 20, 0),
                bytes(0x1D, 0x77, 2, 0x1D, 0x68, 80, 0x1D, 0x48, 2, 0x1D, 0x6B, 73, 10),
                bytes('{', 'C', 12, 34, 56, 78, 90, '{', 'B', '1'),
                bytes(0x1D, 0x5A, 2, 0x1B, 0x5A, 0, 1, 6, 2, 0, 'h', 'i')), printer.received());
        // an empty charset (not the "" literal) means the default one
        PrintCommand command = new PrintCommand((byte) 69, 2, 80, 0);
        command.setContentWithCharset("AB", new String(""));
        assertEquals(15, command.encode().length);
    }

    @Test
    public void imageRowsAreAlignedByPAlign() {
        connect();
        Bitmap bitmap = row(16, 0, 15);
        port.printBitmap(bitmap, LabelConstants.CENTER_ALIGN, 1);
        port.printBitmap(bitmap, LabelConstants.START_ALIGN, 1);
        port.printBitmap(bitmap, LabelConstants.END_ALIGN, 1);
        assertArrayEquals(join(bytes(0x16, 37), zeros(35), bytes(0x80, 0x01, 0x15, 0x01),
                bytes(0x16, 2, 0x80, 0x01, 0x15, 0x01),
                bytes(0x16, 72), zeros(70), bytes(0x80, 0x01, 0x15, 0x01)), printer.received());
    }

    @Test
    public void ditheredCompressedRowsCarryTheCompressedHeader() {
        connect();
        port.printBitmapDithered(row(16, 0, 1, 2, 3, 4, 5, 6, 7), com.telrovex.sdk.utils.PAlign.START, 0, true);
        assertArrayEquals(bytes(0x18, 4, 1, 0x7F, 1, 0x00, 0x15, 0x01), printer.received());
    }

    @Test
    public void labelIsFramedAndAnsweredWithTheStatus() {
        connect();
        List<PrintStatus> result = new ArrayList<>();
        port.printLabelQuick(row(8, 0), 1, 2, 0, 0, 0, result::add);
        assertArrayEquals(bytes(0x1D, 0x28, 0x4C, 0x09, 0x00, 0x50, 1, 2, 0, 0, 8, 0, 1, 0,
                0x16, 1, 0x80, 0x15, 0x01, 0x1D, 0x28, 0x4C, 0x02, 0x00, 0x51, 0), printer.received());
        assertEquals(1, result.get(0).printType);
        assertTrue(result.get(0).isPaper);
        assertEquals(0.8, result.get(0).electricQuantity, 0.001);
        assertFalse(result.get(0).isTimeout);
    }

    @Test
    public void feedCutAndSettingsSendTheirCommands() {
        connect();
        port.feedPaper();
        port.cutPaper();
        port.setDensity(3);
        port.setSpeed(5); // out of range: dropped
        port.setSpeed(2);
        port.setPaperType(1);
        port.printSelfTest();
        assertArrayEquals(bytes(0x1D, 0x0C, 0x1D, 0x56, 0x00, 0x1D, 0x28, 0x4B, 0x02, 0x00, 0x31, 3,
                0x1D, 0x28, 0x4C, 0x02, 0x00, 0x41, 2, 0x1D, 0x28, 0x4C, 0x02, 0x00, 0x43, 1,
                0x1D, 0x28, 0x41, 0x02, 0x00, 0x00, 0x02), printer.received());
        assertArrayEquals(bytes(0x1B, 0x4A, 30), port.getFeedBytes(30));
    }

    @Test
    public void statusQueriesParseThePrinterReplies() {
        connect();
        printer.paperOut = true;
        printer.coverOpen = true;
        printer.battery = 15;
        List<PrintStatus> result = new ArrayList<>();
        port.queryPrintStatus(result::add);
        PrintStatus status = result.get(0);
        assertFalse(status.isPaper);
        assertTrue(status.isUpperCoverOpen);
        assertTrue(status.isLowBattery);
        assertEquals(0.15, status.electricQuantity, 0.001);
        assertTrue(port.isPaperOut());
        assertTrue(port.isCoverOpen());
        assertFalse(port.isPaperLow());
        assertEquals(1, port.getPrintState());
        assertEquals("1.0.3.2026.TP100", port.readDeviceCode());
        assertArrayEquals(bytes(0x54, 0x50), port.queryDeviceCode());
    }

    @Test
    public void notConnectedSendsNothingAndReportsFailure() {
        port.printText("x");
        assertEquals(-3, port.sendBytes(bytes(1)));
        assertEquals(-2, port.sendBytes(new byte[0]));
        List<PrintStatus> result = new ArrayList<>();
        port.printLabelQuick(row(8, 0), 1, 2, 0, 0, 0, result::add);
        port.queryPrintStatus(result::add);
        assertEquals(-1, result.get(0).printType);
        assertTrue(result.get(1).isTimeout);
        assertEquals(-1, port.getPrintState());
        assertEquals(0, printer.received().length);
    }

    @Test
    public void silentOrTruncatedRepliesTimeOut() {
        connect();
        printer.silent = true;
        assertEquals("", port.readDeviceCode());
        assertEquals(-1, port.queryStatusValue(0x04, 2));
        printer.silent = false;
        printer.truncated = true;
        assertEquals(0, port.getVersionInfo().length);
    }

    @Test
    public void longRepliesAndBackToBackFramesAreParsed() {
        connect();
        StringBuilder model = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            model.append((char) ('A' + i % 26));
        }
        printer.model = model.toString();
        assertEquals(model.toString(), new String(port.getDeviceInfo(), Charset.forName("US-ASCII")));

        PrinterInstance instance = (PrinterInstance) port;
        instance.clearFrameData();
        instance.parseFrame(bytes(0x1D, 0x28, 0x4C, 0x02, 0x00, 0x33, 1, 0x1D, 0x28, 0x4C, 0x02, 0x00, 0x34, 2));
        assertArrayEquals(bytes(0x1D, 0x28, 0x4C, 0x02, 0x00, 0x33, 1), port.getFrameData());
        instance.parseFrame(new byte[0]);
        assertArrayEquals(bytes(0x1D, 0x28, 0x4C, 0x02, 0x00, 0x34, 2), port.getFrameData());
    }

    private class Recorder implements SppListener {
        @Override
        public void sppDeviceFound(BluetoothDeviceWrapper device, int rssi) {
            events.add("found " + device.getName() + " " + device.getAddress() + " " + rssi);
        }

        @Override
        public void startScan() {
            events.add("start");
        }

        @Override
        public void stopScan() {
            events.add("stop");
        }

        @Override
        public void sppConnected(BluetoothDevice device) {
            events.add("connected " + device.getAddress());
        }

        @Override
        public void sppDisconnected(BluetoothDevice device) {
            events.add("disconnected " + device.getAddress());
        }

        @Override
        public void connectProgressUpdate(BluetoothDevice device, int progress) {
        }

        @Override
        public void sendPacketProgress(BluetoothDevice device, int status, byte[] data) {
        }

        @Override
        public void packetReceived(byte[] packet, String dataStr, String packetStr) {
        }

        @Override
        public void otaProgressUpdate(int progress, int total) {
        }

        @Override
        public void atCommandCallBack(String command, String value, String content) {
        }
    }
}
