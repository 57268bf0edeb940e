/*
 * One poll tick, posted every 6 seconds; runPending runs the due jobs and posts the next tick.
 */
package com.valnezo.task;

final class PollTask implements Runnable {
  @Override
  public void run() {
    TaskScheduler.runPending();
  }
}
