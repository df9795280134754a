/*
 * Wraps a Runnable together with a volatile cancel flag and starts it on a new thread.
 */
package cz.cr.device;

/**
 * A runnable on a thread of its own that it can check for cancellation. Cancelling does not
 * interrupt it: the runnable stops when it sees isCancelled().
 */
public class Task {

    private final Runnable runnable;
    /**
     * volatile, so a cancel() from one thread is seen by the next isCancelled() on the running
     * thread.
     */
    private volatile boolean cancelled;

    public Task(Runnable runnable) {
        this.runnable = runnable;
    }

    public void start() {
        // Each start() makes a new thread, so calling it twice runs the runnable twice.
        new Thread(runnable).start();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
