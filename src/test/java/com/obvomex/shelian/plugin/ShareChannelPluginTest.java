package com.obvomex.shelian.plugin;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;

import com.obvomex.shelian.DartSide;
import com.obvomex.shelian.R;
import com.obvomex.shelian.share.service.WXShareMultiImageService;
import com.obvomex.shelian.share.share.TimelineShare;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "share_channel_plugin": two images to WeChat Moments, auto and manual, and its refusals. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareChannelPluginTest {
    private ActivityController<Activity> controller;
    private Activity activity;
    private FlutterEngine engine;
    private DartSide dart;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        engine = new FlutterEngine(activity);
        engine.getPlugins().add(new ShareChannelPlugin(activity));
        dart = new DartSide(engine);
    }

    private void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wx);
    }

    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static Map<String, Object> share(boolean autoFill, Object... images) {
        Map<String, Object> args = new HashMap<>();
        args.put("images", Arrays.asList(images));
        args.put("text", "新品上架");
        args.put("auto_fill", autoFill);
        return args;
    }

    private void turnServiceOn() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        ReflectionHelpers.callInstanceMethod(info, "setComponentName", ReflectionHelpers.ClassParameter.from(
                ComponentName.class, new ComponentName(activity, WXShareMultiImageService.class)));
        AccessibilityManager am = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(am).setEnabledAccessibilityServiceList(Collections.singletonList(info));
    }

    /** The user leaves the app for the screen it opened, then comes back. */
    private void userComesBack() {
        controller.pause().stop();
        controller.restart().resume();
        DartSide.idle();
    }

    private static void waitFor(List<Object> replies) {
        for (int i = 0; i < 500 && replies.isEmpty(); i++) {
            DartSide.idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    @Test
    public void openServiceAnswersWhenTheUserIsBack() {
        List<Object> replies = new ArrayList<>();
        engine.getDartExecutor().getDartMessenger().send("share_channel_plugin", new MethodCall("openService", null), replies::add);
        DartSide.idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(replies.isEmpty());
        userComesBack();
        assertEquals(Collections.singletonList(Collections.singletonList(false)), replies);

        turnServiceOn();
        assertEquals(Collections.singletonList(true), dart.call("share_channel_plugin", "openService", null));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void autoFillWithoutServiceOpensSettingsThenMomentsOnceItIsOn() {
        installWeChat();
        List<Object> replies = new ArrayList<>();
        engine.getDartExecutor().getDartMessenger().send("share_channel_plugin",
                new MethodCall("shareToTimeline", share(true, png(0xFFFF0000), png(0xFF0000FF))), replies::add);
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.yes)).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        turnServiceOn();
        userComesBack();
        waitFor(replies);
        assertEquals(Collections.singletonList(Collections.singletonList(true)), replies);
        assertEquals(TimelineShare.WX_TIMELINE_UI, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoImagesAutoFillOpenMomentsWithBoth() {
        installWeChat();
        turnServiceOn();
        assertEquals(Collections.singletonList(true), dart.call("share_channel_plugin", "isServiceEnabled", null));

        assertEquals(Collections.singletonList(true),
                dart.call("share_channel_plugin", "shareToTimeline", share(true, png(0xFFFF0000), png(0xFF0000FF))));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", intent.getComponent().getClassName());
        List<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals(2, WXShareMultiImageService.Companion.getPendingCount());
        assertEquals("新品上架", WXShareMultiImageService.Companion.getPendingText());
    }

    @Test
    public void autoFillWithoutServiceAsksThenSharesManually() {
        installWeChat();
        final List<Object> replies = new ArrayList<>();
        // the dialog comes first: the reply waits for the user's choice
        engine.getDartExecutor().getDartMessenger().send("share_channel_plugin",
                new MethodCall("shareToTimeline", share(true, png(0xFF00FF00), png(0xFF000000))), replies::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button manual = dialog.findViewById(R.id.no);
        assertEquals(activity.getString(R.string.wx_share_service_dialog_cancel), manual.getText().toString());
        manual.performClick();
        waitFor(replies);
        assertEquals(Collections.singletonList(Collections.singletonList(true)), replies);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
    }

    @Test
    public void refusals() {
        List<?> reply = (List<?>) dart.call("share_channel_plugin", "shareToTimeline", share(false, png(0xFFFF0000)));
        assertEquals("WX_NOT_INSTALLED", reply.get(0));
        installWeChat();
        reply = (List<?>) dart.call("share_channel_plugin", "shareToTimeline", share(false, png(0xFFFF0000), new byte[]{1, 2, 3}));
        assertEquals("INVALID_IMAGE", reply.get(0));
        reply = (List<?>) dart.call("share_channel_plugin", "shareToTimeline", new HashMap<String, Object>());
        assertEquals("INVALID_ARGUMENT", reply.get(0));
    }
}
