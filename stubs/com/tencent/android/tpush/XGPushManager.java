/*
 * Stand-in for Tencent push (TPNS) XGPushManager (the TPNS SDK is not served by a registry here).
 * registerPush gives this install a token (kept in the app's preferences) and reports it to the
 * app's receiver; onActivityStarted reads the click that opened an activity from its intent.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.security.SecureRandom;

public class XGPushManager {

    /** Registers this device (no server here): a token of its own, reported to the receiver. */
    public static void registerPush(Context context) {
        Context app = context.getApplicationContext();
        String token = XGPushConfig.getToken(app);
        if (token == null) {
            byte[] bytes = new byte[20];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            token = sb.toString();
            XGPushConfig.prefs(app).edit().putString(XGPushConfig.KEY_TOKEN, token).apply();
        }
        app.sendBroadcast(feedback(app, XGPushBaseReceiver.TYPE_REGISTER).putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
    }

    public static void unregisterPush(Context context) {
        Context app = context.getApplicationContext();
        XGPushConfig.prefs(app).edit().remove(XGPushConfig.KEY_TOKEN).apply();
        app.sendBroadcast(feedback(app, XGPushBaseReceiver.TYPE_UNREGISTER));
    }

    /** The click that opened this activity, or null when it was not opened from a notification. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE)) {
            return null;
        }
        return clickedResult(intent);
    }

    /** Page statistics of the real SDK; nothing to count here. */
    public static void onActivityStoped(Activity activity) {
    }

    static Intent feedback(Context context, int type) {
        return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, type);
    }

    static XGPushClickedResult clickedResult(Intent intent) {
        return new XGPushClickedResult(intent.getLongExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 0),
                intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE),
                intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT),
                intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT),
                intent.getIntExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE));
    }
}
