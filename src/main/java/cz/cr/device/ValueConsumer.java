package cz.cr.device;

import io.reactivex.functions.Consumer;

/**
 * Receives the values of an AsyncStream.
 */
public interface ValueConsumer<T> extends Consumer<T> {
}
