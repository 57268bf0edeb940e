/*
 * Stand-in for AndPermission's BridgeActivity (com.yanzhenjie:permission, not served by Maven
 * Central here): a transparent activity that asks the system for permissions, or opens the app's
 * settings page, and runs the waiting callback when the answer comes back.
 */
package com.yanzhenjie.permission.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

public class BridgeActivity extends Activity {
    private static final String KEY_TYPE = "type";
    private static final String KEY_ID = "id";
    private static final String KEY_PERMISSIONS = "permissions";
    private static final int TYPE_PERMISSION = 1;
    private static final int TYPE_SETTING = 2;

    private static final Map<Integer, Runnable> CALLBACKS = new HashMap<>();
    private static int sNextId;

    public static void requestPermissions(Context context, String[] permissions, Runnable callback) {
        Intent intent = newIntent(context, TYPE_PERMISSION, callback);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        context.startActivity(intent);
    }

    public static void openSetting(Context context, Runnable callback) {
        context.startActivity(newIntent(context, TYPE_SETTING, callback));
    }

    private static synchronized Intent newIntent(Context context, int type, Runnable callback) {
        int id = ++sNextId;
        CALLBACKS.put(id, callback);
        Intent intent = new Intent(context, BridgeActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_ID, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        if (getIntent().getIntExtra(KEY_TYPE, 0) == TYPE_PERMISSION) {
            requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), TYPE_PERMISSION);
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, TYPE_SETTING);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finishWithCallback();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finishWithCallback();
    }

    private void finishWithCallback() {
        Runnable callback;
        synchronized (BridgeActivity.class) {
            callback = CALLBACKS.remove(getIntent().getIntExtra(KEY_ID, 0));
        }
        finish();
        if (callback != null) {
            callback.run();
        }
    }
}
