/*
 * Caches the recommended category in preferences with an expiry time and serves it without a
 * network call while it is still valid. getRecommend checks on the background handler; when the
 * category is absent or stale, the category codes are fetched through CategoryCodeApi with a
 * RecommendCallback that holds this cache.
 */
package com.valnezo.store.recommend;

import android.content.Context;

import com.valnezo.sdk.callback2.ErrorCallback;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.PreferenceStore;
import com.valnezo.store.StoreManager;
import com.valnezo.store.api.CategoryCodeApi;
import com.valnezo.store.data.emoji.EmojiCategory;
import com.valnezo.store.net.OpenIdAuthHandler;
import com.valnezo.task.TaskScheduler;

class RecommendCache {

  /**
   * Preference keys for the stored category and its expiry time.
   */
  private enum RecommendKey implements PreferenceStore.PreferenceKey {
    RECOMMEND_PACKAGES("recommend_packages"),
    RECOMMEND_PACKAGES_EXPIRE_TIME("recommend_and_preload_category_expiretime");

    private final String key;

    RecommendKey(String key) {
      this.key = key;
    }

    @Override
    public String key() {
      return key;
    }
  }

  public interface RecommendLoadCallback extends ErrorCallback {

    void onLoaded(EmojiCategory category, String[] emotionIds);

  }

  final PreferenceStore preferences;

  EmojiCategory category;

  long expireTime;

  /**
   * Without a saved expiry, expireTime is -1, so any current time is later and the cached path is
   * skipped until expireTime is set to a later time.
   */
  RecommendCache(Context context) {
    this.preferences = new PreferenceStore("recommend_and_preload_category_file", context);
    this.category = JsonObjectReader.parseWith(
        this.preferences.getString2(RecommendKey.RECOMMEND_PACKAGES, null),
        EmojiCategory.FACTORY);
    this.expireTime = this.preferences
        .getLong2(RecommendKey.RECOMMEND_PACKAGES_EXPIRE_TIME, -1L);
  }

  void getRecommend(RecommendLoadCallback callback) {
    TaskScheduler.backgroundHandler.post(() -> deliverOrFetch(callback));
  }

  private void deliverOrFetch(RecommendLoadCallback callback) {
    if (category != null && System.currentTimeMillis() <= expireTime) {
      // Cached delivery passes null ids, which RecommendFetchCallback treats as nothing to merge.
      callback.onLoaded(category, null);
    } else {
      StoreManager.withCollectionManager(auth -> fetchRecommend(callback, auth));
    }
  }

  private void fetchRecommend(RecommendLoadCallback callback, OpenIdAuthHandler auth) {
    CategoryCodeApi.loadDefaultCategoryCodes(auth, new RecommendCallback(this, callback));
  }
}
