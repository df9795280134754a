/*
 * Finds the running apps to stop and stops them, each step as its own BackgroundTask.
 * scan(Context) builds the candidate list and hands it to Listener.onScanFinished. optimize(List)
 * kills the packages it is given and reports how many through Listener.onOptimized. Both results
 * go to the one listener field that the singleton holds, and that field is read only when a result
 * arrives.
 */
package com.teltenor.cleaner.modules.powerOptimize.manager;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;

import cz.cr.device.BackgroundTask;
import cz.cr.device.ProcessUtil;
import cz.cr.device.WhiteListProvider;
import io.reactivex.functions.Consumer;

/**
 * The battery saver's work: finds the apps that drain the battery (the running apps, system apps
 * and the user's white list left out) and stops them. Both run in the background; the listener
 * hears the outcome on the main thread.
 */
public class PowerOptimizeManager {
    private static PowerOptimizeManager instance;
    /**
     * The single listener for both scan and optimize results. Setting another one replaces the
     * first, and a listener set after a call has started still receives that call's result.
     */
    private Listener listener;

    public static synchronized PowerOptimizeManager getInstance() {
        if (instance == null) {
            instance = new PowerOptimizeManager();
        }
        return instance;
    }

    /**
     * Null removes the listener; outcomes that arrive then are dropped.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void scan(final Context context) {
        BackgroundTask.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                // Package names of the running apps from ProcessUtil. Every package that
                // WhiteListProvider returns is then removed, so a white-listed app is never
                // reported or offered for stopping.
                List<String> apps = ProcessUtil.getRunningApps(context, false);
                apps.removeAll(WhiteListProvider.load(context, false));
                return apps;
            }
        }).subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> apps) throws Exception {
                if (listener != null) {
                    listener.onScanFinished(apps);
                }
            }
        });
    }

    public void optimize(final List<String> apps) {
        BackgroundTask.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The caller's list is read on the background task, so it must not change until
                // onOptimized arrives.
                for (String app : apps) {
                    ProcessUtil.killApp(app);
                }
                // The count is the size of the list that was asked for, whatever killApp did with
                // each entry. An empty list reports 0.
                return apps.size();
            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer count) throws Exception {
                if (listener != null) {
                    listener.onOptimized(count);
                }
            }
        });
    }

    public interface Listener {
        /**
         * @param apps the package names of the draining apps
         */
        void onScanFinished(List<String> apps);

        /**
         * @param count the number of apps stopped
         */
        void onOptimized(int count);
    }
}
