/*
 * Takes the recommendation categories loaded from the server and applies them on the background
 * handler. The "recommend" category is stored in RecommendCache's memory and preferences with an
 * expiry time. It is then reported to the load callback together with the guids of the "preloads"
 * packages.
 */
package com.valnezo.store.recommend;

import android.content.SharedPreferences;

import com.valnezo.task.TaskScheduler;
import com.valnezo.store.data.emoji.EmojiCategory;
import com.valnezo.store.net.ResultCallback;

import java.util.HashMap;

class RecommendCallback implements ResultCallback<HashMap<String, EmojiCategory>> {
    final RecommendCache manager;
    final RecommendCache.RecommendLoadCallback callback;

    RecommendCallback(RecommendCache recommendCache, RecommendCache.RecommendLoadCallback callback) {
        this.manager = recommendCache;
        this.callback = callback;
    }

    @Override
    public void onResult(final HashMap<String, EmojiCategory> categories, final long expireTime) {
        final RecommendCache.RecommendLoadCallback finalCallback = callback;
        TaskScheduler.backgroundHandler.post(() -> applyResult(categories, expireTime, finalCallback));
    }

    private void applyResult(HashMap<String, EmojiCategory> categories, long expireTime,
                             RecommendCache.RecommendLoadCallback callback) {
        if (categories != null) {
            // 更新内存缓存。
            manager.expireTime = (expireTime > 604800 ? 86400 : expireTime) * 1000 + System.currentTimeMillis();
            manager.category = categories.get("recommend");

            // 更新持久化缓存。
            if (manager.category != null) {
                SharedPreferences.Editor editor = manager.preferences.edit2();
                editor.putString("recommend_packages", manager.category.toJson().toString());
                // The same cap is applied to the stored expiry, which reads the clock again and so
                // can differ from the value in memory by a few milliseconds.
                long expireSec = expireTime > 604800 ? 86400 : expireTime;
                editor.putLong("recommend_and_preload_category_expiretime",
                        expireSec * 1000 + System.currentTimeMillis());
                editor.apply();
            }

            // 提取预加载列表。
            EmojiCategory preloadCategory = categories.get("preloads");
            // A missing "preloads" entry, or one without packages, reports null ids, but the
            // recommend category is still passed on.
            if (preloadCategory != null && preloadCategory.packages != null) {
                int packageCount = preloadCategory.packages.length;
                String[] packageIds = new String[packageCount];
                for (int i = 0; i < packageCount; ++i) {
                    // Guids are copied in package order, one per package, including any null guid.
                    packageIds[i] = preloadCategory.packages[i].guid;
                }
                callback.onLoaded(manager.category, packageIds);
            } else {
                callback.onLoaded(manager.category, null);
            }
        } else {
            // A null result reports no category and no preload ids, and the cache is not
            // touched.
            callback.onLoaded(null, null);
        }
    }

    @Override
    public void onFailure(int statusCode, String message) {
        // Failures go straight to the callback on the calling thread, without the background post.
        callback.onFailure(statusCode, message);
    }
}
