/*
 * Decides on each global layout whether the soft keyboard covers part of a GifSearchView. On a
 * change of that state it toggles the host's input and moves the panel. It shares the view's
 * location array and its keyboardShown and suppressLayout fields, and it sets suppressLayout
 * before each move so that the view's pre-draw listener drops one frame.
 */
package com.valnezo.sdk.e.grid;

import android.view.ViewTreeObserver;

import com.valnezo.sdk.image3.DisplayUtils2;

class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final GifSearchView view;

  KeyboardListener(GifSearchView view) {
    this.view = view;
  }

  @Override
  public void onGlobalLayout() {
    view.getLocationOnScreen(view.location);

    int root = view.location[1];
    int height = view.getRootView().getHeight();
    
    // Overwrites the shared location array with the screen size. The on-screen y position was
    // already copied into root above.
    DisplayUtils2.getScreenSize(view.getContext(), view.location);
    
    // diff is the space left below the root view: screen value [1] minus (view top + root height).
    // For example, 2340 - (0 + 1400) = 940.
    int diff = view.location[1] - (root + height);

    double ratio = view.location[0] * 0.15;
    
    // The threshold is 15% of screen value [0]; for example, 1080 * 0.15 = 162. A diff of 940
    // exceeds it, so the keyboard counts as shown. The keyboardShown checks make each branch act
    // only once per transition.
    if (diff > ratio) {
      if (!view.keyboardShown) {
        view.suppressLayout = true;
        view.keyboardShown = true;
        view.host.enableInput();
        view.updatePosition(height);     
      }
    } else {
      if (view.keyboardShown) {
        view.suppressLayout = true;
        view.keyboardShown = false;
        view.host.disableInput();
        view.restorePosition();
      }
    }
  }
}
