/*
 * Stand-in for the Tencent push (TPNS) service side (no push server here): delivers a pass-through
 * message, or a notification the user taps, to this app as the SDK would. A tap opens the
 * activity the notification names, by default the launcher activity (with the click in its
 * intent, read by XGPushManager.onActivityStarted), and reports the click to the app's receiver.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class XGPushLocalDelivery {
    private static long nextMsgId = 1;

    /** A pass-through message: the receiver's onTextMessage. */
    public static void deliverText(Context context, String title, String content, String customContent) {
        Context app = context.getApplicationContext();
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, title)
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent));
    }

    /** A notification tapped by the user: opens target (null: the app's launcher activity) and tells the receiver. */
    public static void clickNotification(Context context, String title, String content, String customContent,
                                         Class<? extends Activity> target) {
        Context app = context.getApplicationContext();
        long msgId = nextMsgId++;
        Intent open = target != null ? new Intent(app, target)
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (open != null) {
            app.startActivity(click(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    msgId, title, content, customContent, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE));
        }
        app.sendBroadcast(click(XGPushManager.feedback(app, XGPushBaseReceiver.TYPE_CLICKED),
                msgId, title, content, customContent, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE));
    }

    /** A notification cleared by the user. */
    public static void clearNotification(Context context, String title, String content, String customContent) {
        Context app = context.getApplicationContext();
        app.sendBroadcast(click(XGPushManager.feedback(app, XGPushBaseReceiver.TYPE_CLICKED),
                nextMsgId++, title, content, customContent, XGPushClickedResult.NOTIFACTION_DELETED_TYPE));
    }

    private static Intent click(Intent intent, long msgId, String title, String content, String customContent, int actionType) {
        return intent.putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, msgId)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, title)
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent)
                .putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, actionType);
    }
}
