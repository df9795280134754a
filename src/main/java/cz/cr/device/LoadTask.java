/*
 * Gives BackgroundTask a fluent start and a plain stop: executeTask returns this, so callers can
 * keep the reference to pass to cancelTask later.
 */
package cz.cr.device;

/**
 * A BackgroundTask started with executeTask, which hands back the task, and stopped with
 * cancelTask.
 */
public abstract class LoadTask<P, Pr, R> extends BackgroundTask<P, Pr, R> {

    @SafeVarargs
    public final LoadTask<P, Pr, R> executeTask(P... params) {
        execute(params);
        return this;
    }

    public void cancelTask() {
        cancel();
    }
}
