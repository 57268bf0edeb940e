package com.obvomex.shelian;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obvomex.shelian.share.service.WXShareMultiImageService;
import com.obvomex.shelian.utils.BadgerUtil;
import com.obvomex.shelian.wxapi.WXEntryActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.local.LocalIm;
import com.tencent.android.tpush.XGPushLocalDelivery;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInPrinter;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: launches MainActivity under Robolectric and plays the Dart app over its
 * channels, printing every reply and event. Commands come from -Dstart.args (separated by ';')
 * or from the file -Dstart.file (one a line):
 *   launch [URL]                  start MainActivity (with URL as intent data); done first anyway
 *   CHANNEL METHOD [JSON]         a method call, e.g. "mago getPlatformVersion"
 *   listen CHANNEL                listen to an event channel, e.g. "listen on_app_jump_by_url"
 *   cancel CHANNEL                stop listening
 *   link URL                      a new VIEW intent to the running MainActivity
 *   deeplink URL                  DeepLinkActivity started with URL (running: "app-running" first)
 *   app-running                   the system reports the app's task as running
 *   push-text JSON / push-click [ACTIVITY] JSON   the push service delivers a message / the user
 *                                 taps one, which opens the activity the push names (a class name,
 *                                 short in the app's package; none: the launcher) with the click
 *   wx-installed                  WeChat is installed
 *   wx-auth CODE | wx-auth denied WeChat answers a login with a code / with a refusal
 *   battery charging|discharging|full|unknown
 *   bluetooth off                 Bluetooth is switched off (the stand-in printer, in range from the
 *                                 start, stays in range)
 *   bluetooth on                  Bluetooth is switched on; a pending enable request of the app
 *                                 (code 99) is answered RESULT_OK, so MainActivity starts a scan
 *   im-send FROM TO TEXT          the IM server delivers a text message from account FROM to TO
 *   chat-tap N                    a tap on the open chat screen's message N (0 = the oldest)
 *   chat-close                    the user leaves the open chat screen
 *   accessibility on|off          the user turns the app's share service on / off in the settings
 *   back                          the user comes back to the app from the screen it opened
 *   dialog TEXT                   a tap on the button TEXT of the dialog the app shows
 * Bytes the stand-in printer received during a command are printed after it, and so are the
 * broadcasts the app sent that no receiver of the app takes, a dialog the app opened, and the
 * replies to earlier calls that waited for the user (another screen opened, or a dialog shown).
 * In JSON arguments a string "@png:COLOR" becomes the bytes of a small PNG of that colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private Application app;
    private ActivityController<MainActivity> main;
    private DartSide dart;
    /** Prints the replies that came after their command had ended. */
    private final List<Runnable> lateReplies = Collections.synchronizedList(new ArrayList<>());
    /** Calls that waited for the user and haven't replied yet. */
    private final AtomicInteger awaited = new AtomicInteger();
    private Dialog shownDialog;
    private StandInPrinter printer;
    /** Chat screens the app opened, the top one first. */
    private final Deque<ActivityController<P2PMessageActivity>> chats = new ArrayDeque<>();
    private boolean discovering;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String file = System.getProperty("start.file");
        String script = file != null ? new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)
                : System.getProperty("start.args", "");
        List<String> commands = new ArrayList<>();
        for (String command : script.split("[;\n]")) {
            if (!command.trim().isEmpty() && !command.trim().startsWith("#")) {
                commands.add(command.trim());
            }
        }
        if (commands.isEmpty() || !commands.get(0).startsWith("launch")) {
            run("launch");
        }
        for (String command : commands) {
            run(command);
        }
        DartSide.idle();
    }

    private void run(String command) throws Exception {
        System.out.println("> " + command);
        String[] parts = command.split("\\s+", 3);
        String rest = command.contains(" ") ? command.substring(command.indexOf(' ') + 1).trim() : "";
        switch (parts[0]) {
            case "launch":
                launch(rest.isEmpty() ? null : rest);
                break;
            case "listen":
                listen(rest);
                startedFromOutside();
                break;
            case "cancel":
                print(rest + " cancel", dart.call(rest, "cancel", null));
                break;
            case "link":
                main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)));
                break;
            case "deeplink":
                Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(rest))).create();
                startedFromOutside();
                break;
            case "app-running":
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.baseActivity = new ComponentName(app, MainActivity.class);
                task.topActivity = task.baseActivity;
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                        .setTasks(java.util.Collections.singletonList(task));
                break;
            case "push-text":
                XGPushLocalDelivery.deliverText(app, "title", "content", rest);
                DartSide.idle();
                for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                    if (BadgerUtil.ACTION_BADGE_COUNT_UPDATE.equals(sent.getAction())) {
                        System.out.println("badge: " + sent.getIntExtra(BadgerUtil.EXTRA_BADGE_COUNT, -1));
                    }
                }
                shadowOf(app).clearBroadcastIntents();
                break;
            case "push-click":
                String named = rest.isEmpty() || rest.startsWith("{") ? null : rest.split("\\s+", 2)[0];
                XGPushLocalDelivery.clickNotification(app, "title", "content", named == null ? rest : rest.substring(named.length()).trim(),
                        named == null ? null : Class.forName(named.contains(".") ? named : app.getPackageName() + "." + named).asSubclass(Activity.class));
                DartSide.idle();
                startedFromOutside();
                break;
            case "wx-installed":
                PackageInfo wx = new PackageInfo();
                wx.packageName = "com.tencent.mm";
                wx.applicationInfo = new ApplicationInfo();
                wx.applicationInfo.packageName = wx.packageName;
                wx.signatures = new Signature[]{new Signature("00")}; // not WeChat's: registerApp refuses
                shadowOf(app.getPackageManager()).installPackage(wx);
                break;
            case "wx-auth":
                wxAuth(rest);
                break;
            case "battery":
                int status = "charging".equals(rest) ? BatteryManager.BATTERY_STATUS_CHARGING
                        : "full".equals(rest) ? BatteryManager.BATTERY_STATUS_FULL
                        : "discharging".equals(rest) ? BatteryManager.BATTERY_STATUS_DISCHARGING
                        : BatteryManager.BATTERY_STATUS_UNKNOWN;
                app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status));
                shadowOf(app).clearBroadcastIntents(); // the system's, not the app's
                break;
            case "bluetooth":
                bluetooth("on".equals(rest));
                break;
            case "im-send":
                String[] message = rest.split("\\s+", 3);
                LocalIm.get().sendTextMessage(message[0], message[1], message.length > 2 ? message[2] : "");
                break;
            case "chat-tap":
                // row 0 is the contact's name
                View row = chats.isEmpty() ? null : chatRows().getChildAt(Integer.parseInt(rest) + 1);
                if (row == null) {
                    System.out.println("no message " + rest + " in an open chat screen");
                } else {
                    row.performClick();
                }
                break;
            case "chat-close":
                if (chats.isEmpty()) {
                    System.out.println("no chat screen is open");
                } else {
                    chats.pop().pause().stop().destroy();
                }
                break;
            case "accessibility":
                List<AccessibilityServiceInfo> enabled = new ArrayList<>();
                if ("on".equals(rest)) {
                    AccessibilityServiceInfo service = new AccessibilityServiceInfo();
                    ReflectionHelpers.callInstanceMethod(service, "setComponentName", ReflectionHelpers.ClassParameter.from(
                            ComponentName.class, new ComponentName(app, WXShareMultiImageService.class)));
                    enabled.add(service);
                }
                shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabledAccessibilityServiceList(enabled);
                break;
            case "back":
                // another app covered MainActivity; lifecycle-process sees the app in the background 700 ms after that
                main.pause().stop();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
                main.restart().resume();
                awaitAfterUser();
                break;
            case "dialog":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog == null || !dialog.isShowing()) {
                    System.out.println("no dialog is shown");
                    break;
                }
                Button button = null;
                for (TextView view : textViews(dialog)) {
                    button = view instanceof Button && rest.equals(view.getText().toString()) ? (Button) view : button;
                }
                if (button == null) {
                    System.out.println("the dialog has no button " + rest);
                } else {
                    button.performClick();
                    awaitAfterUser();
                }
                break;
            default:
                Object args = parts.length > 2 ? images(gson.fromJson(parts[2], Object.class)) : null;
                call(parts[0], parts.length > 1 ? parts[1] : "", args);
                startedFromOutside();
                break;
        }
        // a new scan: the stand-in printer answers it from its own thread
        shadowOf(Looper.getMainLooper()).idle();
        boolean scanning = BluetoothAdapter.getDefaultAdapter().isDiscovering();
        for (int i = 0; i < 300 && scanning && !discovering && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        discovering = scanning;
        // lets delayed work run (e.g. the IM list refresh 250 ms after a change)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (Runnable flush : new ArrayList<>(listeners)) {
            flush.run();
        }
        synchronized (lateReplies) {
            lateReplies.forEach(Runnable::run);
            lateReplies.clear();
        }
        startedFromOutside(); // e.g. the screen that the app opens right after a late reply
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (shadowOf(app).getReceiversForIntent(sent).isEmpty() && app.getPackageManager().queryBroadcastReceivers(sent, 0).isEmpty()) {
                System.out.println("broadcast: " + sent.getAction());
            }
        }
        shadowOf(app).clearBroadcastIntents();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            StringBuilder texts = new StringBuilder("dialog:");
            StringBuilder buttons = new StringBuilder();
            for (TextView view : textViews(dialog)) {
                (view instanceof Button ? buttons : texts).append(" [").append(view.getText()).append(']');
            }
            System.out.println(texts + (buttons.length() > 0 ? " buttons:" + buttons : ""));
        }
        byte[] received = printer.received();
        if (received.length > 0) {
            System.out.println("printer got " + received.length + " bytes: " + HexFormat.ofDelimiter(" ").withUpperCase().formatHex(received));
            printer.clearReceived();
        }
    }

    /**
     * A method call from Dart. Its reply is printed when it comes; the wait ends early when the app
     * waits for the user, and a later reply is printed after the command during which it came.
     */
    private void call(String channel, String method, Object args) {
        String label = channel + " " + method;
        boolean[] user = {false};
        Object reply = dart.call(channel, method, args, () -> user[0] = waitsForUser(), envelope -> {
            if (user[0]) {
                awaited.decrementAndGet();
            }
            lateReplies.add(() -> print(label, envelope));
        });
        if (reply == DartSide.NO_REPLY && user[0]) {
            awaited.incrementAndGet();
            System.out.println(label + " -> (the app waits for the user; the reply comes later)");
        } else {
            print(label, reply);
        }
    }

    /** The app opened another screen, or shows a dialog with buttons (not a progress dialog). */
    private boolean waitsForUser() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return shadowOf(app).peekNextStartedActivity() != null
                || dialog != null && dialog.isShowing() && textViews(dialog).stream().anyMatch(view -> view instanceof Button);
    }

    /** After the user's answer, the calls that waited for it are waited for until they reply or the app waits for the user again. */
    private void awaitAfterUser() throws InterruptedException {
        long end = System.currentTimeMillis() + DartSide.WAIT_MS;
        while (awaited.get() > 0 && !waitsForUser() && System.currentTimeMillis() < end) {
            DartSide.idle();
            Thread.sleep(10);
        }
    }

    /** The text views of a dialog's window, buttons included, that show a text. */
    private static List<TextView> textViews(Dialog dialog) {
        List<TextView> found = new ArrayList<>();
        Deque<View> views = new ArrayDeque<>(Collections.singletonList(dialog.getWindow().getDecorView()));
        for (View view; (view = views.pollFirst()) != null; ) {
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
                found.add((TextView) view);
            }
            for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
                views.addFirst(((ViewGroup) view).getChildAt(i));
            }
        }
        return found;
    }

    /** Bluetooth switched off, or on by the user (answering the app's enable request, if pending). */
    private void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        ShadowActivity.IntentForResult request = on ? shadowOf(main.get()).getNextStartedActivityForResult() : null;
        if (request != null && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(request.intent.getAction())) {
            System.out.println("enable request " + request.requestCode + " answered RESULT_OK");
            shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_OK, null);
        }
    }

    private void launch(String url) throws Exception {
        Intent intent = new Intent(app, MainActivity.class);
        if (url != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        if (main == null) {
            // as Android at process start: the manifest's content providers come before the first activity
            PackageInfo own = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
            for (ProviderInfo provider : own.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
            // the stand-in printer is in range, as in BluetoothPrintExample
            printer = StandInPrinter.powerOn(app);
            main = Robolectric.buildActivity(MainActivity.class, intent).setup();
            FlutterEngine engine = main.get().getFlutterEngine();
            dart = new DartSide(engine);
            // calls from the native side to Dart (WeChat's auth result)
            engine.getDartExecutor().getDartMessenger().setMessageHandler("share_channel_plugin", (message, reply) -> {
                MethodCall call = (MethodCall) message;
                System.out.println("call from native: share_channel_plugin " + call.method + " " + gson.toJson(call.arguments));
                reply.reply(null);
            });
        } else {
            main.newIntent(intent);
        }
        System.out.println("MainActivity started" + (url != null ? " with " + url : ""));
    }

    /** Activities the app (or the push service) started are printed; MainActivity gets its intents as new intents. */
    private void startedFromOutside() {
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started);
            List<Uri> streams = started.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (streams != null) {
                System.out.println("  images: " + streams);
            }
            ComponentName component = started.getComponent();
            if (component == null) {
                ResolveInfo resolved = app.getPackageManager().resolveActivity(started, 0);
                component = resolved == null ? null : new ComponentName(app, resolved.activityInfo.name);
            }
            if (component == null) {
                System.out.println("  (no activity resolves it)");
            } else if (component.getClassName().equals(MainActivity.class.getName())) {
                main.newIntent(started);
            } else if (component.getClassName().equals(DeepLinkActivity.class.getName())) {
                Robolectric.buildActivity(DeepLinkActivity.class, started).create();
            } else if (component.getClassName().equals(P2PMessageActivity.class.getName())) {
                chats.push(Robolectric.buildActivity(P2PMessageActivity.class, started).setup());
                ViewGroup rows = chatRows();
                for (int i = 1; i < rows.getChildCount(); i++) {
                    System.out.println("  chat message " + (i - 1) + ": " + ((TextView) rows.getChildAt(i)).getText());
                }
            }
        }
        for (Intent started; (started = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started);
        }
    }

    /** The rows of the top chat screen (in its ScrollView): the contact's name, then the messages. */
    private ViewGroup chatRows() {
        ViewGroup content = chats.peek().get().findViewById(android.R.id.content);
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private void listen(String channel) {
        final List<Object> events = dart.listen(channel, null);
        final int[] printed = {0};
        // print the ones so far, then each one as it comes (checked after every command)
        Runnable flush = () -> {
            synchronized (events) {
                for (; printed[0] < events.size(); printed[0]++) {
                    print("event " + channel, events.get(printed[0]));
                }
            }
        };
        flush.run();
        listeners.add(flush);
    }

    private final List<Runnable> listeners = new ArrayList<>();

    private void wxAuth(String codeOrDenied) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = "denied".equals(codeOrDenied) ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK;
        resp.code = "denied".equals(codeOrDenied) ? null : codeOrDenied;
        resp.state = "shelian_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token"); // WeChat's own mark
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        System.out.println("WXEntryActivity finished: " + entry.isFinishing());
    }

    private void print(String what, Object envelope) {
        if (what.startsWith("event ")) {
            System.out.println(what + ": " + describe(envelope));
        } else {
            System.out.println(what + " -> " + describe(envelope));
        }
    }

    private String describe(Object envelope) {
        if (envelope == DartSide.NO_REPLY) {
            return "(no reply)";
        }
        if (envelope == null) {
            return "notImplemented / end of stream";
        }
        if (envelope instanceof List && ((List<?>) envelope).size() == 1) {
            return gson.toJson(((List<?>) envelope).get(0));
        }
        if (envelope instanceof List) {
            List<?> error = (List<?>) envelope;
            return "error " + error.get(0) + ": " + error.get(1) + (error.get(2) != null ? " " + gson.toJson(error.get(2)) : "");
        }
        return gson.toJson(envelope);
    }

    /** "@png:COLOR" strings in the arguments become PNG bytes. */
    @SuppressWarnings("unchecked")
    private Object images(Object value) {
        if (value instanceof String && ((String) value).startsWith("@png:")) {
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.parseColor(((String) value).substring(5)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                list.add(images(item));
            }
            return list;
        }
        if (value instanceof Map) {
            // Flutter's codec hands over a HashMap, and whole numbers as Integer
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                map.put(entry.getKey(), images(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return ((Double) value).intValue();
        }
        return value;
    }
}
