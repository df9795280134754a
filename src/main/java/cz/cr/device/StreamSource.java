package cz.cr.device;

/**
 * Produces the values of an AsyncStream when it is subscribed to.
 */
public interface StreamSource<T> {
    void subscribe(StreamEmitter<T> emitter) throws Exception;
}
