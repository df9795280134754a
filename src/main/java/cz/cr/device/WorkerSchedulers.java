package cz.cr.device;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Scheduler for blocking background work.
 */
public class WorkerSchedulers {

    public static Scheduler background() {
        return Schedulers.io();
    }
}
