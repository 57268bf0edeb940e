/*
 * Clears a job's running flag on the background thread so runPending may start it again once its
 * interval has passed. Unknown keys are ignored.
 */
package com.valnezo.task;

final class ResetTask implements Runnable {
  final TaskScheduler.ScheduleKey key;

  ResetTask(TaskScheduler.ScheduleKey key) {
    this.key = key;
  }

  @Override
  public void run() {
    TaskScheduler.PendingTask pendingTask = TaskScheduler.pendingTasks.get(key);
    if (pendingTask != null) {
      pendingTask.running = false;
    }
  }
}
