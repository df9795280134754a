/*
 * Records one app's stats when its query returns. The last-used time and size go onto that app's
 * record, and the count and size sum go onto the shared task. Once the count reaches the list
 * size, the list size and the summed bytes are emitted and the stream completes.
 */
package com.teltenor.cleaner.modules.main;

import cz.cr.device.AppInfo;
import cz.cr.device.AppStatsCallback;

import io.reactivex.ObservableEmitter;

import java.util.List;

class CardStatsCallback implements AppStatsCallback {
    private final CardStatsTask task;
    private final AppInfo item;
    private final List<AppInfo> items;
    private final ObservableEmitter<Long[]> emitter;

    CardStatsCallback(CardStatsTask task, AppInfo item, List<AppInfo> items, ObservableEmitter<Long[]> emitter) {
        this.task = task;
        this.item = item;
        this.items = items;
        this.emitter = emitter;
    }

    @Override
    public void onStatsLoaded(long lastUsedTime, long spaceSize) {
        item.setLastUsedTime(lastUsedTime);
        item.setSpaceSize(spaceSize);
        task.completedCount++;
        task.totalSize += spaceSize;
        if (task.completedCount >= items.size()) {
            emitter.onNext(new Long[]{(long) items.size(), task.totalSize});
            emitter.onComplete();
        }
    }
}
