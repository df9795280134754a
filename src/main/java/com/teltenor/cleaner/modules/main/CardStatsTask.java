/*
 * On subscribe, loads the app list and starts one stats query per app. Each query gets its own
 * callback, and all of them share this task's counters. The callbacks, not this method, emit the
 * result.
 */
package com.teltenor.cleaner.modules.main;

import cz.cr.device.AppContext;
import cz.cr.device.AppInfo;
import cz.cr.device.AppStatsLoader;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

class CardStatsTask implements ObservableOnSubscribe<Long[]> {
    int completedCount;
    long totalSize;

    @Override
    public void subscribe(ObservableEmitter<Long[]> emitter) throws Exception {
        List<AppInfo> items = AppStatsLoader.loadApps(AppContext.get());
        for (AppInfo item : items) {
            AppStatsLoader.queryStats(item.getPackageName(), new CardStatsCallback(this, item, items, emitter));
        }
    }
}
