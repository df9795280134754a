package cz.cr.device;

import io.reactivex.functions.Consumer;

/**
 * Receives errors, see RxErrorHooks.
 */
public interface ErrorConsumer<T> extends Consumer<T> {
}
