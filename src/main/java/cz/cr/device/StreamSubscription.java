package cz.cr.device;

/**
 * A running subscription to an AsyncStream.
 */
public interface StreamSubscription {
    void dispose();
}
