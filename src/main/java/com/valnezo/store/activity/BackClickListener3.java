/*
 * Forwards a click on its view to the sorting activity's onBackPressed, so the click acts like the
 * system back key.
 */
package com.valnezo.store.activity;

import android.view.View;

class BackClickListener3 implements View.OnClickListener {
  final DTStorePackageSortingActivity sortingActivity;

  BackClickListener3(DTStorePackageSortingActivity manager) {
    sortingActivity = manager;
  }

  @Override
  public void onClick(View v) {
    sortingActivity.onBackPressed();
  }
}
