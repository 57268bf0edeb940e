/*
 * Sets a job's interval on the background thread. An existing entry keeps its callback. A new
 * entry is created with no callback and the stored last touch time, so it cannot run until
 * updateCallback supplies one.
 */
package com.valnezo.task;

final class SetDelayTask implements Runnable {
  final TaskScheduler.ScheduleKey key;
  final long delayMillis;

  SetDelayTask(TaskScheduler.ScheduleKey key, long delay) {
    this.key = key;
    this.delayMillis = delay;
  }

  @Override
  public void run() {
    if (TaskScheduler.pendingTasks.containsKey(key)) {
      TaskScheduler.PendingTask pendingTask = TaskScheduler.pendingTasks.get(key);
      if (pendingTask != null) {
        pendingTask.intervalMillis = delayMillis;
        return;
      }
    }
    long lastTime = TaskScheduler.store.getLong2(new TaskScheduler.CallbackKey(key), 0L);
    TaskScheduler.pendingTasks.put(key, new TaskScheduler.PendingTask(null, delayMillis, lastTime));
  }
}
