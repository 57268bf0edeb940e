/*
 * Public static setters that let callers outside the package attach an association popup and a
 * show/hide callback to a KeyboardAwareEditText's package-private fields.
 */
package com.valnezo.sdk.widget;

import com.valnezo.sdk.callback.StateCallback;
import com.valnezo.sdk.e.popup.AssociationPopup;

public class EditTextController {

  public static void setController(KeyboardAwareEditText editText,
      AssociationPopup keyboardListener) {
    editText.keyboardListener = keyboardListener;
  }

  public static void setPopup(KeyboardAwareEditText editText, StateCallback popup) {
    editText.popup = popup;
  }
}
