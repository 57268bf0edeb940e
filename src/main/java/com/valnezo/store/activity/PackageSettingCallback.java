/*
 * Receives the user's emoji package list and shows it in the setting activity's list view, working
 * directly on that activity's fields. The result is moved to the main thread before any view is
 * touched. A null list is still stored in the activity, but the view is left as it was.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.task.TaskScheduler;
import com.valnezo.store.net.Callback;
import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.ixdetec.bqmmsdk.adapter.MyEmojisAdapter;

import java.util.ArrayList;

class PackageSettingCallback implements Callback<ArrayList<EmojiPackageDetail>> {
  final DTStorePackageSettingActivity settingActivity;

  PackageSettingCallback(DTStorePackageSettingActivity manager) {
    settingActivity = manager;
  }

  @Override
  public void onResult(final ArrayList<EmojiPackageDetail> packageList) {
    TaskScheduler.runOnMain(() -> showPackages(packageList));
  }

  private void showPackages(ArrayList packageList) {
    settingActivity.packages = packageList;
    if (settingActivity.packages != null) {
      // The adapter is created and attached once, and later results only refresh it through
      // setPackages.
      if (settingActivity.adapter == null) {
        settingActivity.adapter = new MyEmojisAdapter(settingActivity.packages, settingActivity);
        settingActivity.listView.setAdapter(settingActivity.adapter);
      } else {
        settingActivity.adapter.setPackages(settingActivity.packages);
      }
      settingActivity.listView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onFailure(int code, String message) {
  }
}
