/*
 * Abstract base for junk-cleaning reminders. Tapping one opens the junk-clean screen with source
 * "Push", and the title, icon and JUNK_CLEAN type are shared. It also replaces the default check
 * interval with the config's scan interval, which throttles subclasses whenever they call
 * isIntervalElapsed.
 */
package cz.cr.device;

import android.content.Intent;

import com.teltenor.cleaner.modules.storage.JunkCleanActivity;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

public abstract class JunkCleanPushBase extends PushTask {

    long cachedBytes = 0;

    @Override
    public Intent getIntent() {
        return new Intent(AppContext.getContext(), JunkCleanActivity.class).putExtra("source", "Push");
    }

    @Override
    public String getTitle() {
        return AppContext.getContext().getString(R.string.ri);
    }

    @Override
    public PushType getType() {
        return PushType.JUNK_CLEAN;
    }

    @Override
    public int getCheckInterval() {
        // This override means isIntervalElapsed compares the elapsed milliseconds for junk tasks
        // against the scan interval instead of the general check interval.
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getScanTimeInterval();
    }

    @Override
    public int getIconRes() {
        return R.drawable.pr;
    }
}
