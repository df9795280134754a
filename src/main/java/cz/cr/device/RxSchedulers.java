package cz.cr.device;

import io.reactivex.Scheduler;

/**
 * Main-thread scheduler for RxJava chains; the same scheduler as MainSchedulers.
 */
public class RxSchedulers {

    public static Scheduler mainThread() {
        return MainSchedulers.mainThread();
    }
}
