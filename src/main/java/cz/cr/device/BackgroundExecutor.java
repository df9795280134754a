/*
 * Hands each runnable straight to TaskExecutor.execute and adds no queueing or threading of its
 * own.
 */
package cz.cr.device;

/**
 * Runs work on the app's background threads (those of TaskExecutor).
 */
public class BackgroundExecutor {

    public static void execute(Runnable task) {
        TaskExecutor.execute(task);
    }
}
