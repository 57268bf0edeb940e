/*
 * Turns the store's id-to-detail map into a list in the order of the requested ids, dropping ids
 * that have no detail. The list, or a failure, is passed to the caller's callback on a background
 * task.
 */
package com.valnezo.store.recommend;

import com.valnezo.store.net.Callback;
import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.valnezo.task.TaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;

class OrderedPackagesCallback implements Callback<HashMap<String, EmojiPackageDetail>> {
  final EmojiPackageStore store;
  /**
   * The snapshot of showingIds taken in sendPackages; it fixes the order of the result.
   */
  final ArrayList<String> guids;
  final Callback<ArrayList<EmojiPackageDetail>> callback;

  OrderedPackagesCallback(EmojiPackageStore store, ArrayList<String> guids, Callback<ArrayList<EmojiPackageDetail>> callback) {
    this.store = store;
    this.guids = guids;
    this.callback = callback;
  }

  @Override
  public void onResult(HashMap<String, EmojiPackageDetail> packages) {
    TaskScheduler.runOnBackground(() -> mapAndDeliver(guids, packages, callback));
  }

  /**
   * Requested [a, b, c] with a map holding a, c and d gives [a, c]; map entries that weren't
   * requested are ignored.
   */
  private static void mapAndDeliver(ArrayList<String> requestedIds,
      HashMap<String, EmojiPackageDetail> packages, Callback<ArrayList<EmojiPackageDetail>> callback) {
    ArrayList<EmojiPackageDetail> result =
        new ArrayList<>(requestedIds.size());
    for (String id : requestedIds) {
      EmojiPackageDetail detail = packages.get(id);
      if (detail != null) {
        result.add(detail);
      }
    }
    callback.onResult(result);
  }

  private static void failWith(Callback<ArrayList<EmojiPackageDetail>> callback,
      int httpStatusCode, String reason) {
    callback.onFailure(httpStatusCode, reason);
  }

  @Override
  public void onFailure(int httpStatusCode, String reason) {
    TaskScheduler.runOnBackground(() -> failWith(callback, httpStatusCode, reason));
  }
}
