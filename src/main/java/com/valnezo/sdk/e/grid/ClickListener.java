/*
 * Forwards each click to the owning GifSearchView's close method, so a tap on the view it is
 * attached to closes the search overlay.
 */
package com.valnezo.sdk.e.grid;

import android.view.View;

class ClickListener implements View.OnClickListener {
  
  final GifSearchView owner;

  ClickListener(GifSearchView owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.close();
  }
}
