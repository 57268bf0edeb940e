/*
 * Decides after each global layout whether the soft keyboard is up by comparing the visible window
 * frame with the screen size. It calls onShow or onHide on the edit text's popup only when that
 * state changes.
 */
package com.valnezo.sdk.widget;

import android.view.ViewTreeObserver;

import com.valnezo.sdk.image3.DisplayUtils2;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final KeyboardAwareEditText editText;

  KeyboardLayoutListener(KeyboardAwareEditText editText) {
    this.editText = editText;
  }

  @Override
  public void onGlobalLayout() {
    editText.getRootView().getWindowVisibleDisplayFrame(editText.visibleFrame);
    int visibleTop = editText.visibleFrame.top;
    int visibleHeight = editText.visibleFrame.height();
    DisplayUtils2.getScreenSize(editText.getContext(), editText.screenSize);
    int screenWidth = editText.screenSize[0];
    // Height hidden below the visible frame. With a second screen entry of 1920, a frame top of 0
    // and a height of 1400, this gives 520, which is above 0.15 × 1080 = 162.
    int deltaY = editText.screenSize[1] - (visibleTop + visibleHeight);
    // the keyboard counts as shown once the hidden area exceeds 15% of the screen width
    if (deltaY > 0.15 * screenWidth) {
      if (!editText.keyboardShown) {
        editText.keyboardShown = true;
        if (editText.popup != null) {
          editText.popup.onShow();
        }
      }
    } else {
      if (editText.keyboardShown) {
        editText.keyboardShown = false;
        if (editText.popup != null) {
          editText.popup.onHide();
        }
      }
    }
  }
}
