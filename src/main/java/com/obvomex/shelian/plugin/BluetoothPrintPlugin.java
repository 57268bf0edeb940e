package com.obvomex.shelian.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.telrovex.sdk.PrinterInstance;
import com.telrovex.sdk.api.PrinterPort;
import com.telrovex.sdk.bean.PrintStatus;
import com.telrovex.sdk.callback.PrintStatusListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 打印插件：通道 "bluetooth_print_plugin"，把Flutter的调用交给 PrinterInstance。
 * 打印任务在后台线程依次执行，结果在主线程回复；未连接时回复错误 NOT_CONNECTED。
 */
public class BluetoothPrintPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public static final String CHANNEL = "bluetooth_print_plugin";
    /* 二维码在 PrintCommand 中的类型 */
    private static final byte QR_CODE = 102;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        PrinterInstance.init(binding.getApplicationContext());
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(final MethodCall call, final MethodChannel.Result result) {
        final PrinterPort printer = PrinterInstance.getInstance();
        switch (call.method) {
            case "connect":
                run(result, false, new Callable<Object>() {
                    @Override
                    public Object call() {
                        return printer.connectDevice(call.<String>argument("address"));
                    }
                });
                return;
            case "disconnect":
                run(result, false, new Callable<Object>() {
                    @Override
                    public Object call() {
                        printer.disconnect();
                        return null;
                    }
                });
                return;
            case "isConnected":
                result.success(printer.isConnected());
                return;
            default:
                break;
        }
        Callable<Object> job = printJob(call, printer);
        if (job == null) {
            result.notImplemented();
        } else {
            run(result, true, job);
        }
    }

    private Callable<Object> printJob(final MethodCall call, final PrinterPort printer) {
        switch (call.method) {
            case "printText":
                return new Callable<Object>() {
                    @Override
                    public Object call() {
                        if (Boolean.TRUE.equals(call.argument("bold"))) {
                            printer.printTextBold(call.<String>argument("text"));
                        } else {
                            printer.printTextLine(call.<String>argument("text"));
                        }
                        return null;
                    }
                };
            case "printBarcode":
                return new Callable<Object>() {
                    @Override
                    public Object call() {
                        printer.printBarcode(intArg(call, "type", 73), intArg(call, "x", 0), intArg(call, "y", 0),
                                intArg(call, "width", 2), intArg(call, "height", 80), call.<String>argument("text"));
                        return null;
                    }
                };
            case "printQrCode":
                return new Callable<Object>() {
                    @Override
                    public Object call() {
                        printer.printCustom(QR_CODE, intArg(call, "version", 0), intArg(call, "level", 1),
                                intArg(call, "size", 6), call.<String>argument("text"));
                        return null;
                    }
                };
            case "printImage":
                return new Callable<Object>() {
                    @Override
                    public Object call() {
                        printer.printBitmap(decode(call), intArg(call, "align", 1), 1);
                        return null;
                    }
                };
            case "printLabel":
                return new Callable<Object>() {
                    @Override
                    public Object call() {
                        final Map<String, Object>[] status = new Map[1];
                        printer.printLabelQuick(decode(call), intArg(call, "type", 1), intArg(call, "labelconn", 2), 0, 0,
                                intArg(call, "orientation", 0), new PrintStatusListener() {
                                    @Override
                                    public void onPrintPallback(PrintStatus printStatus) {
                                        status[0] = toMap(printStatus);
                                    }
                                });
                        return status[0];
                    }
                };
            case "feedPaper":
                return new Callable<Object>() {
                    @Override
                    public Object call() {
                        printer.feedPaper();
                        return null;
                    }
                };
            case "cutPaper":
                return new Callable<Object>() {
                    @Override
                    public Object call() {
                        printer.cutPaper();
                        return null;
                    }
                };
            case "setDensity":
                return new Callable<Object>() {
                    @Override
                    public Object call() {
                        printer.setDensity(intArg(call, "value", 0));
                        return null;
                    }
                };
            case "setSpeed":
                return new Callable<Object>() {
                    @Override
                    public Object call() {
                        printer.setSpeed(intArg(call, "value", 2));
                        return null;
                    }
                };
            case "setPaperType":
                return new Callable<Object>() {
                    @Override
                    public Object call() {
                        printer.setPaperType(intArg(call, "value", 0));
                        return null;
                    }
                };
            case "selfTest":
                return new Callable<Object>() {
                    @Override
                    public Object call() {
                        printer.printSelfTest();
                        return null;
                    }
                };
            case "queryStatus":
                return new Callable<Object>() {
                    @Override
                    public Object call() {
                        final Map<String, Object>[] status = new Map[1];
                        printer.queryPrintStatus(new PrintStatusListener() {
                            @Override
                            public void onPrintPallback(PrintStatus printStatus) {
                                status[0] = toMap(printStatus);
                            }
                        });
                        return status[0];
                    }
                };
            default:
                return null;
        }
    }

    // 在后台线程执行，主线程回复；needConnection 时先检查连接
    private void run(final MethodChannel.Result result, final boolean needConnection, final Callable<Object> job) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object value = null;
                String error = null;
                String message = null;
                if (needConnection && !PrinterInstance.getInstance().isConnected()) {
                    error = "NOT_CONNECTED";
                    message = "printer not connected";
                } else {
                    try {
                        value = job.call();
                    } catch (Exception e) {
                        error = "PRINT_FAILED";
                        message = String.valueOf(e.getMessage());
                    }
                }
                final Object reply = value;
                final String code = error;
                final String msg = message;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == null) {
                            result.success(reply);
                        } else {
                            result.error(code, msg, null);
                        }
                    }
                });
            }
        });
    }

    private static int intArg(MethodCall call, String key, int def) {
        Object value = call.argument(key);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    private static Bitmap decode(MethodCall call) {
        byte[] image = call.argument("image");
        Bitmap bitmap = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bitmap == null) {
            throw new IllegalArgumentException("image can't be decoded");
        }
        return bitmap;
    }

    private static Map<String, Object> toMap(PrintStatus status) {
        Map<String, Object> map = new HashMap<>();
        map.put("printType", status.printType);
        map.put("paper", status.isPaper);
        map.put("coverOpen", status.isUpperCoverOpen);
        map.put("overheat", status.isPrintHeadOverheating);
        map.put("lowBattery", status.isLowBattery);
        map.put("battery", (int) Math.round(status.electricQuantity * 100));
        map.put("timeout", status.isTimeout);
        return map;
    }
}
