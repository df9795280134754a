/*
 * Runs doInBackground on a TaskExecutor thread and posts progress and the result to the main
 * looper through one shared Handler. A volatile cancelled flag is checked when each posted call
 * runs, not when it is posted. Callers use execute; subclasses override the hooks and call
 * publishProgress from inside doInBackground.
 */
package cz.cr.device;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Work in the background with its progress and result on the main thread. onPreExecute runs on
 * the thread that calls execute. A cancelled task gets no more progress or result calls. A task
 * may be executed again once it has finished.
 */
public abstract class BackgroundTask<P, Pr, R> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Volatile because cancel may be called on one thread while the posted runnables read the flag
     * on the main thread; it only suppresses callbacks, and doInBackground still runs to its end.
     */
    private volatile boolean cancelled;

    protected void onPreExecute() {
    }

    protected abstract R doInBackground(P... params);

    protected void onProgressUpdate(Pr... values) {
    }

    protected void onPostExecute(R result) {
    }

    @SafeVarargs
    protected final void publishProgress(final Pr... values) {
        MAIN_HANDLER.post(() -> {
            if (!cancelled) {
                onProgressUpdate(values);
            }
        });
    }

    @SafeVarargs
    public final void execute(final P... params) {
        // Reset here, so a cancel made before execute has no effect on the new run.
        cancelled = false;
        onPreExecute();
        TaskExecutor.execute(() -> {
            final R result = doInBackground(params);
            MAIN_HANDLER.post(() -> {
                if (!cancelled) {
                    onPostExecute(result);
                }
            });
        });
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Calls the callable on a background thread; subscribe then gets its value on the main
     * thread.
     */
    public static <T> Observable<T> fromCallable(Callable<T> callable) {
        return Observable.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
