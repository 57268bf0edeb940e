/*
 * Bootstraps an Android application for whichever process it runs in. onCreate stores the
 * application context and a main-thread handler in AppContext, finds the current process name by
 * matching its pid, and sends control to main, non-main or unknown-process setup. Main-process
 * setup registers its preference keys and compares the stored version code with the installed one
 * to decide whether to call onApplicationUpgraded. It then queues background work on a shared
 * pool: warming every registered preference file, checking a persisted device ID to decide on
 * onDeviceInfoChanged, and initializing Gson.
 */
package cn.obvomex.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import cn.obvomex.common.executor.ExecutorFactory;
import cn.obvomex.common.pref.PrefHelper;
import cn.obvomex.common.pref.PrefManager;
import cn.obvomex.common.util.CodecUtils;
import cn.obvomex.common.util.Dog;
import cn.obvomex.common.util.JsonUtils;
import cn.obvomex.common.util.NTPTime;
import cn.obvomex.common.util.PackageUtils;
import cn.obvomex.common.util.StringUtils;

import java.util.List;
import java.util.UUID;

public abstract class BaseAppInitializer {
    private final static String TAG = "BaseAppInitializer";

    private final static String PREF_KEY_LATEST_VERSION = "PREF_KEY_LATEST_VERSION";
    private final static String PREF_KEY_LATEST_DEVICE = "PREF_KEY_LATEST_DEVICE";

    /**
     * On a first install oldVerCode is -1, because nothing is stored yet.
     */
    protected abstract void onApplicationUpgraded(int oldVerCode, int CurVerCode);

    /**
     * Runs on a pool thread, not the main thread, and also fires on the first launch.
     */
    protected abstract void onDeviceInfoChanged();

    protected abstract void onInitNonMainProcess(String processName);

    protected abstract void onInitUnknownProcess(String processName);

    public static String getUniquePsuedoID() {
        // "35" followed by one digit per build property
        String m_szDevIDShort = "35" +
            (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
            (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
            (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
            (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
            (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
            (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
            (Build.USER.length() % 10);

        String serial = null;
        // Build.SERIAL is read by reflection; a missing field or a null value lands in the catch
        // and uses fixed low bits instead.
        try {
            serial = android.os.Build.class.getField("SERIAL").get(null)
                .toString();
        } catch (Exception e) {
            return new UUID(m_szDevIDShort.hashCode(), -905839116).toString();
        }

        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
            .toString();
    }

    /**
     * Returns the cached "DeviceID" when present, so the reflective build lookup and MD5 run only
     * once per install.
     */
    private static String composeDeviceInfo() {
        String id = PrefHelper.getString("DeviceID");
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = getUniquePsuedoID();
        id = CodecUtils.md5Hex(id);
        PrefHelper.put("DeviceID", id);
        return id;
    }

    public void onBaseContextAttached(Context context) {

    }

    public void onCreate(Context context) {
        AppContext.setContext(context.getApplicationContext());
        AppContext.setHandler(new Handler(context.getMainLooper()));

        int myPid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) AppContext.getAppContext()
            .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lastRunningProcess = am
            .getRunningAppProcesses();
        String processName = null;
        // The loop leaves processName null when no running process has this pid, which leads to
        // onInitUnknownProcess below.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : lastRunningProcess) {
            if (runningAppProcessInfo.pid == myPid) {
                processName = runningAppProcessInfo.processName;
                break;
            }
        }

        String packageName = AppContext.getAppContext().getPackageName();
        if (StringUtils.isEmpty(packageName)) {
            // Without a package name the main process can't be identified
            Dog.i(TAG, "Context package name is empty. try invoke onInitUnknownProcess(). processName=" + processName);
            onInitUnknownProcess(processName);
            return;
        }

        // The default main process is named after the package, so a case-insensitive match
        // identifies it; for example "com.app:push" would go to onInitNonMainProcess.
        if (packageName.equalsIgnoreCase(processName)) {
            onInitMainProcess();
        } else {
            if (processName == null) {
                Dog.e(TAG, "Try to init unknown process since processName is empty.");
                onInitUnknownProcess(null);
                return;
            }
            Dog.i(TAG, "Init non-main process. processName=" + processName + ", packageName=" + packageName);
            onInitNonMainProcess(processName);
        }
    }

    protected void onInitMainProcess() {
        Dog.i(TAG, "Init main process.");
        // Registration comes first so that PrefHelper reads below see both keys.
        initPrefManagerRegister();

        int oldVerCode = PrefHelper.getInt(PREF_KEY_LATEST_VERSION, -1);
        int curVerCode = PackageUtils.getVersionCode(AppContext
            .getAppContext());
        if (oldVerCode != curVerCode) {
            Dog.d(TAG, "Init after upgrade. oldVerCode=" + oldVerCode + ", curVerCode" + curVerCode);
            onApplicationUpgraded(oldVerCode, curVerCode);
            // The version is saved only after the hook returns, so if the hook throws, the upgrade
            // is detected again on the next launch.
            PrefHelper.putAsync(PREF_KEY_LATEST_VERSION, curVerCode);
        }

        innerInitMainProcessAsync();
        NTPTime.init();
    }

    /**
     * Registers the preference keys used by this initializer.
     */
    public void initPrefManagerRegister() {
        PrefManager.registerKey(PREF_KEY_LATEST_DEVICE);
        PrefManager.registerKey(PREF_KEY_LATEST_VERSION);
    }

    private void innerInitMainProcessAsync() {
        asyncInit(new Runnable() {

            @Override
            public void run() {
                List<String> allPrefName = PrefManager.getAllPrefName();
                if (allPrefName != null && !allPrefName.isEmpty()) {
                    for (String prefName : allPrefName) {
                        // Loading each preference file here moves the disk read off the main
                        // thread before later callers need it.
                        PrefManager.getSharedPreferences(prefName);
                    }
                }

                String oldDeviceInfo = PrefHelper
                    .getString(PREF_KEY_LATEST_DEVICE);
                String curDeviceInfo = composeDeviceInfo();

                // A stored value containing "{#}" is overwritten with the current ID and treated
                // as unchanged, so onDeviceInfoChanged is not called for it.
                if (!TextUtils.isEmpty(oldDeviceInfo)
                    && oldDeviceInfo.contains("{#}")) {
                    PrefHelper.put(PREF_KEY_LATEST_DEVICE, curDeviceInfo);
                    oldDeviceInfo = curDeviceInfo;
                }

                // An empty stored value never equals the MD5 ID, so the first run always calls the
                // hook and then stores the ID.
                if (!curDeviceInfo.equals(oldDeviceInfo)) {
                    onDeviceInfoChanged();
                    PrefHelper.put(PREF_KEY_LATEST_DEVICE, curDeviceInfo);
                }
            }
        });
        // Submitted as a separate task, so Gson init does not wait for the preference and device
        // checks.
        initJson();
    }

    private void initJson() {
        asyncInit(new Runnable() {

            @Override
            public void run() {
                JsonUtils.initGson();
            }
        });
    }

    protected final void asyncInit(Runnable r) {
        ExecutorFactory.getMiddlePool().submit(r);
    }
}
