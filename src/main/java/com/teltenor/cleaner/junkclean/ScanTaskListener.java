/*
 * Adapts the service's per-group callbacks to the screen's hooks, copying each list first.
 * onMemoryUpdated also fires onScanFinished, at most once for each listener instance.
 */
package com.teltenor.cleaner.junkclean;

import cz.cr.device.JunkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives a junk scan from the service and hands each group to the screen's hooks. The screen's
 * memory group ("log" hook) is the one it shows only while a RAM clean is due; the ad caches go to
 * its other group. Each hook gets a copy of the service's list, so the screen can walk it while
 * the scan goes on. onScanFinished follows the first 100 of the memory group, which the service
 * reports after every other group's 100.
 */
public abstract class ScanTaskListener {

    private boolean finished = false;

    public void onAppCacheUpdated(int progress, List<JunkItem> items) {
        onCacheScanned(progress, new ArrayList<>(items));
    }

    public void onAdCacheUpdated(int progress, List<JunkItem> items) {
        onMemoryScanned(progress, new ArrayList<>(items));
    }

    public void onObsoleteApkUpdated(int progress, List<JunkItem> items) {
        onApkScanned(progress, new ArrayList<>(items));
    }

    public void onResidualUpdated(int progress, List<JunkItem> items) {
        onResidualScanned(progress, new ArrayList<>(items));
    }

    public void onMemoryUpdated(int progress, List<JunkItem> items) {
        onLogScanned(progress, new ArrayList<>(items));
        // finished is never reset, so memory updates of 40, 100 and 100 end the scan once, on the
        // first 100. A listener reused for a second scan does not report that scan's end.
        if (progress >= 100 && !finished) {
            finished = true;
            onScanFinished();
        }
    }

    public void onPathScanned(String path) {
        // The path is passed on unchanged.
        onProgress(path);
    }

    protected abstract void onProgress(String path);

    protected abstract void onCacheScanned(int progress, List<JunkItem> items);

    protected abstract void onApkScanned(int progress, List<JunkItem> items);

    protected abstract void onResidualScanned(int progress, List<JunkItem> items);

    protected abstract void onMemoryScanned(int progress, List<JunkItem> items);

    protected abstract void onLogScanned(int progress, List<JunkItem> items);

    protected abstract void onScanFinished();
}
