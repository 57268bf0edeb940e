/*
 * Maps each preference key to the name of the SharedPreferences file it belongs to, and opens
 * those files in private mode on the application context. registerKey binds a key to one file, and
 * PrefHelper later finds that file through getSharedPreferencesByKey. A name left empty falls back
 * to the package name plus "_preferences". getAllPrefName lists the preference files present on
 * disk.
 */
package cn.obvomex.common.pref;

import android.content.Context;
import android.content.SharedPreferences;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.util.Dog;
import cn.obvomex.common.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能说明：<br>
 * 管理SharedPreferences的生成，获取和负责及使用模式的维护<br>
 */
public final class PrefManager {

    /**
     * Maps a key to its file name; a key stays bound to its first file until unregisterKey removes
     * it.
     */
    private static final Map<String, String> sPreferencesKeys = new ConcurrentHashMap<>();
    private static String sDefaultPreferenceName = null;

    public static boolean isContainKey(String key) {
        return sPreferencesKeys.containsKey(key);
    }

    public static boolean unregisterKey(String key) {
        return sPreferencesKeys.remove(key) != null;
    }

    public static String registerKey(String key) {
        return registerKey(key, null);
    }

    /**
     * 预先注册SharedPreference键值对
     *
     * @return 返回注册的key
     */
    public static String registerKey(String key, String prefName) {
        if (!checkPrefKeyAvailable(key)) {
            throw new IllegalArgumentException("Pref key is illegal.");
        }

        if (StringUtils.isEmpty(prefName)) {
            prefName = getDefaultPreferenceName();
        }
        // Trimming before the lookup makes "a " and "a" name the same file.
        prefName = prefName.trim();

        // Registering again under the same name does nothing, so repeated registration is allowed.
        // Registering under a different name throws.
        String prefName2 = sPreferencesKeys.get(key);
        if (null == prefName2) {
            sPreferencesKeys.put(key, prefName);
        } else if (!prefName2.equals(prefName)) {
            throw new IllegalStateException(key + "已经在SharedPreferences：" + prefName2 +
                    "注册过了， 不能再注册到SharedPreferences：" + prefName);
        }
        return key;
    }

    /**
     * @return 返回默认sharePreference名称
     */
    private static String getDefaultPreferenceName() {
        // Computed once and cached; it matches the name Android gives the default shared
        // preferences file.
        if (null == sDefaultPreferenceName) {
            sDefaultPreferenceName = AppContext.getAppContext().getPackageName() + "_preferences";
        }
        return sDefaultPreferenceName;
    }

    /**
     * @param key check key是否可用
     * @return 返回是否可用
     */
    private static boolean checkPrefKeyAvailable(String key) {
        return StringUtils.isNotEmpty(key);
    }


    public static SharedPreferences getSharedPreferences() {
        return getSharedPreferences(null);
    }

    public static SharedPreferences getSharedPreferences(String name) {
        // Only null selects the default here; an empty string is passed on unchanged.
        String prefName = (null == name ? getDefaultPreferenceName() : name);
        return AppContext.getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * 获取sharedPreference实例
     *
     * @return 返回sharedPreference实例
     */
    public static SharedPreferences getSharedPreferencesByKey(String key) {
        String prefName = sPreferencesKeys.get(key);
        // An unregistered key throws only when Dog.mDebug is set. Otherwise prefName stays null
        // and the default file is used.
        if (prefName == null && Dog.mDebug) {
            throw new IllegalStateException("Register preference key [" + key + "] before use.");
        }
        return getSharedPreferences(prefName);
    }

    private static File mPrefDir;

    /**
     * 返回应用使用的所有sharedPreference的名字
     */
    public static List<String> getAllPrefName() {
        if (mPrefDir == null) {
            // Android keeps preference XML files in shared_prefs, beside the files directory; the
            // path is cached after the first call.
            mPrefDir = new File(AppContext.getAppContext().getFilesDir().getParentFile(), "shared_prefs");
        }

        File[] files = mPrefDir.listFiles();
        // listFiles returns null when the directory is missing or unreadable, so callers get null
        // rather than an empty list.
        if (files == null) {
            return null;
        }

        List<String> names = new ArrayList<>();
        for (File file : files) {
            String fileName = file.getName();
            // Entries that aren't ".xml" files are skipped.
            if (!fileName.endsWith(".xml")) {
                continue;
            }
            // strip the ".xml" extension
            names.add(fileName.substring(0, fileName.length() - 4));
        }
        return names;
    }
}
