/*
 * Runs periodic jobs keyed by ScheduleKey on one background HandlerThread. updateCallback,
 * updateDelay, touch and reset post small tasks that edit the shared pendingTasks map. A PollTask
 * every 6 seconds calls runPending, which starts each due job. Because all of these run through
 * backgroundHandler, the map is only changed on that one thread. Last touch times persist in a
 * dedicated preference file under CallbackKey names, so intervals survive restarts, and init must
 * run before the posted tasks read store.
 */
package com.valnezo.task;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.valnezo.data.PreferenceStore;

import java.util.HashMap;

public class TaskScheduler {

  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  private static final HandlerThread backgroundThread = new HandlerThread("dt_background_thread", Process.THREAD_PRIORITY_BACKGROUND);

  static {
    backgroundThread.start();
  }

  public static final Handler backgroundHandler = new Handler(backgroundThread.getLooper());

  public static void init(Context context) {
    store = new PreferenceStore("valnezo.api.plus.SCHEDULE", context);
    // Posts the first poll; each poll then posts the next one.
    scheduleNextPoll();
  }

  public static void runOnMain(Runnable runnable) {
    // Runs inline when already on the main looper and queues otherwise; Looper.myLooper() is null
    // on threads without a looper, so those always post.
    if (Looper.myLooper() == mainHandler.getLooper()) {
      runnable.run();
    } else {
      mainHandler.post(runnable);
    }
  }

  public static void runOnBackground(Runnable runnable) {
    if (Looper.myLooper() == backgroundHandler.getLooper()) {
      runnable.run();
    } else {
      backgroundHandler.post(runnable);
    }
  }

  public static void updateCallback(ScheduleKey key, Runnable runnable) {
    backgroundHandler.post(new SetCallbackTask(key, runnable));
  }

  public static void updateDelay(ScheduleKey key, long delay) {
    backgroundHandler.post(new SetDelayTask(key, delay));
  }

  public static void touch(ScheduleKey key) {
    backgroundHandler.post(new TouchTask(key));
  }

  public static void reset(ScheduleKey key) {
    backgroundHandler.post(new ResetTask(key));
  }

  // Runs every idle task whose interval has passed since its last touch, then polls again.
  static void runPending() {
    long now = System.currentTimeMillis();
    for (PendingTask task : pendingTasks.values()) {
      // Example: an interval of 7,200,000 ms with a last touch of 0 (never stored) is due at the
      // first poll. After starting, running stays true until reset(key) or an exception from the
      // callback, so a job that never resets runs only once.
      if (!task.running && now - task.lastTouchMillis >= task.intervalMillis && task.callback != null) {
        task.running = true;
        try {
          // The callback runs on the background thread, so it delays other due tasks and the next
          // poll until it returns.
          task.callback.run();
        } catch (Exception e) {
          task.running = false;
          e.printStackTrace();
        }
      }
    }
    scheduleNextPoll();
  }

  private static void scheduleNextPoll() {
    backgroundHandler.postDelayed(new PollTask(), 6 * 1000);
  }

  public enum ScheduleKey implements PreferenceStore.PreferenceKey {
    STORE_EVENT_UPLOAD("e_emc"),
    EVENT_UPLOAD("s_emc"),
    WHITELIST_SYNC("e_enn"),
    CONFIG_FETCHING("C_pfp"),
    AD_CONFIG_FETCHING("C_sna"),
    ;

    private final String value;

    ScheduleKey(String value) {
      this.value = value;
    }


    @Override
    public String key() {
      return value;
    }
  }

  static final HashMap<ScheduleKey, PendingTask> pendingTasks = new HashMap<>();

  /**
   * A null callback means the entry waits for updateCallback before it can ever run.
   */
  static class PendingTask {
    Runnable callback;
    long intervalMillis;
    long lastTouchMillis;
    boolean running = false;

    PendingTask(Runnable callback, long intervalMillis, long lastTouchMillis) {
      this.callback = callback;
      this.intervalMillis = intervalMillis;
      this.lastTouchMillis = lastTouchMillis;
    }
  }

  static PreferenceStore store;

  // Preference key under which the last touch time of a scheduled task is stored.
  static class CallbackKey implements PreferenceStore.PreferenceKey {
    private final String key;

    CallbackKey(ScheduleKey key) {
      // For example, EVENT_UPLOAD is stored under "suc-s_emc".
      this.key = "suc-" + key.value;
    }

    @Override
    public String key() {
      return key;
    }
  }
}
