/*
 * Functional adapter that lets a two-argument callback go where RxJava expects a BiConsumer.
 */
package cz.cr.device;

import io.reactivex.functions.BiConsumer;

/**
 * Callback of an API call: the result, or the error when the call failed (the other is null).
 */
public interface ApiCallback<T, U> extends BiConsumer<T, U> {

    void onResult(T t, U u) throws Exception;

    @Override
    default void accept(T t, U u) throws Exception {
        // Single.subscribe(BiConsumer) calls this with (result, null) on success or (null, error)
        // on failure.
        onResult(t, u);
    }
}
