package cz.cr.device;

/**
 * Hands values of an AsyncStream to its subscriber. Safe to call from any thread.
 */
public interface StreamEmitter<T> {
    void onNext(T value);

    void onComplete();
}
