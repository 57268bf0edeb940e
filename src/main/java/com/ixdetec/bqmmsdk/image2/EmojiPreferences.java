/*
 * Wraps PrefsUtils with named accessors for the SDK's stored settings: the SDK version number, GIF
 * data per name, the new-emoji timestamp, download state per package, keyword emojis and a list of
 * deleted package IDs. The singleton captures the application context from MelinkSdkHolder on the
 * first getInstance call, and most accessors use that captured context. The keyword-emoji and
 * deleted-package methods instead fetch the context from MelinkSdkHolder on every call.
 */
package com.ixdetec.bqmmsdk.image2;

import android.content.Context;

import com.ixdetec.baseframe.util.PrefsUtils;
import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;

import java.util.ArrayList;
import java.util.List;

public class EmojiPreferences {

    private static EmojiPreferences instance;

    private static Context appContext;

    public static synchronized EmojiPreferences getInstance() {
        if (instance == null) {
            instance = new EmojiPreferences();
            // appcontext
            appContext = MelinkSdkHolder.getInstance().getContext();
        }

        return instance;
    }

    public int getSdkVersion() {
        return PrefsUtils.getInt3(appContext, "BQMMSDKVersion", "BQMMSDKVersion");
    }

    public void setSdkVersion(int newVersion) {
        PrefsUtils.putInt(appContext, "BQMMSDKVersion", "BQMMSDKVersion", newVersion);
    }

    /**
     * Each name has its own preferences file, named with a bqmm_gif prefix, so clearing that file
     * removes everything stored for the name.
     */
    public void removeGifData(String guid) {
        PrefsUtils.clearPrefs(appContext, "bqmm_gif" + guid);
    }

    public void putGifValue(final String name, final String key, final Object object) {
        PrefsUtils.putObject(appContext, "bqmm_gif" + name, key, object);
    }

    public Object getGifValue(final String name, final String key) {
        return PrefsUtils.getObject(appContext, "bqmm_gif" + name, key);
    }

    /**
     * Removes the given keys from the bqmm_gif-prefixed file named by key; nothing is written.
     */
    public void putGifList(final String key, final List<String> value) {
        PrefsUtils.removeKeys(appContext, "bqmm_gif" + key, value);
    }

    public void setNewEmojiTimestamp(String value) {
        PrefsUtils.putString(appContext, "newEmojiPrompt", "newEmojiCountTimestamp", value);
    }

    public String getNewEmojiTimestamp() {
        // Returns an empty string when no timestamp has been stored.
        return PrefsUtils.getStringWithDefault(appContext, "newEmojiPrompt", "newEmojiCountTimestamp", "");
    }

    // 清除缓存表情包下载状态
    public void clearPackageDownState() {
        PrefsUtils.clearPrefs(appContext, "package_downstate");
    }

    // 表情包下载状态
    public String getPackageDownState(String guid) {
        // Keyed by package guid inside one shared package_downstate file, so clearPackageDownState
        // resets every package at once.
        return PrefsUtils.getString3(appContext, "package_downstate", guid);
    }

    // 缓存表情包下载状态
    public void setPackageDownState(String guid, String downState) {
        PrefsUtils.putString(appContext, "package_downstate", guid, downState);
    }

    public void clearKeywordEmojis() {
        PrefsUtils.clearPrefs(MelinkSdkHolder.getInstance().getContext(), "bqmm_keyword_emojis");
    }

    // 存储sdk 删除的表情包ID
    public void addDeletedEmojiPackage(String stickerGroupId) {
        // Reads the stored list, appends the ID and writes the whole list back, starting a new
        // list when nothing is stored. Duplicates are not checked, so adding an ID twice stores it
        // twice.
        List<String> emoji_groupid_list = new ArrayList<>();
        if (getDeletedEmojiPackages() != null) {
            emoji_groupid_list = getDeletedEmojiPackages();
        }
        emoji_groupid_list.add(stickerGroupId);
        PrefsUtils.putObject(MelinkSdkHolder.getInstance().getContext(), "deleted_emoji_package", "deleted_emoji_package_ids", emoji_groupid_list);
    }

    // 获取sdk已删除的表情包ID
    public List<String> getDeletedEmojiPackages() {
        // Casts whatever PrefsUtils stored under this key to a string list without checking its
        // type.
        return (List<String>) PrefsUtils.getObject(MelinkSdkHolder.getInstance().getContext(), "deleted_emoji_package", "deleted_emoji_package_ids");
    }
}
