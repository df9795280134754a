/*
 * Eager singleton that sets and cancels a one-shot RTC alarm starting PulseCleanerService with
 * ACTION_SCAN. schedule and cancel build the same PendingIntent, so cancel matches the alarm that
 * schedule set.
 */
package cz.cr.device;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.teltenor.cleaner.junkclean.PulseCleanerService;

import mobi.think.common.config.ConfigManager;

/**
 * Schedules the next push check: a one-shot ACTION_SCAN alarm for PulseCleanerService once the
 * configured check interval has passed. Separate from the service's 10-minute repeating alarm
 * (own request code).
 */
public class PushScheduler {
    private static final int REQUEST_CODE = 1;

    private static final PushScheduler instance = new PushScheduler();

    public static PushScheduler getInstance() {
        return instance;
    }

    public void schedule(Context context) {
        // The configured interval is added to the wall clock as milliseconds.
        long delay = ConfigManager.getInstance().getConfig().getInterval().getNotification().getCheckTimeInterval();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager replaces an alarm that has an equal PendingIntent, so calling schedule
        // again moves the check rather than adding another. An RTC alarm does not wake a sleeping
        // device; it fires at the next wake.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, getPendingIntent(context));
    }

    public void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent(context));
    }

    private PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, PulseCleanerService.class);
        intent.setAction("ACTION_SCAN");
        // The fixed request code, component and action make every call resolve to the same
        // PendingIntent.
        return PendingIntent.getService(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
