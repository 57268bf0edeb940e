package com.obvomex.shelian.plugin;

import android.app.Activity;
import android.content.Context;

import com.obvomex.shelian.camera.app.camera.CallBackPathListener;
import com.obvomex.shelian.camera.app.camera.CameraManager;
import com.obvomex.shelian.camera.app.model.ImageItem;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择插件：Flutter 调用 openCamera 打开相册/拍照页，选完后把图片路径列表返回给 Flutter。
 * 参数 maxCount（最多张数，默认 9）、supportMulti（是否多选）、needCrop（单选时是否裁剪）、
 * images（已有的图片地址，计入张数并随结果返回）
 */
public class CameraPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    public static final String CHANNEL = "com.obvomex.shelian/camera";
    public static final String OPEN_CAMERA = "openCamera";
    public static final int DEFAULT_MAX_COUNT = 9;

    private MethodChannel channel;
    private Context applicationContext;
    private Activity activity;

    public CameraPlugin() {
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        applicationContext = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        if (!OPEN_CAMERA.equals(call.method)) {
            result.notImplemented();
            return;
        }
        Integer maxCount = call.argument("maxCount");
        Boolean supportMulti = call.argument("supportMulti");
        Boolean needCrop = call.argument("needCrop");
        List<String> images = call.argument("images");

        List<ImageItem> haveImages = new ArrayList<>();
        if (images != null) {
            for (String image : images) {
                haveImages.add(new ImageItem(image, "", false));
            }
        }
        final CameraManager manager = new CameraManager.Builder()
                .Context(activity != null ? activity : applicationContext)
                .maxCount(maxCount == null ? DEFAULT_MAX_COUNT : maxCount)
                .supportMulti(supportMulti != null && supportMulti)
                .isNeedCrop(needCrop != null && needCrop)
                .havenImages(haveImages)
                .initSelectListener()
                .pathListener(new CallBackPathListener() {
                    private boolean replied;

                    @Override
                    public void selectPhotoPath() {
                        // 一次选择只回复一次
                        if (replied) {
                            return;
                        }
                        replied = true;
                        List<String> paths = new ArrayList<>();
                        for (ImageItem item : CameraManager.getInst().getHavePhoto()) {
                            paths.add(item.getDisplayPath());
                        }
                        result.success(paths);
                        CameraManager.getInst().close();
                    }
                })
                .build();
        manager.openCamera("");
    }
}
