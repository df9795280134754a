/*
 * A facade over Task and TaskExecutor: newTask returns a Task that is not yet started, and execute
 * queues on the shared pool.
 */
package cz.cr.device;

/**
 * Background work: one-off runnables, or a Task for a long-running loop.
 */
public class TaskUtil {

    public static Task newTask(Runnable runnable) {
        return new Task(runnable);
    }

    public static void execute(Runnable task) {
        TaskExecutor.execute(task);
    }
}
