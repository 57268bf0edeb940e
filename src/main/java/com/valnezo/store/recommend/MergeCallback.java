/*
 * Finishes a recommendation fetch after the missing recommended details have been requested, by
 * inserting recommended ids into the store's display order, passing the category and the updated
 * order to the PackagesCallback, then registering the listener. Both outcomes are posted to
 * TaskScheduler.backgroundHandler; on failure only recommended ids that already have details are
 * inserted.
 */
package com.valnezo.store.recommend;

import com.valnezo.store.net.Callback;
import com.valnezo.store.data.emoji.EmojiCategory;
import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.valnezo.store.recommend.EmojiPackageStore.PackageListener;
import com.valnezo.store.recommend.EmojiPackageStore.PackagesCallback;
import com.valnezo.task.TaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;

class MergeCallback implements Callback<HashMap<String, EmojiPackageDetail>> {

  final RecommendFetchCallback parent;
  final ArrayList<String> recommendIds;
  final PackagesCallback callback;
  final EmojiCategory category;
  final PackageListener listener;

  MergeCallback(
      RecommendFetchCallback parent,
      ArrayList<String> ids,
      PackagesCallback callback,
      EmojiCategory category,
      PackageListener listener) {
    this.parent = parent;
    this.recommendIds = ids;
    this.callback = callback;
    this.category = category;
    this.listener = listener;
  }

  @Override
  public void onResult(HashMap<String, EmojiPackageDetail> packages) {
    TaskScheduler.backgroundHandler
        .post(() -> mergeAndDeliver(recommendIds, callback, category, listener));
  }

  /**
   * Each id goes to its own index in recommendIds, so recommendations lead in their own order;
   * showing [x, y] with recommended [a, b] gives [a, b, x, y]. Ids are inserted whatever the fetch
   * returned.
   */
  private void mergeAndDeliver(ArrayList<String> recommendIds, PackagesCallback callback,
      EmojiCategory category, PackageListener listener) {
    for (int i = 0; i < recommendIds.size(); i++) {
      if (!parent.store.showingIds.contains(recommendIds.get(i))) {
        parent.store.showingIds.add(i, recommendIds.get(i));
      }
    }
    parent.store.saveOrder();
    callback.onGot(category, parent.store.showingIds);
    parent.store.registerListener(listener);
  }

  @Override
  public void onFailure(int httpStatusCode, String reason) {
    TaskScheduler.backgroundHandler.post(() ->
        deliverLocal(recommendIds, callback, category, listener));
  }

  /**
   * Recommended [a, b, c] with only b and c in packagesById gives [b, c, ...], packed from index
   * 0; unlike mergeAndDeliver, no saveOrder call follows here.
   */
  private void deliverLocal(ArrayList<String> recommendIds,
      PackagesCallback callback, EmojiCategory category, PackageListener listener) {
    int changeIndex = 0;
    for (String id : recommendIds) {
      if (parent.store.packagesById.containsKey(id)) {
        if (!parent.store.showingIds.contains(id)) {
          parent.store.showingIds.add(changeIndex++, id);
        }
      }
    }
    callback.onGot(category, parent.store.showingIds);
    parent.store.registerListener(listener);
  }
}
