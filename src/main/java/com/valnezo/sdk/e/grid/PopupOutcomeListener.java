/*
 * Reports the result of loading a popup's image. Success sends an open_suc ad event and failure
 * sends open_fail; both use the "pop" tag and the popup data's placement and extra.
 */
package com.valnezo.sdk.e.grid;

import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.visible.DTOutcomeListener;

class PopupOutcomeListener implements DTOutcomeListener {
  final PopupView popup;
  final PopupView.PopupData data;

  PopupOutcomeListener(PopupView popup, PopupView.PopupData data) {
    this.popup = popup;
    this.data = data;
  }

  @Override
  public void onSuccess() {
    DTGifKeyboard.trackAdEvent(data.placement, "open_suc", "pop", null, data.extra);
  }

  @Override
  public void onFailure(int statusCode, String status) {
    DTGifKeyboard.trackAdEvent(data.placement, "open_fail", "pop", null, data.extra);
  }
}
