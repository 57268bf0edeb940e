/*
 * Handles the result of loading a popup's fallback image. On success it passes the popup data's
 * click spec and slot spec, together with the fallback overlay, to DTGifKeyboard.dispatchRequest.
 * A failure is ignored and nothing is dispatched.
 */
package com.valnezo.sdk.e.grid;

import com.valnezo.thirdparty.provider.OverlayData;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.visible.DTOutcomeListener;

class FallbackOutcomeListener implements DTOutcomeListener {
  final PopupView popup;
  final PopupView.PopupData data;
  final OverlayData fallback;

  FallbackOutcomeListener(PopupView popup, PopupView.PopupData data, OverlayData fallback) {
    this.popup = popup;
    this.data = data;
    this.fallback = fallback;
  }

  @Override
  public void onSuccess() {
    DTGifKeyboard.dispatchRequest(data.clickSpec, data.popupSpec, fallback);
  }

  @Override
  public void onFailure(int statusCode, String status) {
  }
}
