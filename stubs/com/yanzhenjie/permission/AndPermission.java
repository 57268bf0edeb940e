/*
 * Stand-in for AndPermission (com.yanzhenjie:permission 2.0.x, not served by Maven Central here):
 * checks runtime permissions with the Android API and requests them, or opens the app's settings
 * page, through a transparent BridgeActivity that reports the outcome back.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.option.Option;
import com.yanzhenjie.permission.runtime.PermissionRequest;
import com.yanzhenjie.permission.runtime.option.RuntimeOption;
import com.yanzhenjie.permission.runtime.setting.Setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    public static Option with(Context context) {
        return new Boot(context);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context, String[]... groups) {
        for (String[] group : groups) {
            if (!hasPermissions(context, group)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A permission counts as always denied when the system would show no rationale for it (the
     * user ticked "don't ask again", or it was never asked); without an Activity there is none.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, String... deniedPermissions) {
        return hasAlwaysDeniedPermission(context, Arrays.asList(deniedPermissions));
    }

    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        Activity activity = findActivity(context);
        for (String permission : deniedPermissions) {
            if (activity == null || !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static class Boot implements Option, RuntimeOption {
        private final Context context;

        Boot(Context context) {
            this.context = context;
        }

        @Override
        public RuntimeOption runtime() {
            return this;
        }

        @Override
        public PermissionRequest permission(String... permissions) {
            return new Request(context, permissions);
        }

        @Override
        public PermissionRequest permission(String[]... groups) {
            List<String> all = new ArrayList<>();
            for (String[] group : groups) {
                all.addAll(Arrays.asList(group));
            }
            return new Request(context, all.toArray(new String[0]));
        }

        @Override
        public Setting setting() {
            return new SettingPage(context);
        }
    }

    private static class Request implements PermissionRequest {
        private final Context context;
        private final String[] permissions;
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        Request(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        @Override
        public PermissionRequest onGranted(Action<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        @Override
        public PermissionRequest onDenied(Action<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        @Override
        public void start() {
            if (hasPermissions(context, permissions)) {
                dispatch();
                return;
            }
            BridgeActivity.requestPermissions(context, permissions, new Runnable() {
                @Override
                public void run() {
                    dispatch();
                }
            });
        }

        private void dispatch() {
            List<String> deniedList = new ArrayList<>();
            for (String permission : permissions) {
                if (!hasPermissions(context, permission)) {
                    deniedList.add(permission);
                }
            }
            if (deniedList.isEmpty()) {
                if (granted != null) {
                    granted.onAction(Arrays.asList(permissions));
                }
            } else if (denied != null) {
                denied.onAction(deniedList);
            }
        }
    }

    private static class SettingPage implements Setting {
        private final Context context;
        private Setting.Action comeback;

        SettingPage(Context context) {
            this.context = context;
        }

        @Override
        public Setting onComeback(Setting.Action comeback) {
            this.comeback = comeback;
            return this;
        }

        @Override
        public void start() {
            BridgeActivity.openSetting(context, new Runnable() {
                @Override
                public void run() {
                    if (comeback != null) {
                        comeback.onAction();
                    }
                }
            });
        }
    }

    private AndPermission() {
    }
}
