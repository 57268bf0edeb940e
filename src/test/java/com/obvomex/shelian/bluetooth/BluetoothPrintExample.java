package com.obvomex.shelian.bluetooth;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.obvomex.shelian.DartSide;
import com.obvomex.shelian.plugin.BluetoothPrintPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import standin.StandInPrinter;

/**
 * Bluetooth printing from the Dart side, against the stand-in printer (not a test: run it with
 * mvn -q test -Dtest=BluetoothPrintExample -Dsurefire.failIfNoSpecifiedTests=false -Dstart.args="...").
 * start.args is a ';'-separated script: scan | connect | disconnect | text T | bold T | barcode T |
 * qrcode T | image | label | feed | cut | density N | selftest | status | paperout. Each step prints the
 * reply envelope and the bytes the printer received (hex).
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPrintExample {

    private static final String DEFAULT = "scan;connect;text Hello 你好;barcode 12345678;qrcode https://example.invalid/p/1;"
            + "image;status;paperout;status;disconnect;text after disconnect";

    @Test
    public void run() throws Exception {
        StandInPrinter printer = StandInPrinter.powerOn(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterEngine engine = new FlutterEngine(activity);
        engine.getPlugins().add(new BluetoothPrintPlugin());
        BluetoothStreamHandler.getInstance().registerBluetoothList(activity, engine.getDartExecutor().getBinaryMessenger());
        BluetoothStreamHandler.getInstance().registerBluetoothEvent(activity, engine.getDartExecutor().getBinaryMessenger());
        DartSide dart = new DartSide(engine);
        String script = System.getProperty("start.args", "").trim();
        for (String step : (script.isEmpty() ? DEFAULT : script).split(";")) {
            step = step.trim();
            String op = step.contains(" ") ? step.substring(0, step.indexOf(' ')) : step;
            String arg = step.contains(" ") ? step.substring(step.indexOf(' ') + 1) : "";
            printer.clearReceived();
            Object reply;
            switch (op) {
                case "scan":
                    List<Object> list = dart.listen(BluetoothStreamHandler.LIST_CHANNEL, null);
                    List<Object> events = dart.listen(BluetoothStreamHandler.EVENT_CHANNEL, null);
                    for (int i = 0; i < 300 && list.size() < 3; i++) {
                        Thread.sleep(10);
                        DartSide.idle();
                    }
                    dart.call(BluetoothStreamHandler.EVENT_CHANNEL, "cancel", null);
                    DartSide.idle();
                    reply = "list " + list + ", events " + events;
                    break;
                case "connect":
                    reply = dart.call(BluetoothPrintPlugin.CHANNEL, "connect", args("address", StandInPrinter.MAC));
                    break;
                case "text":
                case "bold":
                    reply = dart.call(BluetoothPrintPlugin.CHANNEL, "printText", args("text", arg, "bold", op.equals("bold")));
                    break;
                case "barcode":
                    reply = dart.call(BluetoothPrintPlugin.CHANNEL, "printBarcode", args("text", arg));
                    break;
                case "qrcode":
                    reply = dart.call(BluetoothPrintPlugin.CHANNEL, "printQrCode", args("text", arg));
                    break;
                case "image":
                case "label":
                    reply = dart.call(BluetoothPrintPlugin.CHANNEL, op.equals("image") ? "printImage" : "printLabel",
                            args("image", checkerPng(), "align", 1));
                    break;
                case "density":
                    reply = dart.call(BluetoothPrintPlugin.CHANNEL, "setDensity", args("value", Integer.parseInt(arg)));
                    break;
                case "paperout":
                    printer.paperOut = true;
                    reply = "(the printer runs out of paper)";
                    break;
                default:
                    Map<String, String> methods = new HashMap<>();
                    methods.put("disconnect", "disconnect");
                    methods.put("feed", "feedPaper");
                    methods.put("cut", "cutPaper");
                    methods.put("selftest", "selfTest");
                    methods.put("status", "queryStatus");
                    reply = dart.call(BluetoothPrintPlugin.CHANNEL, methods.getOrDefault(op, op), null);
                    break;
            }
            System.out.println("> " + step + "\n  reply: " + reply + "\n  printer got: " + hex(printer.received()));
        }
        printer.powerOff();
    }

    private static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static byte[] checkerPng() {
        int[] pixels = new int[16 * 4];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = ((i % 16) / 4 + i / 16) % 2 == 0 ? Color.BLACK : Color.WHITE;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 16, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static String hex(byte[] data) {
        return data.length == 0 ? "(nothing)" : HexFormat.ofDelimiter(" ").withUpperCase().formatHex(data) + "  (" + data.length + " bytes)";
    }
}
