/*
 * Applies one drag move in the sorting list to its adapter and marks the activity's order as
 * changed.
 */
package com.valnezo.store.activity;

import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.ixdetec.bqmmsdk.resources.widget.SortController;

class SortingMoveListener implements SortController.SortListener {
  final DTStorePackageSortingActivity sortingActivity;

  SortingMoveListener(DTStorePackageSortingActivity manager) {
    sortingActivity = manager;
  }

  @Override
  public void onItemMoved(int fromPosition, int toPosition) {
    // A move onto the same position changes nothing and keeps the flag of earlier moves.
    if (fromPosition != toPosition) {
      sortingActivity.changed = true;
      if (sortingActivity.sortAdapter != null) {
        // The item is read before removeItem so it can be put back at toPosition; with no adapter,
        // only the changed flag is set.
        EmojiPackageDetail packageDetail =
                (EmojiPackageDetail) sortingActivity.sortAdapter.getItem(fromPosition);
        sortingActivity.sortAdapter.removeItem(fromPosition);
        sortingActivity.sortAdapter.addItem(packageDetail, toPosition);
      }
    }
  }
}
