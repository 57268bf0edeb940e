/*
 * Drains DrawableInvalidator's queue on the main looper, invalidating at most 50 live drawables
 * per message.
 */
package com.valnezo.sdk.image3;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

final class InvalidateHandler extends Handler {
  
  InvalidateHandler(Looper looper) {
    super(looper);
  }

  @Override
  public void handleMessage(Message message) {
    // Cleared references are polled and discarded without counting toward the limit of 50.
    int i = 0;
    // only drawables that are still alive count towards the batch limit
    while (i < 50) {
      WeakReference<Drawable> r = DrawableInvalidator.pending.poll();
      if (r == null) {
        break;
      }
      Drawable drawable = r.get();
      if (drawable != null) {
        drawable.invalidateSelf();
        i++;
      }
    }
    // If entries remain, scheduled stays true and another pass runs 30 ms later. Otherwise
    // scheduled is cleared, so the next schedule call sends a fresh message.
    boolean more = DrawableInvalidator.pending.size() > 0;
    DrawableInvalidator.scheduled.set(more);
    if (more) {
      sendEmptyMessageDelayed(0, 30);          
    }
  }

}
