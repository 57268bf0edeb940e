/*
 * Flutter plugin for the "mago" method channel. Both the embedding attach path and the older
 * registrar path install a handler under that channel name. The handler answers getPlatformVersion
 * with "Android " plus the OS release string and answers everything else with notImplemented. Only
 * the attach path stores the channel in the field, which detach later clears.
 */
package com.obvomex.mago;

import android.os.Build;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class MagoPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /// Kept so the handler can be cleared when the engine detaches
  private MethodChannel channel;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "mago");
    channel.setMethodCallHandler(this);
  }

  // Registration path for projects using the old plugin registrar
  public static void registerWith(PluginRegistry.Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "mago");
    channel.setMethodCallHandler(new MagoPlugin());
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // The name is matched with exact string equality, so any other name, including one that
    // differs only in case, gets notImplemented.
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + android.os.Build.VERSION.RELEASE);
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }
}
