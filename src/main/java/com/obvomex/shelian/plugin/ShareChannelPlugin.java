package com.obvomex.shelian.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvomex.shelian.R;
import com.obvomex.shelian.share.MyDialogT;
import com.obvomex.shelian.share.Options;
import com.obvomex.shelian.share.service.ServiceManager;
import com.obvomex.shelian.share.share.TimelineShare;
import com.obvomex.shelian.share.utils.WXDetectUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * 分享通道 "share_channel_plugin"：
 * isWXInstalled；isServiceEnabled / openService（朋友圈多图分享的辅助服务）；
 * shareToTimeline(images: 图片路径或字节, text, auto_fill)：图片存入相册后打开微信朋友圈，打开前回复true；
 * 微信登录结果以 onAuthResponse 发给Flutter（WXEntryActivity）。
 */
public class ShareChannelPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static MethodChannel sChannel;

    private final Activity activity;
    private MethodChannel channel;

    public ShareChannelPlugin(Activity activity) {
        this.activity = activity;
    }

    /**
     * 微信授权结果（errCode, code, state...）交给Flutter
     */
    public static void sendAuthResponse(Map<String, Object> response) {
        if (sChannel != null) {
            sChannel.invokeMethod("onAuthResponse", response);
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "share_channel_plugin");
        channel.setMethodCallHandler(this);
        sChannel = channel;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        if (sChannel == channel) {
            sChannel = null;
        }
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        switch (call.method) {
            case "isWXInstalled":
                result.success(WXDetectUtil.INSTANCE.isWXInstalled(activity));
                break;
            case "isServiceEnabled":
                result.success(ServiceManager.INSTANCE.isServiceEnabled(activity));
                break;
            case "openService":
                ServiceManager.INSTANCE.openService(activity, new ServiceManager.OnOpenServiceListener() {
                    @Override
                    public void onResult(boolean isOpening) {
                        result.success(isOpening);
                    }
                });
                break;
            case "shareToTimeline":
                shareToTimeline(call, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void shareToTimeline(MethodCall call, final MethodChannel.Result result) {
        if (!WXDetectUtil.INSTANCE.isWXInstalled(activity)) {
            result.error("WX_NOT_INSTALLED", "未安装微信", null);
            return;
        }
        List<?> images = call.argument("images");
        if (images == null || images.isEmpty()) {
            result.error("INVALID_ARGUMENT", "images is empty", null);
            return;
        }
        final List<Bitmap> bitmaps = new ArrayList<>();
        for (Object image : images) {
            Bitmap bitmap = image instanceof byte[] ? BitmapFactory.decodeByteArray((byte[]) image, 0, ((byte[]) image).length)
                    : image instanceof String ? BitmapFactory.decodeFile((String) image) : null;
            if (bitmap == null) {
                result.error("INVALID_IMAGE", "image " + bitmaps.size() + " can't be decoded", null);
                return;
            }
            bitmaps.add(bitmap);
        }
        final Options options = new Options();
        options.setText(call.argument("text"));
        options.setOnPrepareOpenWXListener(() -> {
            result.success(true);
            return Unit.INSTANCE;
        });
        if (!Boolean.TRUE.equals(call.argument("auto_fill")) || ServiceManager.INSTANCE.isServiceEnabled(activity)) {
            options.setAutoFill(Boolean.TRUE.equals(call.argument("auto_fill")));
            TimelineShare.share(activity, bitmaps, options);
            return;
        }
        // 自动选图需先开启辅助功能：去开启，或改为手动选图
        final MyDialogT dialog = new MyDialogT(activity);
        dialog.setTitle(activity.getString(R.string.wx_share_service_dialog_title));
        dialog.setMessage(activity.getString(R.string.wx_share_service_dialog_message));
        dialog.setOkOnclickListener(activity.getString(R.string.wx_share_service_dialog_ok), () -> {
            dialog.dismiss();
            ServiceManager.INSTANCE.openService(activity, new ServiceManager.OnOpenServiceListener() {
                @Override
                public void onResult(boolean isOpening) {
                    options.setAutoFill(isOpening);
                    TimelineShare.share(activity, bitmaps, options);
                }
            });
        });
        dialog.setCancelOnclickListener(activity.getString(R.string.wx_share_service_dialog_cancel), () -> {
            dialog.dismiss();
            options.setAutoFill(false);
            TimelineShare.share(activity, bitmaps, options);
        });
        dialog.show();
    }
}
