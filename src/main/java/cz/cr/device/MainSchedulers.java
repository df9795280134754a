package cz.cr.device;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Scheduler that runs its work on the main thread, through a main-looper Handler.
 */
public class MainSchedulers {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final Scheduler MAIN_THREAD = Schedulers.from(MAIN_HANDLER::post);

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
