/*
 * Attaches or replaces a job's callback on the background thread, keeping an existing entry's
 * interval and timing. A new entry gets a default interval of 120 * 60 * 1000 ms (two hours) and
 * takes its last touch time from the store, or 0 if none was saved.
 */
package com.valnezo.task;

final class SetCallbackTask implements Runnable {
  final TaskScheduler.ScheduleKey key;
  final Runnable callback;

  SetCallbackTask(TaskScheduler.ScheduleKey key, Runnable callback) {
    this.key = key;
    this.callback = callback;
  }

  @Override
  public void run() {
    if (TaskScheduler.pendingTasks.containsKey(key)) {
      TaskScheduler.PendingTask pendingTask = TaskScheduler.pendingTasks.get(key);
      if (pendingTask != null) {
        pendingTask.callback = callback;
        return;
      }
    }
    long lastTime = TaskScheduler.store.getLong2(new TaskScheduler.CallbackKey(key), 0L);
    // Reading store here needs TaskScheduler.init to have set it first.
    TaskScheduler.pendingTasks.put(key, new TaskScheduler.PendingTask(callback, 120 * 60 * 1000, lastTime));
  }
}
