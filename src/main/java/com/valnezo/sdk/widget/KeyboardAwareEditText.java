/*
 * EditText that watches global layout changes while attached to tell, through
 * KeyboardLayoutListener, whether the soft keyboard is shown, and reports changes to its popup
 * callback. The layout listener is added on attach and removed on detach, and any association
 * popup is also dismissed on detach. Each draw asks the association popup to tick, and the view
 * redraws again for as long as tick returns true.
 */
package com.valnezo.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.valnezo.sdk.callback.StateCallback;
import com.valnezo.sdk.e.popup.AssociationPopup;

public class KeyboardAwareEditText extends EditText {

  final Rect visibleFrame = new Rect();
  final int[] screenSize = new int[2];
  StateCallback popup;
  /**
   * Last known keyboard state; the layout listener calls the callback only when this flips.
   */
  boolean keyboardShown = false;
  AssociationPopup keyboardListener;
  private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new KeyboardLayoutListener(this);

  public KeyboardAwareEditText(Context context) {
    super(context);
  }

  public KeyboardAwareEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public KeyboardAwareEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    if (hasWindowFocus) {
      invalidate();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registered per attach and removed in onDetachedFromWindow, so a detached view gets no layout
    // callbacks.
    getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    if (keyboardListener != null) {
      keyboardListener.dismissAll();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (keyboardListener != null && keyboardListener.tick()) {
      invalidate();
    }
  }

}
