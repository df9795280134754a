package com.teltenor.cleaner.junkclean;

import cz.cr.device.JunkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives a junk scan from the service and hands each group to the screen's hooks. The screen's
 * memory group ("log" hook) is the one it shows only while a RAM clean is due; the ad caches go to
 * its other group. Each hook gets a copy of the service's list, so the screen can walk it while
 * the scan goes on. onScanFinished follows once every group has reported 100.
 */
public abstract class ScanTaskListener {

    private final boolean[] groupsDone = new boolean[5];
    private boolean finished = false;

    public void onAppCacheUpdated(int progress, List<JunkItem> items) {
        onCacheScanned(progress, new ArrayList<>(items));
        groupReported(0, progress);
    }

    public void onAdCacheUpdated(int progress, List<JunkItem> items) {
        onMemoryScanned(progress, new ArrayList<>(items));
        groupReported(1, progress);
    }

    public void onObsoleteApkUpdated(int progress, List<JunkItem> items) {
        onApkScanned(progress, new ArrayList<>(items));
        groupReported(2, progress);
    }

    public void onResidualUpdated(int progress, List<JunkItem> items) {
        onResidualScanned(progress, new ArrayList<>(items));
        groupReported(3, progress);
    }

    public void onMemoryUpdated(int progress, List<JunkItem> items) {
        onLogScanned(progress, new ArrayList<>(items));
        groupReported(4, progress);
    }

    public void onPathScanned(String path) {
        onProgress(path);
    }

    private void groupReported(int group, int progress) {
        if (progress < 100) {
            return;
        }
        groupsDone[group] = true;
        for (boolean done : groupsDone) {
            if (!done) {
                return;
            }
        }
        if (!finished) {
            finished = true;
            onScanFinished();
        }
    }

    protected abstract void onProgress(String path);

    protected abstract void onCacheScanned(int progress, List<JunkItem> items);

    protected abstract void onApkScanned(int progress, List<JunkItem> items);

    protected abstract void onResidualScanned(int progress, List<JunkItem> items);

    protected abstract void onMemoryScanned(int progress, List<JunkItem> items);

    protected abstract void onLogScanned(int progress, List<JunkItem> items);

    protected abstract void onScanFinished();
}
