/*
 * Schedules work on one process-wide pool, either at once or after a delay.
 */
package cz.cr.device;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on the app's background threads.
 */
public class TaskExecutor {

    /**
     * Four threads shared by the whole process and never shut down; extra tasks wait in the pool's
     * queue.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(4);

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void execute(Runnable task, long delayMillis) {
        // Runs once after the delay, on one of the same four threads.
        EXECUTOR.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
