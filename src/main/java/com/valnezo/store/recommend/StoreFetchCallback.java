/*
 * Receives the batch package response, adds each returned detail to the store's map and writes it
 * to the cache database, then passes the store's whole map on. Success work is posted to the
 * background handler; failure is forwarded at once on the calling thread.
 */
package com.valnezo.store.recommend;

import com.valnezo.store.net.Callback;
import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.valnezo.store.net.ResultCallback;
import com.valnezo.task.TaskScheduler;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;

import java.util.HashMap;

class StoreFetchCallback implements
    ResultCallback<HashMap<String, EmojiPackageDetail>> {

  final EmojiPackageStore store;
  final Callback<HashMap<String, EmojiPackageDetail>> callback;

  StoreFetchCallback(EmojiPackageStore store, Callback<HashMap<String, EmojiPackageDetail>> callback) {
    this.store = store;
    this.callback = callback;
  }

  @Override
  public void onResult(HashMap<String, EmojiPackageDetail> result, long expireTime) {
    TaskScheduler.backgroundHandler.post(() -> storeAndDeliver(result, callback));
  }

  private void storeAndDeliver(HashMap<String, EmojiPackageDetail> result,
      Callback<HashMap<String, EmojiPackageDetail>> callback) {
    // The map is updated before the callback runs, so OrderedPackagesCallback or MergeCallback
    // downstream sees the fetched details.
    store.packagesById.putAll(result);
    CacheDatabase cacheDb = CacheDatabase.getInstance();
    for (EmojiPackageDetail pkgDetail : result.values()) {
        store.applyPackage(cacheDb, pkgDetail);
    }
    callback.onResult(store.packagesById);
  }

  @Override
  public void onFailure(int httpStatusCode, String reason) {
    callback.onFailure(httpStatusCode, reason);
  }
}
