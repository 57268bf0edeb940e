/*
 * Fills the sorting activity's drag-sort list with the downloaded packages, or shows an empty-list
 * status text. Success and failure both post their view work to the main handler. The activity's
 * sortAdapter field is created on the first non-empty result and reused after that.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.task.TaskScheduler;
import com.valnezo.store.net.Callback;
import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.ixdetec.bqmmsdk.adapter.SortListAdapter;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;

import java.util.ArrayList;

class PackageSortingCallback implements Callback<ArrayList<EmojiPackageDetail>> {
  final DTStorePackageSortingActivity sortingActivity;

  PackageSortingCallback(DTStorePackageSortingActivity manager) {
    sortingActivity = manager;
  }

  @Override
  public void onResult(final ArrayList<EmojiPackageDetail> packageList) {
    TaskScheduler.mainHandler.post(() -> showList(packageList));
  }

  private void showList(ArrayList packageList) {
    // A null list and a list of size zero both end in the empty-list text, and the sort view's
    // visibility is left unchanged.
    if (packageList != null && packageList.size() > 0) {
      sortingActivity.pageView.statusText.setText(ResourceKeys.DownloadState.listLoadedText);
      if (sortingActivity.sortAdapter == null) {
        sortingActivity.sortAdapter = new SortListAdapter(packageList, sortingActivity);
        sortingActivity.sortController.setAdapter(sortingActivity.sortAdapter);
        // Dragging is turned on only when the adapter is first attached.
        sortingActivity.sortController.setDragEnabled(true);
      } else {
        sortingActivity.sortAdapter.setItems(packageList);
      }
      sortingActivity.sortController.setVisibility(View.VISIBLE);
    } else {
      sortingActivity.pageView.statusText.setText(ResourceKeys.DownloadState.emptyListText);
    }
  }

  @Override
  public void onFailure(int code, String message) {
    TaskScheduler.mainHandler.post(() -> showEmptyText());
  }

  private void showEmptyText() {
    sortingActivity.pageView.statusText.setText(ResourceKeys.DownloadState.emptyListText);
  }
}
