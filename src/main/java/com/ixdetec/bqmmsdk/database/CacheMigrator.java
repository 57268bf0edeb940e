/*
 * Copies cached emoji packages from the app cache directory into the files directory, gated by the
 * SDK version stored in EmojiPreferences. migrateCache runs migratePackages only while the stored
 * version is 0, then records version 2. For each package whose first emoji still points under the
 * cache folder, migratePackages does one of two things. With room, it copies the folder and
 * rewrites the emoji and icon paths in CacheDatabase. Without room, savePackage passes the package
 * to BqmmEventManager to be fetched again.
 */
package com.ixdetec.bqmmsdk.database;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetec.baseframe.util.FileUtils2;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.bqmmsdk.image.BqmmEventManager;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;
import com.ixdetec.bqmmsdk.image2.PathUtils;

import java.io.File;
import java.util.List;

public class CacheMigrator {

    public static void migrateCache(Context context) {

        if (EmojiPreferences.getInstance().getSdkVersion() == 0) {
            migratePackages(context);
        }

        // The version is set whether or not migration ran, so migratePackages runs only while
        // getSdkVersion still reports 0.
        EmojiPreferences.getInstance().setSdkVersion(2);
    }

    private static void migratePackages(Context context) {
        CacheDatabase cacheDatabase = CacheDatabase.getInstance();
        List<EmojiPackage> packageList = cacheDatabase.getAllPackages();
        String externalPathTemplate;
        String internalPathTemplate;
        if (packageList != null && packageList.size() > 0) {
            for (int i = 0; i < packageList.size(); i++) {
                externalPathTemplate = context.getCacheDir().getPath() + File.separator + "mmemoji_cache" + File.separator + packageList.get(i).getGuid();
                internalPathTemplate = context.getFilesDir().getPath() + File.separator + "mmemoji_cache" + File.separator + packageList.get(i).getGuid();
                List<Emoji> emojis = cacheDatabase.findEmojisByPackage(packageList.get(i).getGuid());
                // Only the first emoji's image path is checked, and a package with no emojis or an
                // empty first path is left untouched.
                if (emojis == null || emojis.size() <= 0 || TextUtils.isEmpty(emojis.get(0).getPathofImage())) {
                    continue;
                }
                // The prefix test decides for the whole package from the first emoji alone; later
                // emojis' paths are not examined.
                if (!emojis.get(0).getPathofImage().startsWith(externalPathTemplate)) {
                    continue;
                }
                // The threshold is twice the emoji count, so a package of 10 emojis needs
                // hasEnoughSpace(path, 20) to pass.
                if (hasEnoughSpace(externalPathTemplate, emojis.size() * 2)) {
                    FileUtils2.copyRecursively(new File(externalPathTemplate), new File(internalPathTemplate));
                    for (int j = 0; j < emojis.size(); j++) {
                        Emoji modifyEmoji = emojis.get(j);
                        // The last argument of buildEmojiCachePath selects the file: 1 for the
                        // thumb, 2 for the image, and 0 with an empty emoji guid for the package
                        // chat icon.
                        modifyEmoji.setPathofThumb(FileUtils2.buildEmojiCachePath(context, packageList.get(i).getGuid(), modifyEmoji.getGuid(), 1));
                        modifyEmoji.setPathofImage(FileUtils2.buildEmojiCachePath(context, packageList.get(i).getGuid(), modifyEmoji.getGuid(), 2));
                        cacheDatabase.saveEmoji(modifyEmoji);
                    }

                    EmojiPackage modifyPackage = packageList.get(i);
                    modifyPackage.setPathofchatIcon(FileUtils2.buildEmojiCachePath(context, packageList.get(i).getGuid(), "", 0));
                    cacheDatabase.saveEmojiPackage(modifyPackage);
                } else {
                    // Without room to copy, the package is queued for fetching instead, and its
                    // stored paths are not rewritten.
                    savePackage(packageList.get(i), emojis);
                }
            }
        }
    }

    private static void savePackage(EmojiPackage emojiPackage, List<Emoji> emojis) {
        if (PathUtils.isStorageFull()) {
            return;
        }
        emojiPackage.setEmojis(emojis);
        // A value of "0" goes to startUpdate and any other value to startDownload; when storage is
        // full, neither runs.
        Boolean isDefaultPackage = emojiPackage.getIsDefaultPackage().equals("0");
        if (isDefaultPackage) {
            BqmmEventManager.getInstance().startUpdate(emojiPackage);
        } else {
            BqmmEventManager.getInstance().startDownload(emojiPackage);
        }
    }

    private static boolean hasEnoughSpace(String path, int countToMove){
        File file = new File(path);
        return PathUtils.getAvailableSpace(file) >= countToMove;
    }
}
