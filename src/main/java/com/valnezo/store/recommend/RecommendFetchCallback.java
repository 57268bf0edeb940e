/*
 * Bridges RecommendCache and EmojiPackageStore for fetchRecommendPackages. With recommended ids,
 * it keeps those neither deleted nor already shown, asks the store for missing details and lets
 * MergeCallback insert them. With null ids, from a cached category, or on failure, it hands back
 * the current order unchanged. Each path is posted to the background handler, and the listener is
 * registered after the PackagesCallback runs.
 */
package com.valnezo.store.recommend;

import com.valnezo.store.data.emoji.EmojiCategory;
import com.valnezo.store.recommend.EmojiPackageStore.PackageListener;
import com.valnezo.store.recommend.EmojiPackageStore.PackagesCallback;
import com.valnezo.store.recommend.RecommendCache.RecommendLoadCallback;
import com.valnezo.task.TaskScheduler;

import java.util.ArrayList;

class RecommendFetchCallback implements RecommendLoadCallback {

  final EmojiPackageStore store;
  final PackagesCallback callback;
  final PackageListener listener;

  RecommendFetchCallback(
      EmojiPackageStore store,
      PackagesCallback callback,
      PackageListener listener) {
    this.store = store;
    this.callback = callback;
    this.listener = listener;
  }

  @Override
  public void onLoaded(EmojiCategory category, String[] collectTitleArray) {
    TaskScheduler.backgroundHandler
        .post(() -> deliver(collectTitleArray, callback, category, listener));
  }

  private void deliver(String[] emotionIds,
      PackagesCallback callback, EmojiCategory category,
      PackageListener listener) {
    if (emotionIds != null) {
      ArrayList<String> recommendIds = new ArrayList<>();
      for (String id : emotionIds) {
          // Deleted [b] and showing [c] turn ids [a, b, c, null] into [a].
          if(id != null && !store.deletedIds.contains(id) && !store.showingIds.contains(id)){
              recommendIds.add(id);
          }
      }
      store.loadMissingPackages(recommendIds,
          new MergeCallback(this, recommendIds,
              callback, category, listener));
    } else {
      callback.onGot(category, store.showingIds);
      store.registerListener(listener);
    }
  }

  @Override
  public void onFailure(int httpStatusCode, String reason) {
    TaskScheduler.backgroundHandler.post(() -> deliverEmpty(callback, listener));
  }

  private void deliverEmpty(PackagesCallback callback, PackageListener listener) {
    // Failure gives a null category alongside the current order.
    callback.onGot(null, store.showingIds);
    store.registerListener(listener);
  }
}
