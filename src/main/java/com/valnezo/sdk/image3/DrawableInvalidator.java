/*
 * Batches drawable invalidations onto the main thread. Any thread may queue a weak reference to a
 * drawable, but only the caller that flips scheduled from false to true sends a message. Calls
 * made while a drain is pending therefore add to the queue without sending extra messages, and
 * InvalidateHandler empties the queue.
 */
package com.valnezo.sdk.image3;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class DrawableInvalidator {
  
  static ConcurrentLinkedQueue<WeakReference<Drawable>> pending = new ConcurrentLinkedQueue<>();
  static AtomicBoolean scheduled = new AtomicBoolean(false);
  private static Handler handler = new InvalidateHandler(Looper.getMainLooper());

  public static void schedule(Drawable drawable) {
    pending.add(new WeakReference<>(drawable));
    if (scheduled.compareAndSet(false, true)) {
      handler.sendEmptyMessage(0);        
    }
  }
  
}
