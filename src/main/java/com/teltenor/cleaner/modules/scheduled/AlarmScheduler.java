/*
 * Schedules PulseCleanerService through AlarmManager, either as a periodic boost repeating every
 * four hours or as daily alarms at a chosen minute of the day. A single instance shares one Intent
 * whose action is fixed in the constructor. Each call rewrites that Intent's extras and builds a
 * PendingIntent whose request code tells the alarms apart, since extras take no part in
 * PendingIntent matching. Request code 0 is the periodic boost; time alarms use their AlarmTime
 * id.
 */
package com.teltenor.cleaner.modules.scheduled;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.teltenor.cleaner.junkclean.PulseCleanerService;

import cz.cr.device.AlarmTime;
import cz.cr.device.AppContext;
import cz.cr.device.PrefStore;
import cz.cr.device.PushLogger;

import java.util.Calendar;

public class AlarmScheduler {

    private static AlarmScheduler instance;
    private AlarmManager alarmManager = (AlarmManager) AppContext.getContext().getSystemService(Context.ALARM_SERVICE);
    private PendingIntent pendingIntent;
    private Intent alarmIntent = new Intent(AppContext.getContext(), PulseCleanerService.class);

    public static AlarmScheduler getInstance() {
        if (instance == null) {
            synchronized (AlarmScheduler.class) {
                if (instance == null) {
                    instance = new AlarmScheduler();
                }
            }
        }
        return instance;
    }

    private AlarmScheduler() {
        alarmIntent.setAction("ACTION_BOOST_ALARM");
    }


    public void schedulePeriodicBoost() {
        PushLogger.logInfo("SYJ_startPeriodicBoostAlarm");
        alarmIntent.putExtra("PeriodicBoost", true);
        pendingIntent = PendingIntent.getService(AppContext.getContext(), 0,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 14400000 ms is four hours, so a last boost at 08:00 puts the first run at 12:00, then
        // every four hours after that. If that time has already passed, AlarmManager fires at
        // once.
        long lastBoostTime = PrefStore.get("scheduled_boost_last_time", System.currentTimeMillis());
        long triggerTime = lastBoostTime + 14400000L;
        // Cancelling first drops any earlier periodic alarm before the new one is set.
        alarmManager.cancel(pendingIntent);
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                triggerTime,
                14400000L,
                pendingIntent
        );
    }

    public void scheduleAlarm(AlarmTime alarmTime) {
        PushLogger.logInfo("SYJ_addScheduledBoostAlarm");
        long minuteOfDay = alarmTime.getTime();
        alarmIntent.putExtra("PeriodicBoost", false);
        alarmIntent.putExtra("ID", alarmTime.getId());
        pendingIntent = PendingIntent.getService(AppContext.getContext(), alarmTime.getId(),
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                nextTriggerMillis(minuteOfDay),
                AlarmManager.INTERVAL_DAY,
                pendingIntent
        );
    }

    public void cancelPeriodicBoost() {
        AlarmTime alarmTime = new AlarmTime();
        // Id 0 matches the request code used by schedulePeriodicBoost.
        alarmTime.setId(0);
        cancelAlarm(alarmTime);
    }

    public void cancelAlarm(AlarmTime alarmTime) {
        // The same Intent and request code rebuild a PendingIntent that matches the registered
        // one, which is what lets cancel remove it.
        pendingIntent = PendingIntent.getService(AppContext.getContext(), alarmTime.getId(),
                alarmIntent, 0);
        alarmManager.cancel(pendingIntent);
    }


    /**
     * Returns the next time, today or tomorrow, at minuteOfDay minutes past midnight in the
     * default time zone. Example: 870 becomes 14:30:00; if it is already 15:00, 86400000 ms (one
     * day) is added, giving 14:30 tomorrow.
     */
    public long nextTriggerMillis(long minuteOfDay) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = (int) (minuteOfDay / 60);
        int minute = (int) (minuteOfDay % 60);
        int second = 0;

        calendar.set(year, month, day, hour, minute, second);
        long millis = calendar.getTimeInMillis();
        if (millis <= System.currentTimeMillis()) {
            millis += 86400000L;
        }
        return millis;
    }
}
