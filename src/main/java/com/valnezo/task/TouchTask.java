/*
 * Stamps an existing scheduled entry with the current time, both in memory and in the schedule
 * store, which restarts its interval. Keys with no entry are ignored and nothing is saved for
 * them.
 */
package com.valnezo.task;

final class TouchTask implements Runnable {
  final TaskScheduler.ScheduleKey key;

  TouchTask(TaskScheduler.ScheduleKey key) {
    this.key = key;
  }

  @Override
  public void run() {
    TaskScheduler.PendingTask pendingTask = TaskScheduler.pendingTasks.get(key);
    if (pendingTask != null) {
      long now = System.currentTimeMillis();
      pendingTask.lastTouchMillis = now;
      TaskScheduler.store.putLong2(new TaskScheduler.CallbackKey(key), now);
    }
  }
}
