/*
 * Base for a screen kept in a PageStack. It holds its activity and the stack it belongs to, which
 * the stack sets and clears, and declares the pause, resume and destroy hooks the stack calls.
 */
package com.valnezo.sdk.image3;

import android.app.Activity;

public abstract class Page {

  protected final Activity activity;
  protected PageStack stack;

  public Page(Activity activity) {
    this.activity = activity;
  }
  
  void setStack(PageStack stack) {
    this.stack = stack;
  }
  
  public Activity getActivity() {
    return activity;
  }
  
  public abstract void onPause();
  
  public abstract void onResume();

  protected abstract void onDestroy();

}
