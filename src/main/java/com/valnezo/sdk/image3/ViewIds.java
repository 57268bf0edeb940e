/*
 * Produces view ids. From API 17 onward it uses View.generateViewId; below that it takes values
 * from a shared atomic counter.
 */
package com.valnezo.sdk.image3;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIds {
  
  private static final AtomicInteger nextId = new AtomicInteger(1);

  public static int generateId() {
    if (Build.VERSION.SDK_INT < 17) {
      // A compare-and-set loop, so concurrent callers get distinct values. Past 0x00FFFFFF the
      // counter wraps to 1: 0xFFFFFF is returned, and the next caller gets 1.
      for (;;) {
        final int result = nextId.get();
        int newValue = result + 1;
        if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
        if (nextId.compareAndSet(result, newValue)) {
          return result;
        }
      }
    } else {
      return View.generateViewId();
    }
  }

}
