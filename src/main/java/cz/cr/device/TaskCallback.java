package cz.cr.device;

import io.reactivex.functions.Consumer;

/**
 * Receives the result of BackgroundTask.fromCallable on the main thread.
 */
public interface TaskCallback<T> extends Consumer<T> {
}
