package com.valnezo.task;

/**
 * Test support: forgets the scheduled tasks of an earlier test (the scheduler is static, while
 * Robolectric gives each test new preferences and files), so that a new init schedules afresh.
 */
public final class SchedulerReset {
    private SchedulerReset() {
    }

    public static void clear() {
        TaskScheduler.backgroundHandler.post(TaskScheduler.pendingTasks::clear);
    }

    /** Whether the task of key has done its work since init (the scheduler stores when, in the new preferences). */
    public static boolean done(TaskScheduler.ScheduleKey key) {
        return TaskScheduler.store.getLong2(new TaskScheduler.CallbackKey(key), 0L) > 0;
    }
}
