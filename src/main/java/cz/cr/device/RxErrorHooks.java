package cz.cr.device;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Global hook for errors that no stream subscriber can receive.
 */
public class RxErrorHooks {

    public static void setErrorHandler(ErrorConsumer<Throwable> handler) {
        RxJavaPlugins.setErrorHandler(handler);
    }
}
